package com.letv.tvos.sdk.account.model;

/** The newest game-center app: its version and the address of its APK (parsed by Gson). */
public class UpdateInfo {
	public String version;
	public String url;

}
