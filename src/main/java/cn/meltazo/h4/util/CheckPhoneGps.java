/*
 * Checks whether the GPS location provider is on; if it is off, shows a long toast and opens the
 * system location settings screen for a result.
 */
package cn.meltazo.h4.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cn.meltazo.chuangoh4.R;

public class CheckPhoneGps {

	public static void checkPhoneGps(Activity activity) {
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(gps)
        {
        	// GPS已开启，检查定位权限
        	ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        else
        {
        	// 弹出Toast
        	Toast.makeText(activity, R.string.H4_AddDevice_ANGPSNotOpen_Toast,
        		Toast.LENGTH_LONG).show();
            // 跳转到定位设置页面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The settings screen returns to the given activity's onActivityResult with request
            // code 200, so the caller must handle that code to react when the user comes back.
            activity.startActivityForResult(intent, 200);
        }
	}
}
