/*
 * Serializable holder of three strings, ip, host and shebaiID, set and read through plain getters
 * and setters with no checks, so each may be null.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class Fuwuqi implements Serializable {

	private String ip;
	private String host;
	private String shebaiID;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getShebaiID() {
		return shebaiID;
	}

	public void setShebaiID(String shebaiID) {
		this.shebaiID = shebaiID;
	}
}
