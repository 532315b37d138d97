package com.letv.tvos.paysdk.appmodule.paynew.model;

/**
 * The user's coin account: balance, and whether a pay password is set (isSetPass == 1).
 */
public class UserLeCoinModel {
	public UserLeCoinEntity entity;

	public static class UserLeCoinEntity {
		public float balance;
		public int isSetPass;
	}
}
