/*
 * Extends Event with the custom event's fields. The parameter map lives as a Map in memory,
 * becomes a JSON string only when getExtraParameter is called, and is parsed back by
 * setExtraParameter. getEventId is overridden so the report names this event by its eventID, not
 * by its uid.
 */
package com.letv.tvos.statistics.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * An event the app names (eventID), with its parameters, kept in the database as JSON, and its
 * duration.
 */
public class CustomEvent extends Event {

	private String eventID;
	private Map<String, String> extraParameterMap;
	private long duration;
	private String perEventID;
	/**
	 * Every new object starts at 1, including one made by the empty constructor before the setters
	 * fill it.
	 */
	private int count = 1;
	/**
	 * Only the seven-argument constructor sets this field; every other path leaves it at 0.
	 */
	private int type;

	public CustomEvent() {
	}

	public CustomEvent(long proofTime, String sessionID, String eventID, long duration, String perEventID,
			Map<String, String> parameterMap) {
		super(proofTime, sessionID, 0);
		this.eventID = eventID;
		this.duration = duration;
		this.perEventID = perEventID;
		this.extraParameterMap = parameterMap;
	}

	public CustomEvent(long proofTime, String sessionID, String eventID, long duration, String perEventID,
			Map<String, String> parameterMap, int type) {
		this(proofTime, sessionID, eventID, duration, perEventID, parameterMap);
		this.type = type;
	}

	@Override
	public String getEventId() {
		return eventID;
	}

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public Map<String, String> getExtraParameterMap() {
		return extraParameterMap;
	}

	public void setExtraParameterMap(Map<String, String> extraParameterMap) {
		this.extraParameterMap = extraParameterMap;
	}

	public String getExtraParameter() {
		// A null map gives null rather than the JSON text null, so the column stays NULL. For
		// example, a map of a to 1 becomes {"a":"1"}.
		return extraParameterMap == null ? null : new Gson().toJson(extraParameterMap);
	}

	public void setExtraParameter(String extraParameter) {
		extraParameterMap = extraParameter == null ? null : new Gson().<Map<String, String>> fromJson(extraParameter,
				new TypeToken<Map<String, String>>() {
				}.getType());
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getPerEventID() {
		return perEventID;
	}

	public void setPerEventID(String perEventID) {
		this.perEventID = perEventID;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
