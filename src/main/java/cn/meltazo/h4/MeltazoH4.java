/*
 * Process-wide object that stores itself in app during onCreate. It holds a string-keyed object
 * cache and a list of registered activities, both created there too, so getInstance, the cache and
 * the static list are null until onCreate runs.
 */
package cn.meltazo.h4;

import android.app.Activity;

import com.meltazo.ip116.Meltazo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MeltazoH4 extends Meltazo {
	
	public static String ISTRUE = "ISTRUE";
	
	private static MeltazoH4 app;
	public static List<Activity> mActivityList;
	public static int mNetWorkState;
	private Map<String,Object> cache;

	@Override
	public void onCreate() {
		super.onCreate();
		app=this;
		mActivityList = new LinkedList<Activity>();
		cache = new HashMap<String, Object>();
	}
	
	public static MeltazoH4 getInstance() {
		return app;
	}
	
	@Override
	public void putCache(String key, Object val) {
		cache.put(key, val);
	}
	
	@Override
	public Object getCache(String key,boolean isDeleteCache) {
		Object obj = null;
		// When isDeleteCache is true the entry is removed, so a second read of the same key
		// returns null.
		if(isDeleteCache){
			obj = cache.remove(key);
		}else{
			obj = cache.get(key);
		}
		return obj;
	}

	@Override
	public Object getCache(String key) {
		// The one-argument read consumes the entry.
		return getCache(key, true);
	}

	@Override
	public Object getCacheObject() {
		return cache;
	}
	
	
	@Override
	public void addActivity(Activity mActivity) {
		mActivityList.add(mActivity);
	}
	
	@Override
	public void removeActivity(Activity mActivity) {
		mActivityList.remove(mActivity);
	}
	
	@Override
	public void finishActivity() {
		if (mActivityList != null) {
			// Finishes every registered activity but leaves each one in the list.
			for (Activity activity : mActivityList) {
				activity.finish();
			}
		}
	}
	
	public static Activity currentActivity(){
		// Returns the most recently added activity; with an empty list get(-1) throws
		// IndexOutOfBoundsException.
		return mActivityList.get(mActivityList.size()-1);
	}
	
	
}
