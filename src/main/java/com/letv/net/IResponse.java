package com.letv.net;

/**
 * The server's answer around its payload, parsed by Gson: {"entity": ...}.
 */
public class IResponse<T> {
	private T entity;

	public T getEntity() {
		return entity;
	}

}
