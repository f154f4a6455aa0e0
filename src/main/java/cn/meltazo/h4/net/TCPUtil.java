/*
 * Wraps one client socket with listener callbacks, running each operation on its own thread.
 * connect opens the socket, and on failure it waits 15 seconds and tries again. A reader thread
 * then hands each received text line to result, and close ends that reader. sendData writes the
 * whole string and reports sendSucceed or sendError, storing a failed message in
 * TCPClient.chongfa. setListener must be called before connect, or the callbacks are skipped.
 */
package cn.meltazo.h4.net;

import cn.meltazo.h4.net.TCPUtilListener.TCPListener;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

public class TCPUtil {

	private Socket socket;
	private BufferedOutputStream bos;
	private BufferedReader is;
	private TCPListener listener;// 监听TCP连接状态
	private String hostName;
	private Integer port;
	private boolean isRepetition = true;// 是否开启重连机制
	private int repetitionCount = 3;// 尝试重连次数
	private int repetitionNowCount = 0;// 当前尝试重连次数
	/**
	 * With a count of 3, a host that never answers gets five attempts and four 15-second waits,
	 * about a minute, before connectError fires.
	 */
	private long repetitionInterval = 15 * 1000;// 每次重连间隔

	public TCPUtil(String hostName, Integer port) {// 构建TCP

		this.hostName = hostName;
		this.port = port;
	}

	public void setListener(TCPListener listener) {// 设置监听TCP连接状态
		this.listener = listener;
	}

	public void connect() {// 连接TCP

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				try {
					try {
						socket = new Socket(hostName, port);
						socket.setTcpNoDelay(true);
					} catch (IOException e) {// 连接失败：未连接的socket走下面的重连
						log(e);
						// An unconnected Socket makes isConnected false, which sends a failed
						// attempt into the retry branch below.
						socket = new Socket();
					}
					if (socket.isConnected()) {
						repetitionNowCount = 0;
						bos = new BufferedOutputStream(socket.getOutputStream());
						is = new BufferedReader(new InputStreamReader(
								socket.getInputStream()));

						// The reader starts before connectSucceed, so it is already reading when
						// the listener sends its first message.
						receive();

						connectSucceed();

						System.out.println("TCPUTIL-76:链接成功");
					} else {
						if (isRepetition) {
							if (repetitionNowCount > repetitionCount) {
								connectError();
							} else {
								try {
									Thread.sleep(repetitionInterval);
								} catch (InterruptedException e) {
									log(e);
								}
								repetitionNowCount++;
								// Each retry calls connect again, which starts a fresh thread.
								connect();
							}
						} else {
							connectError();
						}
					}
				} catch (UnknownHostException e) {
					log(e);
				} catch (IOException e) {
					log(e);
				}
			}
		};
		new Thread(runnable).start();

	}

	private void receive() {// 单独开线程接受

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				while (!socket.isClosed() && socket.isConnected()) {
					try {
						// readLine strips the line terminator and returns only complete lines.
						// null means the peer closed, and close then makes isClosed true so the
						// loop ends.
						String line = is.readLine();
						if (line != null) {
							result(line);
						} else {
							close();// 对方已断开
						}
					} catch (IOException e) {
						close();// 读取出错
					}
				}
			}
		};
		new Thread(runnable).start();
	}

	public void sendData(final String data) {// 发送数据给服务器
		// Uses the platform default charset and adds no terminator. A socket that exists but is
		// not connected writes nothing and reports nothing.
		final byte[] b = new String(data).getBytes();

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (socket == null) {
					TCPClient.chongfa = data;
					sendError();
					return;
				}
				if (socket.isConnected()) {
					try {
						bos.write(b);
						bos.flush();

						sendSucceed();
					} catch (Exception e) {
						log(e);

						TCPClient.chongfa = data;
						sendError();
					}
				}
			}
		};
		new Thread(runnable).start();
	}

	public boolean getConnectState() {
		return socket != null && socket.isConnected();
	}

	private void log(Object o) {
		System.out.println(o);
	}

	private void connectSucceed() {// 连接成功之后执行
		if (null != listener) {
			listener.connectSucceed();
		}
	}

	public synchronized void close() {
		try {
			bos.close();
			is.close();
			socket.close();
			System.out.println("socket关闭");
		} catch (Exception e) {
			log(e);
		}
	}

	private void connectError() {// 连接失败之后执行
		if (null != listener) {
			listener.connectError();
		}
	}

	private void sendSucceed() {// 发送成功之后执行
		if (null != listener) {
			listener.sendSucceed();
		}
	}

	private void sendError() {// 发送失败之后执行
		if (null != listener) {
			listener.sendError();
		}
	}

	private void result(String str) {// 接受数据之后执行
		if (null != listener) {
			listener.result(str);
		}
	}

}
