package com.letv.tvos.paysdk.application.network;

/**
 * The envelope of every pay server answer: resultStatus 1 means success and entity holds the
 * data; otherwise errorCode and errorMessage tell what failed.
 */
public class ResultObject<T> {

	public static final int STATUS_SUCCESS = 1;

	public int resultStatus;
	public String errorCode;
	public String errorMessage;
	public T entity;
}
