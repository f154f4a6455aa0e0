/*
 * Serializable record for one accessory's alarm data: xuhao, type, a HeadPhoto, peijianState,
 * whether it has alarmed, and the alarm time and type. Every field is a String except the
 * HeadPhoto. The accessors only store and return values with no checks, so each field stays null
 * until it is set.
 */
package cn.meltazo.h4.entity;

import cn.meltazo.h4.local.HeadPhoto;

import java.io.Serializable;

public class ObjAlarm implements Serializable {

	private String xuhao;
	private String type;// 配件种类
	private HeadPhoto headPhoto;
	private String peijianState;
	/**
	 * This holds a string, not a boolean, so callers compare its text.
	 */
	private String isAlarm;// 是否报警过
	private String alarmTime;
	private String alarmType;

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public HeadPhoto getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(HeadPhoto headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getXuhao() {
		return xuhao;
	}

	public void setXuhao(String xuhao) {
		this.xuhao = xuhao;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPeijianState() {
		return peijianState;
	}

	public void setPeijianState(String peijianState) {
		this.peijianState = peijianState;
	}

	public String getIsAlarm() {
		return isAlarm;
	}

	public void setIsAlarm(String isAlarm) {
		this.isAlarm = isAlarm;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

}
