/*
 * Creates the statistics database with five tables, one per event kind, and each has an integer
 * _id plus deviceTime, sessionID and uid columns. On a version change every table is dropped and
 * rebuilt, so stored rows are lost. resetDb closes the helper and deletes the file instead.
 */
package com.letv.tvos.statistics.application.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The schema of the statistics' tables, one a kind of event, as DBOperetor's SQL uses them.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "statistics.db";
	private static final int DB_VERSION = 1;

	/**
	 * Must name every table that CREATES makes; otherwise onUpgrade leaves that table in place and
	 * the create in onCreate fails with "table already exists".
	 */
	private static final String[] TABLES = { "cevent", "crashLogs", "redirect", "startupdurs", "startups" };

	private static final String[] CREATES = {
			"create table cevent (_id integer primary key, deviceTime integer, proofTime integer, sessionID text, eventID text, extraParameter text, duration integer, perEventID text, count integer, uid text)",
			"create table crashLogs (_id integer primary key, deviceTime integer, sessionID text, exceptionName text, exceptionStack text, uid text)",
			"create table redirect (_id integer primary key, deviceTime integer, proofTime integer, sessionID text, pageName text, type integer, stayTime integer, perPageName text, uid text)",
			"create table startupdurs (_id integer primary key, deviceTime integer, proofTime integer, sessionID text, stayTime integer, uid text)",
			"create table startups (_id integer primary key, deviceTime integer, proofTime integer, sessionID text, uid text)" };

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String create : CREATES) {
			db.execSQL(create);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("drop table if exists " + table);
		}
		onCreate(db);
	}

	/**
	 * Deletes the database file, so that the next open creates it anew.
	 */
	public void resetDb(Context context) {
		// Closing first releases the open connection before the file goes; the next open then runs
		// onCreate again.
		close();
		context.deleteDatabase(DB_NAME);
	}
}
