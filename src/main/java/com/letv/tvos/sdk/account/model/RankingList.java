package com.letv.tvos.sdk.account.model;

import java.util.List;

/** A rank list of the game-center server (parsed by Gson). */
public class RankingList {
	public String rankId;
	public int total;
	public List<Item> list;

	public static class Item {
		public int rank;
		public String player;
		public long score;
	}

}
