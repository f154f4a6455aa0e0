// Stand-in for the camera SDK's I/O control structures (not the real SDK): only what the app calls.
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;

public class AVIOCTRLDEFs {

	/** One network the camera sees, 36 bytes: ssid[32], mode, enctype, signal, status. */
	public static class SWifiAp {
		private byte[] ssid = new byte[32];
		private byte signal;

		public SWifiAp(byte[] data) {
			System.arraycopy(data, 0, ssid, 0, 32);
			signal = data[34];
		}

		public String getSsid() {
			int n = 0;
			while (n < ssid.length && ssid[n] != 0)
				n++;
			return new String(ssid, 0, n, StandardCharsets.UTF_8);
		}

		public int getSignal() {
			return signal & 0xff;
		}
	}
}
