/*
 * Base class for the app's plain screens. Along with the context tracking described below, each
 * instance attaches a ScreenObserver that logs when the screen turns off, and it calls
 * GF.isBackground on every stop.
 */
package cn.meltazo.h4;

import android.app.Activity;
import android.os.Bundle;

import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.GF;
import cn.meltazo.h4.util.ScreenObserver;

/**
 * GC.context is reassigned in onCreate, onStart and onResume, so it follows the activity most
 * recently brought forward. Each instance registers with MeltazoH4.
 */
public class BaseActivity extends Activity {
	
	private ScreenObserver mScreenObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GC.context = this;
		MeltazoH4.getInstance().addActivity(this);
		// The observer is unregistered in onDestroy; keep the two calls paired, or the listener
		// outlives the activity.
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			public void onScreenOn() {}
			public void onScreenOff() {
				System.out.println("锁屏");
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GC.context = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GC.context = this;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		//判断应用是否处于后台
		GF.isBackground(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mScreenObserver.stopScreenStateUpdate();
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

}
