package com.letv.tvos.statistics.model;

/**
 * A page event: type 0 when the page is entered, 1 when it is left with its stay time; the page
 * shown before it is its pre page (kept as perPageName in the database).
 */
public class RedirectEvent extends Event {

	private int type;

	public RedirectEvent() {
	}

	public RedirectEvent(long proofTime, String sessionID, String pageName, int type, long stayTime, String prePageName) {
		super(proofTime, sessionID, stayTime);
		this.type = type;
		setPageName(pageName);
		setPrePageName(prePageName);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPerPageName() {
		return getPrePageName();
	}

	public void setPerPageName(String perPageName) {
		setPrePageName(perPageName);
	}
}
