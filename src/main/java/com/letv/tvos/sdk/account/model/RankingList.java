package com.letv.tvos.sdk.account.model;

/** A rank list of the game-center server (parsed by Gson). */
public class RankingList {

}
