/*
 * Registers each activity with the Meltazo singleton for its lifetime and shows PassActivity when
 * the screen turns off or the user comes back after leaving the app. Both paths act only when the
 * stored PassONOFF value is "1" or "2": they store "2" and start PassActivity with extra ONOFF set
 * to "2". Static isScreen and Meltazo.userLeft hold state shared by every instance.
 */
package com.meltazo.ip116;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltazo.ip116.screenLock.CGF;
import com.meltazo.ip116.screenLock.PassActivity;
import cn.meltazo.h4.util.ScreenObserver;

public class BaseActivity extends Activity {

	protected Activity context;

	protected final String TAG = getClass().getSimpleName();

	protected Meltazo meltazo;

	/**
	 * Static and initially false, so a screen-off before any screen-on event starts nothing.
	 */
	public static boolean isScreen;
	private ScreenObserver mScreenObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		meltazo = Meltazo.getInstance();
		meltazo.addActivity(this);
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver
				.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
					@Override
					public void onScreenOn() {
						doSomethingOnScreenOn();
					}

					@Override
					public void onScreenOff() {
						doSomethingOnScreenOff();
					}
				});
	}

	/** 屏幕亮起监听触发 */
	private void doSomethingOnScreenOn() {
		isScreen = true;
	}

	/** 屏幕变暗监听触发 */
	private void doSomethingOnScreenOff() {
		// Each live instance has its own observer; clearing the shared flag first makes later
		// callbacks for the same screen-off find it false and start nothing.
		if (isScreen) {
			isScreen = false;
			// Skips the launch when the password screen is already in front.
			if (!(Meltazo.currentActivity().getClass().getName()
					.equals("com.meltazo.ip116.screenLock.PassActivity"))) {
				if (CGF.getSaveData("PassONOFF").equals("1")
						|| CGF.getSaveData("PassONOFF").equals("2")) {
					CGF.setSaveData("PassONOFF", "2");
					Intent intent = new Intent(Meltazo.getInstance(),
							PassActivity.class);
					Bundle b = new Bundle();
					b.putString("ONOFF", "2");
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onRestart runs before onResume, so it still sees the flag set by onUserLeaveHint before
		// this clears it.
		Meltazo.userLeft = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mScreenObserver != null) {
			mScreenObserver.stopScreenStateUpdate();
		}
		meltazo.removeActivity(this);
	}

	/** 程序的代码是从Home键回到主页，或者从最近程序列表返回到主页，就会执行此onUserLeaveHint方法 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Meltazo.userLeft = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (Meltazo.userLeft) {
			if (CGF.getSaveData("PassONOFF").equals("1")
					|| CGF.getSaveData("PassONOFF").equals("2")) {
				CGF.setSaveData("PassONOFF", "2");
				Intent intent = new Intent(Meltazo.getInstance(),
						PassActivity.class);
				Bundle b = new Bundle();
				b.putString("ONOFF", "2");
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	}

}
