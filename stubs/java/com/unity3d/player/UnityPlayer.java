/*
 * Stand-in for Unity's player (the engine): it holds the activity that hosts the game, and
 * UnitySendMessage, which hands a message to a game object, writes each message to the log
 * (tag "Unity") so a run can read what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.d("Unity", "UnitySendMessage " + gameObject + "." + method + " " + message);
	}
}
