/*
 * An IllegalArgumentException subtype that carries a message and adds no state.
 */
package com.letv.tvos.statistics.exception;

public class LetvSdkIllageArgumentException extends IllegalArgumentException {

	public LetvSdkIllageArgumentException(String message) {
		super(message);
	}
}
