/*
 * Stand-in for the HiFlying smartlink SDK (not served), with only what ConfigNet calls. It sends
 * "SSID\nPASSWORD" by UDP to the module port 49999 (at the address in the system property
 * meltazo.cloud, else the LAN broadcast) every tenth of a second; an answer "OK <MAC>" reports linked
 * and completed, no answer within TIMEOUT by the phone's clock (SystemClock) reports time-out.
 * Callbacks come on the worker thread.
 */
package com.hiflying.smartlink.v3;

import android.content.Context;
import android.os.SystemClock;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class SnifferSmartLinker {
	private static final int PORT = 49999;
	private static final long TIMEOUT = 5000;
	private static SnifferSmartLinker instence;
	private volatile OnSmartLinkListener listener;
	private volatile Thread worker;

	public static synchronized SnifferSmartLinker getInstence() {
		if (instence == null)
			instence = new SnifferSmartLinker();
		return instence;
	}

	public void setOnSmartLinkListener(OnSmartLinkListener l) {
		listener = l;
	}

	public synchronized void start(Context context, String password, String... ssid) throws Exception {
		stop();
		final byte[] data = ((ssid.length > 0 ? ssid[0] : "") + "\n" + password).getBytes(StandardCharsets.UTF_8);
		final InetAddress to = InetAddress.getByName(System.getProperty("meltazo.cloud", "255.255.255.255"));
		final DatagramSocket socket = new DatagramSocket();
		socket.setBroadcast(true);
		socket.setSoTimeout(100);
		worker = new Thread("SmartLinker") {
			public void run() {
				String mac = null;
				long end = SystemClock.uptimeMillis() + TIMEOUT;
				byte[] b = new byte[256];
				try {
					while (mac == null && worker == this && SystemClock.uptimeMillis() < end) {
						socket.send(new DatagramPacket(data, data.length, to, PORT));
						try {
							DatagramPacket p = new DatagramPacket(b, b.length);
							socket.receive(p);
							String a = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
							if (a.startsWith("OK "))
								mac = a.substring(3).trim();
						} catch (SocketTimeoutException e) {
						}
					}
				} catch (Exception e) {
				} finally {
					socket.close();
				}
				OnSmartLinkListener l = listener;
				if (worker != this || l == null)
					return;
				worker = null;
				if (mac != null) {
					l.onLinked(new SmartLinkedModule(mac));
					l.onCompleted();
				} else {
					l.onTimeOut();
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public void stop() {
		worker = null;
	}
}
