/*
 * Pairs a zhujiMode string with a list of ObjAlarm entries; listAlarm starts null, and the setter
 * keeps the passed list itself.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;
import java.util.List;

public class ObjAlarmState implements Serializable {

	private String zhujiMode;// 主机模式
	private List<ObjAlarm> listAlarm;

	public String getZhujiMode() {
		return zhujiMode;
	}

	public void setZhujiMode(String zhujiMode) {
		this.zhujiMode = zhujiMode;
	}

	public List<ObjAlarm> getListAlarm() {
		return listAlarm;
	}

	public void setListAlarm(List<ObjAlarm> listAlarm) {
		this.listAlarm = listAlarm;
	}

}
