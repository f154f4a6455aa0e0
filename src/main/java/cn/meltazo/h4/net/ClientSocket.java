/*
 * Runs one TCP connection on its own thread: run connects with a 15-second timeout, starts a
 * reader thread, then writes queued messages in the order they were added. Messages queued before
 * the connection is up wait and go out once it connects; if connecting fails, the exception is
 * printed and nothing is sent.
 */
package cn.meltazo.h4.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A connection thread: it connects, then sends the queued commands in order, while a reader
 * hands each line from the server to the callback.
 */
public class ClientSocket extends Thread {

	private String ip;
	private int port;
	private Socket socket;
	private boolean run = true;
	private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
	private OnSocketRecieveCallBack onSocketRecieveCallBack;

	public interface OnSocketRecieveCallBack {
		public void OnRecieveFromServerMsg(String s);
	}

	public ClientSocket(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public void setOnSocketRecieveCallBack(OnSocketRecieveCallBack onSocketRecieveCallBack) {
		this.onSocketRecieveCallBack = onSocketRecieveCallBack;
	}

	public void addSendMsgToQueue(String msg) {
		// The queue is unbounded, so offer always accepts; each string is written exactly as
		// given, with no line ending added.
		queue.offer(msg);
	}

	@Override
	public void run() {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), 15000);
			// The reader starts only after connect succeeds, since it needs the socket's input
			// stream.
			new Thread(recieve).start();
			OutputStream out = socket.getOutputStream();
			while (run) {
				// take blocks until a message arrives; the interrupt from getClose ends the wait
				// with an exception, which ends this thread.
				String msg = queue.take();
				out.write(msg.getBytes());
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable recieve = new Runnable() {
		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line;
				while (run && (line = in.readLine()) != null) {
					if (onSocketRecieveCallBack != null) {
						// The callback runs on the reader thread, not on the main thread.
						onSocketRecieveCallBack.OnRecieveFromServerMsg(line);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	public void getClose() {
		run = false;
		interrupt();
		try {
			if (socket != null) {
				// Closing the socket makes a blocked readLine fail, which ends the reader.
				socket.close();
			}
		} catch (IOException e) {
		}
	}
}
