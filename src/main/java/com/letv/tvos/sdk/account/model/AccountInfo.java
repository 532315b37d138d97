package com.letv.tvos.sdk.account.model;

/** The signed-in account, as the game-center app returns it (parsed by Gson). */
public class AccountInfo {
	public String userId;
	public String username;
	public long ssoUid;
	public String access_token;
	public Extra extra;

	public static class Extra {
		public String nickname;
	}

}
