package com.letv.tvos.statistics.model;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What every event has: its row id, a uid, the device's time when it was made, the server's
 * (proofed) time then, or 0 before the time proof, its session and the time stayed.
 */
public class Event {

	/**
	 * Row ids grow from the start time (in microseconds), so they don't meet the rows of an
	 * earlier run.
	 */
	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

	private long id;
	private String uid;
	private long deviceTime;
	private long proofTime;
	private String sessionID;
	private long stayTime;
	private String pageName;
	private String prePageName;

	public static long nextId() {
		return NEXT_ID.incrementAndGet();
	}

	public Event() {
		id = nextId();
		uid = UUID.randomUUID().toString();
	}

	public Event(long proofTime, String sessionID, long stayTime) {
		this();
		this.deviceTime = System.currentTimeMillis();
		this.proofTime = proofTime;
		this.sessionID = sessionID;
		this.stayTime = stayTime;
	}

	/**
	 * The id the report names the event by.
	 */
	public String getEventId() {
		return uid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getDeviceTime() {
		return deviceTime;
	}

	public void setDeviceTime(long deviceTime) {
		this.deviceTime = deviceTime;
	}

	public long getProofTime() {
		return proofTime;
	}

	public void setProofTime(long proofTime) {
		this.proofTime = proofTime;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public long getStayTime() {
		return stayTime;
	}

	public void setStayTime(long stayTime) {
		this.stayTime = stayTime;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPrePageName() {
		return prePageName;
	}

	public void setPrePageName(String prePageName) {
		this.prePageName = prePageName;
	}
}
