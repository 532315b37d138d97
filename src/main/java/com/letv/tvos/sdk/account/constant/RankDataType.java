package com.letv.tvos.sdk.account.constant;

/** Data type of a rank list; its ordinal is sent as the "type" parameter. */
public enum RankDataType {
	all
}
