package com.selvalix.unityadapt;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the game activity's callbacks once registered with
 * UnityAdaptActivity.RegMainActivityListeners.
 */
public interface MainActivityListener {
	void onCreate(Bundle savedInstanceState);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onPause();

	void onPostCreate(Bundle savedInstanceState);

	void onDestroy();
}
