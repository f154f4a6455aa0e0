/*
 * Callbacks that TCPUtil invokes from its worker threads for connect, send and receive outcomes.
 */
package cn.meltazo.h4.net;

public class TCPUtilListener {
	public interface TCPListener{
		void connectSucceed();
		void connectError();
		void sendSucceed();
		void sendError();
		void result(String str);
	}
}
