/*
 * A crash event: the exception's name and stack text are added to the common Event fields. The
 * full constructor sets stay time 0, and the empty one is filled by setters.
 */
package com.letv.tvos.statistics.model;

public class CrashEvent extends Event {

	private String exceptionName;
	private String exceptionStack;

	public CrashEvent() {
	}

	public CrashEvent(long proofTime, String sessionID, String exceptionName, String exceptionStack) {
		super(proofTime, sessionID, 0);
		this.exceptionName = exceptionName;
		this.exceptionStack = exceptionStack;
	}

	public String getExceptionName() {
		return exceptionName;
	}

	public void setExceptionName(String exceptionName) {
		this.exceptionName = exceptionName;
	}

	public String getExceptionStack() {
		return exceptionStack;
	}

	public void setExceptionStack(String exceptionStack) {
		this.exceptionStack = exceptionStack;
	}
}
