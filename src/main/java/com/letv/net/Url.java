package com.letv.net;

import com.google.gson.Gson;

import java.util.Map;

/**
 * One request: the address, its parameters and the request method (0 = get, 1 = post).
 */
public class Url {
	private String url;
	private Map<String, String> params;
	private int requestMethod = 0;

	public Url(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public int getRequestMethod() {
		return requestMethod;
	}

	public Url setParms(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public Url setRequestMethod(int requestMethod) {
		this.requestMethod = requestMethod;
		return this;
	}

	/** The parameters as one JSON object, the body of a JSON post. */
	public String getJsonString() {
		return new Gson().toJson(params);
	}

}
