/*
 * Keeps one static listener and passes each appSend string to it; setListener ignores null, so an
 * earlier listener stays.
 */
package cn.meltazo.h4.util;

public class AppListener {
	private static Listener listener;

	public interface Listener {
		public void send(String num);
	}

	public static void setListener(Listener l) {
		if (l != null) {
			listener = l;
		}
	}

	/**
	 * 将数据发送给当前注册的监听器
	 * @param num
	 */
	public static void appSend(String num) {
		if (listener != null)
			listener.send(num);
	}
}
