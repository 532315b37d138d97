package com.letv.tvos.statistics.model;

/**
 * How long a session stayed in the foreground: one row per session, rewritten each time the app
 * goes to the background.
 */
public class StartupDurEvent extends Event {

	public StartupDurEvent() {
	}

	public StartupDurEvent(long proofTime, String sessionID, long stayTime) {
		super(proofTime, sessionID, stayTime);
	}
}
