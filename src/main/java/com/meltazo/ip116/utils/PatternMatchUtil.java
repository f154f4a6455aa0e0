package com.meltazo.ip116.utils;

public class PatternMatchUtil {

	/** A device password: 6 to 16 characters, no spaces. */
	public static boolean passwordMatch(String pass) {
		return pass != null && pass.matches("\\S{6,16}");
	}

	/** Exactly len digits. */
	public static boolean isNumber(String str, int len) {
		return str != null && str.matches("[0-9]{" + len + "}");
	}
}
