// Stand-in for the camera SDK's IOTC layer (not the real SDK): only the calls the app makes, written from them.
// It plays one camera whose id, password and the networks it sees come from the file named by the system
// property meltazo.camera (default stubs/camera.txt, relative to the working directory).
package com.tutk.IOTC;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IOTCAPIs {
	public static final int CAN_NOT_FIND_DEVICE = -19, INVALID_SID = -1;

	/** Open sessions: sid to the camera's id, "" while only reserved by IOTC_Get_SessionID. */
	private static final Map<Integer, String> sessions = new HashMap<>();

	static class Device {
		String id, password;
		List<String> ssids = new ArrayList<>();
		List<Integer> signals = new ArrayList<>();
	}

	/** The camera of the data file, or null when the file cannot be read. */
	static Device device() {
		File f = new File(System.getProperty("meltazo.camera", "stubs/camera.txt"));
		Device d = new Device();
		try {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				int eq = line.indexOf('=');
				if (line.startsWith("#") || eq < 0)
					continue;
				String k = line.substring(0, eq).trim(), v = line.substring(eq + 1).trim();
				if (k.equals("id"))
					d.id = v;
				else if (k.equals("password"))
					d.password = v;
				else if (k.equals("wifi")) {
					int c = v.lastIndexOf(',');
					d.ssids.add(c < 0 ? v : v.substring(0, c));
					d.signals.add(c < 0 ? 100 : Integer.parseInt(v.substring(c + 1).trim()));
				}
			}
		} catch (IOException e) {
			return null;
		}
		return d.id == null ? null : d;
	}

	/** The ids of the cameras answering on the LAN. */
	public static String[] IOTC_Lan_Search(int timeoutMs) {
		Device d = device();
		return d == null ? new String[0] : new String[] { d.id };
	}

	/** Reserves a free session id for IOTC_Connect_ByUID_Parallel. */
	public static synchronized int IOTC_Get_SessionID() {
		int sid = 0;
		while (sessions.containsKey(sid))
			sid++;
		sessions.put(sid, "");
		return sid;
	}

	public static int IOTC_Connect_ByUID(String uid) {
		return IOTC_Connect_ByUID_Parallel(uid, IOTC_Get_SessionID());
	}

	/** The session id, or CAN_NOT_FIND_DEVICE when no camera has this id. */
	public static synchronized int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		if (!"".equals(sessions.get(sid)))
			return INVALID_SID;
		Device d = device();
		if (d == null || !d.id.equals(uid)) {
			sessions.remove(sid);
			return CAN_NOT_FIND_DEVICE;
		}
		sessions.put(sid, uid);
		return sid;
	}

	/** 0 while the session is open. */
	public static synchronized int IOTC_Session_Check(int sid) {
		return uid(sid) != null ? 0 : INVALID_SID;
	}

	public static void IOTC_Session_Close(int sid) {
		synchronized (IOTCAPIs.class) {
			sessions.remove(sid);
		}
		AVAPIs.sessionClosed(sid);
	}

	/** The camera id of an open session, or null. */
	static synchronized String uid(int sid) {
		String uid = sessions.get(sid);
		return uid == null || uid.isEmpty() ? null : uid;
	}
}
