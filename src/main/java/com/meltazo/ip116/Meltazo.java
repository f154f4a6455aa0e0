package com.meltazo.ip116;

import android.app.Activity;
import android.app.Application;

import cn.meltazo.h4.MeltazoH4;

/**
 * Application base of the camera screens: the instance, its open activities and a cache. The
 * statics read what the subclass fills.
 */
public abstract class Meltazo extends Application {

	private static Meltazo instance;
	/** Set when the user left the app by Home or recents. */
	public static boolean userLeft;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Meltazo getInstance() {
		return instance;
	}

	/** The subclass keeps the open activities; the last one added is current. */
	public static Activity currentActivity() {
		return MeltazoH4.currentActivity();
	}

	public abstract void putCache(String key, Object val);

	public abstract Object getCache(String key, boolean isDeleteCache);

	public abstract Object getCache(String key);

	public abstract Object getCacheObject();

	public abstract void addActivity(Activity activity);

	public abstract void removeActivity(Activity activity);

	public abstract void finishActivity();
}
