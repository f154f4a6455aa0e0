/*
 * Serializable holder of six strings, jiluType, xitongMode, time, xuhao, alarmType and type, each
 * with a plain getter and setter. Nothing is parsed or checked here: time is kept as text rather
 * than a date, and every field is null until set.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjHistory implements Serializable {

	private String jiluType;
	private String xitongMode;
	private String time;
	private String xuhao;
	private String alarmType;
	private String type;

	public String getJiluType() {
		return jiluType;
	}

	public void setJiluType(String jiluType) {
		this.jiluType = jiluType;
	}

	public String getXitongMode() {
		return xitongMode;
	}

	public void setXitongMode(String xitongMode) {
		this.xitongMode = xitongMode;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getXuhao() {
		return xuhao;
	}

	public void setXuhao(String xuhao) {
		this.xuhao = xuhao;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
