/*
 * Registers a receiver at run time for the screen-on and screen-off broadcasts and forwards each
 * to one listener. requestScreenStateUpdate must come before stopScreenStateUpdate, since
 * unregistering a receiver that was never registered throws.
 */
package cn.meltazo.h4.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Reports the screen going on and off from the system's broadcasts.
 */
public class ScreenObserver {

	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	public ScreenObserver(Context context) {
		mContext = context;
		mScreenReceiver = new ScreenBroadcastReceiver();
	}

	public interface ScreenStateListener {
		public void onScreenOn();

		public void onScreenOff();
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mScreenStateListener.onScreenOff();
			}
		}
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		// The listener is set before the receiver is registered, so the receiver never finds it
		// null.
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// These two broadcasts reach only receivers registered in code, not ones declared in the
		// manifest.
		mContext.registerReceiver(mScreenReceiver, filter);
		PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// The broadcasts arrive only on a change, so the current state is reported at once from
		// isInteractive.
		if (manager.isInteractive()) {
			mScreenStateListener.onScreenOn();
		} else {
			mScreenStateListener.onScreenOff();
		}
	}

	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mScreenReceiver);
	}
}
