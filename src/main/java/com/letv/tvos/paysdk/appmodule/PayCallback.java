package com.letv.tvos.paysdk.appmodule;

import android.view.View;

/**
 * What a pay screen's fragment offers its host: a loading state, and the pay view once it is
 * ready. A fragment overrides the parts it has.
 */
public interface PayCallback {

	default void showLoadingDialog() {
	}

	default void onPayViewReady(View payView) {
	}

	/** Shows the screen the fragment's arguments name in its place. */
	default void replaceFragment() {
	}
}
