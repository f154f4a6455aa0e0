/*
 * Serializable holder of five strings, type, xuhao, zoneType, sound and push, each with a plain
 * getter and setter. None is parsed or checked, so a value such as push stays as text and reads
 * null until set.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class PeijianAlarm implements Serializable {

	private String type;
	private String xuhao;
	private String zoneType;
	private String sound;
	private String push;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getXuhao() {
		return xuhao;
	}

	public void setXuhao(String xuhao) {
		this.xuhao = xuhao;
	}

	public String getZoneType() {
		return zoneType;
	}

	public void setZoneType(String zoneType) {
		this.zoneType = zoneType;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}
}
