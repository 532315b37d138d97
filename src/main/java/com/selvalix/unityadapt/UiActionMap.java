package com.selvalix.unityadapt;

/**
 * Case of ActivityMessageHandler for each message type (type minus one): 1 no-device dialog, 2
 * permission dialog, 3 start camera, 4 stop camera.
 */
final class UiActionMap {
	static final int[]	actions	= { 1, 2, 3, 4 };
}
