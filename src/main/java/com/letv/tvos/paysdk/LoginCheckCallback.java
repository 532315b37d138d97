package com.letv.tvos.paysdk;

/**
 * Runs a pay action once it is known whether the user is logged in.
 */
interface LoginCheckCallback {

	void onLoginChecked(boolean isLogin);
}
