package com.selvalix.unityadapt;

/**
 * Message types by msg.what, numbered from 1: 0 no device, 1 permission dialog, 2 start camera
 * (CameraNative.nativeCallStartPreview), 3 stop camera.
 */
final class MessageTypeTable {
	private static final int[]	TYPES	= { 1, 2, 3, 4 };

	static int[] values() {
		return TYPES;
	}
}
