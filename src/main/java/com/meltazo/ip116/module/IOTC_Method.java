/*
 * Singleton, created on first use, that wraps IOTC calls: a LAN search that turns each id found
 * into a bare Camera, and a check of whether a camera's session is still alive.
 */
package com.meltazo.ip116.module;

import java.util.ArrayList;
import java.util.List;

import com.meltazo.ip116.bean.Camera;
import com.tutk.IOTC.IOTCAPIs;

public class IOTC_Method {

	private static IOTC_Method instance;

	public static synchronized IOTC_Method getInstance() {
		if (instance == null) {
			instance = new IOTC_Method();
		}
		return instance;
	}

	/** The cameras found on the LAN (an ArrayList), or null when the search fails. */
	public List<Camera> mLanSearch() {
		String[] ids = IOTCAPIs.IOTC_Lan_Search(2000);
		if (ids == null) {
			return null;
		}
		ArrayList<Camera> list = new ArrayList<Camera>();
		for (String id : ids) {
			// Only the id is set; the name and password stay null, and the session and channel
			// stay -1.
			Camera camera = new Camera();
			camera.setDeviceId(id);
			list.add(camera);
		}
		return list;
	}

	public boolean CheckSessionAlive(Camera camera) {
		// The short-circuit keeps the native check from running on the -1 placeholder.
		return camera.getSessionId() >= 0 && IOTCAPIs.IOTC_Session_Check(camera.getSessionId()) >= 0;
	}
}
