// Stand-in for the camera SDK's AV layer (not the real SDK): only the calls the app makes, written from them.
// Channels run over IOTCAPIs sessions; the camera of IOTCAPIs.device() answers the Wi-Fi list request
// (0x0340 -> 0x0341) from the networks it sees and the Wi-Fi setting (0x0342 -> 0x0343), failing a network it
// does not see.
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class AVAPIs {
	public static final int WRONG_VIEW_PASSWORD = -20009, INVALID_SID = -20010, TIMEOUT = -20011;

	/** Open channels: channel to its session. */
	private static final Map<Integer, Integer> channels = new HashMap<>();
	/** Replies waiting to be received on each channel: {type, data}. */
	private static final Map<Integer, LinkedList<Object[]>> replies = new HashMap<>();

	/** The channel, or WRONG_VIEW_PASSWORD, or INVALID_SID when the session is not open. */
	public static synchronized int avClientStart2(int sid, String user, String password, long timeoutSec,
			int[] servType, int ch, int[] resend) {
		String uid = IOTCAPIs.uid(sid);
		IOTCAPIs.Device d = IOTCAPIs.device();
		if (uid == null || d == null || !uid.equals(d.id))
			return INVALID_SID;
		if (!"admin".equals(user) || !d.password.equals(password))
			return WRONG_VIEW_PASSWORD;
		int av = 0;
		while (channels.containsKey(av))
			av++;
		channels.put(av, sid);
		replies.put(av, new LinkedList<Object[]>());
		return av;
	}

	public static synchronized void avClientStop(int av) {
		channels.remove(av);
		replies.remove(av);
		AVAPIs.class.notifyAll();
	}

	static synchronized void sessionClosed(int sid) {
		for (Iterator<Map.Entry<Integer, Integer>> it = channels.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, Integer> e = it.next();
			if (e.getValue() == sid) {
				replies.remove(e.getKey());
				it.remove();
			}
		}
		AVAPIs.class.notifyAll();
	}

	/** Hands a request to the camera, which queues its reply; 0, or INVALID_SID, or -1 for a type it does not know. */
	public static synchronized int avSendIOCtrl(int av, int type, byte[] data, int len) {
		LinkedList<Object[]> queue = replies.get(av);
		IOTCAPIs.Device d = IOTCAPIs.device();
		if (queue == null || d == null)
			return INVALID_SID;
		if (type == 0x0340) {
			// count (4 bytes), then 36 bytes a network: ssid[32], mode, enctype, signal, status
			byte[] r = new byte[4 + 36 * d.ssids.size()];
			r[0] = (byte) d.ssids.size();
			for (int i = 0; i < d.ssids.size(); i++) {
				byte[] s = d.ssids.get(i).getBytes(StandardCharsets.UTF_8);
				System.arraycopy(s, 0, r, 4 + 36 * i, Math.min(32, s.length));
				r[4 + 36 * i + 34] = (byte) (int) d.signals.get(i);
			}
			queue.add(new Object[] { 0x0341, r });
		} else if (type == 0x0342) {
			// ssid[32], password[32], mode, enctype, reserved: result 0 when the camera sees the network
			int n = 0;
			while (n < 32 && n < len && data[n] != 0)
				n++;
			String ssid = new String(data, 0, n, StandardCharsets.UTF_8);
			queue.add(new Object[] { 0x0343, new byte[] { (byte) (d.ssids.contains(ssid) ? 0 : 1), 0, 0, 0 } });
		} else
			return -1;
		AVAPIs.class.notifyAll();
		return 0;
	}

	/** The length of the next reply, its type in type[0]; INVALID_SID when the channel is closed, TIMEOUT. */
	public static synchronized int avRecvIOCtrl(int av, int[] type, byte[] buf, int max, int timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			LinkedList<Object[]> queue = replies.get(av);
			if (queue == null)
				return INVALID_SID;
			if (!queue.isEmpty()) {
				Object[] r = queue.removeFirst();
				byte[] data = (byte[]) r[1];
				int n = Math.min(max, data.length);
				System.arraycopy(data, 0, buf, 0, n);
				type[0] = (Integer) r[0];
				return n;
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				return TIMEOUT;
			try {
				AVAPIs.class.wait(left);
			} catch (InterruptedException e) {
				return TIMEOUT;
			}
		}
	}
}
