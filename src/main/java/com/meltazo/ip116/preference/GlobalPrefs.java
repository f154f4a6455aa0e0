/*
 * Reads and writes per-camera ints in the GlobalPrefs shared preferences, keyed by a channel_ or
 * session_ prefix plus the device id. Each getPreferences call builds a new wrapper over the same
 * preferences.
 */
package com.meltazo.ip116.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel and session last used for each camera id; -1 when none.
 */
public class GlobalPrefs {

	private SharedPreferences sp;

	private GlobalPrefs(Context context) {
		sp = context.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
	}

	public static GlobalPrefs getPreferences(Context context) {
		return new GlobalPrefs(context);
	}

	public int getDeviceChannel(String deviceId) {
		return sp.getInt("channel_" + deviceId, -1);
	}

	public int getDeviceSession(String deviceId) {
		return sp.getInt("session_" + deviceId, -1);
	}

	public void putDeviceChannel(String deviceId, int channel) {
		// commit saves synchronously, so the calling thread waits until the write finishes.
		sp.edit().putInt("channel_" + deviceId, channel).commit();
	}
}
