package com.letv.tvos.statistics.model;

/**
 * The start of a session.
 */
public class StartupEvent extends Event {

	public StartupEvent() {
	}

	public StartupEvent(long proofTime, String sessionID, long stayTime) {
		super(proofTime, sessionID, stayTime);
	}
}
