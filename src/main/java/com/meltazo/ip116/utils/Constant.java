package com.meltazo.ip116.utils;

public class Constant {
	/** The SSID of the camera's own access point. */
	public static String AP_NAME = "IP116-AP";
	public static boolean SCROLLBOTTOM;
	public static boolean ADD_NEW_DEVICE_SUCCESS;
}
