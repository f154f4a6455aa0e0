/*
 * Serializable record of one camera: the name, id and password plus the live session and AV
 * channel numbers, which are -1 when absent. FileUtils saves lists of these by Java serialization,
 * so the session and channel numbers are written along with the rest.
 */
package com.meltazo.ip116.bean;

import java.io.Serializable;

public class Camera implements Serializable {

	private String deviceName;
	private String deviceId;
	private String devicePassword;
	/** -1 while there is no session or channel. */
	private int sessionId = -1;
	/**
	 * The channel that AV_Method sends its I/O control requests on.
	 */
	private int avChannel = -1;
	private boolean authority;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDevicePassword() {
		return devicePassword;
	}

	public void setDevicePassword(String devicePassword) {
		this.devicePassword = devicePassword;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getAvChannel() {
		return avChannel;
	}

	public void setAvChannel(int avChannel) {
		this.avChannel = avChannel;
	}

	public void setAuthority(boolean authority) {
		this.authority = authority;
	}
}
