package cn.meltazo.h4.net;

/**
 * Holds the shared ClientSocket.
 */
public class Client {

	private static String SOCKET_TAG = "Client";

	private static ClientSocket mClientSocket;

	/**
	 * Opens the socket connection.
	 * 
	 * @param ip
	 * @param port
	 */
	public static void getContent(String ip, int port) {
		// Only the first call opens a socket. Later calls with another ip or port are ignored
		// while one is held.
		if (mClientSocket == null) {
			mClientSocket = new ClientSocket(ip, port);
			mClientSocket.start();
		}

	}

	/**
	 * Closes the connection.
	 */
	public static void getClose() {

		// getContent must have run first, or this throws NullPointerException.
		mClientSocket.getClose();

		if (mClientSocket != null) {
			mClientSocket = null;
		}

	}

	/**
	 * Queues a command for sending.
	 * 
	 * @param onSocketRecieveCallBack
	 *            receives the reply
	 * @param command
	 */
	public static void getSend(
			final ClientSocket.OnSocketRecieveCallBack onSocketRecieveCallBack, String command) {

		// The callback is set before the command is queued, so it is in place when the reply
		// arrives.
		mClientSocket.setOnSocketRecieveCallBack(onSocketRecieveCallBack);

		mClientSocket.addSendMsgToQueue(command);

	}

}
