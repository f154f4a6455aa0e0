/*
 * Serializable holder of three strings, type, alarmType and time, with plain getters and setters;
 * time stays text and nothing is checked.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjTipsZhuji implements Serializable {

	private String type;
	private String alarmType;
	private String time;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
