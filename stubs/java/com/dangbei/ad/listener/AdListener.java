/*
 * Stand-in for the store's ad SDK: the listener an ad screen reports to.
 */
package com.dangbei.ad.listener;

public interface AdListener {
	void onAdOpened(boolean isSuccess);

	void onAdError(int errorCode, String msg);

	void onAdCloseed();

	void onAdBackPressed();

	void onAdOkPressed(String params);
}
