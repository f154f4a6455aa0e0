package com.meltazo.ip116.module;

import java.nio.charset.StandardCharsets;

import com.meltazo.ip116.bean.Camera;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

/**
 * I/O control requests to a camera over its AV channel.
 */
public class AV_Method {

	public static final int IOTYPE_LISTWIFIAP_REQ = 0x0340, IOTYPE_SETWIFI_REQ = 0x0342, IOTYPE_SETWIFI_RESP = 0x0343;

	private static AV_Method instance;

	public static synchronized AV_Method getInstance() {
		if (instance == null) {
			instance = new AV_Method();
		}
		return instance;
	}

	/** Asks for the networks the camera sees; the reply (0x0341) is read by the caller. */
	public boolean getWifiList(Camera camera) {
		return AVAPIs.avSendIOCtrl(camera.getAvChannel(), IOTYPE_LISTWIFIAP_REQ, new byte[4], 4) >= 0;
	}

	/** Connects again after the camera dropped the session, updating the camera's session and channel. */
	public boolean remoteDisconnect(Camera camera) {
		if (camera.getAvChannel() >= 0) {
			AVAPIs.avClientStop(camera.getAvChannel());
		}
		if (camera.getSessionId() >= 0) {
			IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
		}
		camera.setAvChannel(-1);
		camera.setSessionId(IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId()));
		if (camera.getSessionId() < 0) {
			return false;
		}
		camera.setAvChannel(AVAPIs.avClientStart2(camera.getSessionId(), "admin", camera.getDevicePassword(), 20000,
				new int[1], 0, new int[1]));
		return camera.getAvChannel() >= 0;
	}

	/** Sets the network the camera joins; true when the camera accepts it. */
	public boolean setCurrentWifi(int channel, String ssid, String password) {
		// ssid[32], password[32], mode (1 station), enctype (0 open, 1 secured), reserved[10]
		byte[] req = new byte[76];
		byte[] s = ssid.getBytes(StandardCharsets.UTF_8), p = password.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(s, 0, req, 0, Math.min(32, s.length));
		System.arraycopy(p, 0, req, 32, Math.min(32, p.length));
		req[64] = 1;
		req[65] = (byte) (p.length == 0 ? 0 : 1);
		if (AVAPIs.avSendIOCtrl(channel, IOTYPE_SETWIFI_REQ, req, req.length) < 0) {
			return false;
		}
		byte[] buf = new byte[16];
		int[] type = new int[1];
		for (int i = 0; i < 10; i++) {
			int ret = AVAPIs.avRecvIOCtrl(channel, type, buf, buf.length, 1000);
			if (ret >= 0 && type[0] == IOTYPE_SETWIFI_RESP) {
				return buf[0] == 0;
			} else if (ret < 0 && ret != -20011 && ret != -20012) {
				return false;
			}
		}
		return false;
	}
}
