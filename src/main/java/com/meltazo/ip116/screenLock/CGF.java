package com.meltazo.ip116.screenLock;

import android.content.Context;

import com.meltazo.ip116.Meltazo;

/**
 * Screen lock settings. "PassONOFF": "1" lock on, "2" locked now; "PassWord": the lock password.
 */
public class CGF {

	public static String getSaveData(String key) {
		return Meltazo.getInstance().getSharedPreferences("CGF", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setSaveData(String key, String value) {
		Meltazo.getInstance().getSharedPreferences("CGF", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
