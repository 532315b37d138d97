package com.letv.tvos.sdk.account.model;

/** The member state of the game-center server (parsed by Gson). */
public class VipState {
	public boolean vip;
	public long endTime;

}
