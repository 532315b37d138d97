package com.letv.tvos.sdk.account;

public class AppConfig {

	/** true: the test server of UrlSet, false: the formal one */
	public static boolean DEBUG_MODE = false;

}
