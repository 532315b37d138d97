/*
 * An activity with no behavior beyond the base onCreate; it sets no layout.
 */
package com.selvalix.sdk.letv;

import android.app.Activity;
import android.os.Bundle;

public class MainTestActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
