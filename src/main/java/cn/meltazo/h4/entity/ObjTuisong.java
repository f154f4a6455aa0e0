/*
 * Serializable holder of two strings, channelid and userid, with plain getters and setters and no
 * checks.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjTuisong implements Serializable {

	private String channelid;
	private String userid;

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
