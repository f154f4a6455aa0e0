package cn.meltazo.h4;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at once for the permissions the app needs and has not been granted: location for the
 * Wi-Fi scan, the camera and storage for photos.
 */
public class PermissionUtils {

	private static final String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static void onRequestPermissions(Activity activity) {
		List<String> list = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				list.add(permission);
			}
		}
		if (!list.isEmpty()) {
			ActivityCompat.requestPermissions(activity, list.toArray(new String[list.size()]), 1);
		}
	}
}
