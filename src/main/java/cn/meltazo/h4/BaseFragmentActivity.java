/*
 * Unlike BaseActivity, this class has no onStop override, so fragment screens do not call
 * GF.isBackground when they stop.
 */
package cn.meltazo.h4;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.meltazo.h4.util.GC;
import cn.meltazo.h4.util.ScreenObserver;

/**
 * Mirrors BaseActivity for fragment screens: GC.context follows the foreground screen, and the
 * instance registers with MeltazoH4.
 */
public class BaseFragmentActivity extends FragmentActivity {
	
	private ScreenObserver mScreenObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GC.context = this;
		MeltazoH4.getInstance().addActivity(this);
		// The listener stays registered from here until stopScreenStateUpdate in onDestroy; on
		// screen-off it only prints a log line.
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
	protected void onDestroy() {
		super.onDestroy();
		mScreenObserver.stopScreenStateUpdate();
	}

}
