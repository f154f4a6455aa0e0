/*
 * Serializable record for one outlet-type accessory: line state, HeadPhoto, xuhao, type,
 * peijianState, timeState, and a time kept as separate hour and fenzhong strings. The accessors
 * only store and return values. There is no parsing or range check, so hour and fenzhong keep
 * whatever text the caller gives, and every field is null until set.
 */
package cn.meltazo.h4.entity;

import cn.meltazo.h4.local.HeadPhoto;

import java.io.Serializable;

public class ObjOurlet implements Serializable {

	private String peijianLineState;
	private HeadPhoto headPhoto;
	private String xuhao;
	private String type;
	private String peijianState;
	/**
	 * This is kept apart from hour and fenzhong, so it can be set on its own.
	 */
	private String timeState;
	private String hour;
	private String fenzhong;

	public String getPeijianLineState() {
		return peijianLineState;
	}

	public void setPeijianLineState(String peijianLineState) {
		this.peijianLineState = peijianLineState;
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

	public String getTimeState() {
		return timeState;
	}

	public void setTimeState(String timeState) {
		this.timeState = timeState;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getFenzhong() {
		return fenzhong;
	}

	public void setFenzhong(String fenzhong) {
		this.fenzhong = fenzhong;
	}

}
