package cn.meltazo.h4.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: turns it on, scans, and lists what the scan found.
 */
public class WifiAdmin {

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}
}
