/*
 * Serializable holder of eleven strings for one entry: type, xuhao, lineState and currentState,
 * then an open time and a close time each made of a state, an hour and a minute, and finally a
 * week string. Every field has a plain getter and setter and nothing is parsed or range-checked,
 * so hours and minutes stay text and callers must convert them. Each field is set on its own, so a
 * time can be partly updated.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class PeijianOurlet implements Serializable {

	private String type;
	private String xuhao;
	private String lineState;
	private String currentState;
	private String openState;
	private String openHour;
	private String openMinute;
	private String closeState;
	private String closeHour;
	private String closeMinute;
	/**
	 * week is a single string for all the days, not a list.
	 */
	private String week;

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

	public String getLineState() {
		return lineState;
	}

	public void setLineState(String lineState) {
		this.lineState = lineState;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

	public String getOpenState() {
		return openState;
	}

	public void setOpenState(String openState) {
		this.openState = openState;
	}

	public String getOpenHour() {
		return openHour;
	}

	public void setOpenHour(String openHour) {
		this.openHour = openHour;
	}

	public String getOpenMinute() {
		return openMinute;
	}

	public void setOpenMinute(String openMinute) {
		this.openMinute = openMinute;
	}

	public String getCloseState() {
		return closeState;
	}

	public void setCloseState(String closeState) {
		this.closeState = closeState;
	}

	public String getCloseHour() {
		return closeHour;
	}

	public void setCloseHour(String closeHour) {
		this.closeHour = closeHour;
	}

	public String getCloseMinute() {
		return closeMinute;
	}

	public void setCloseMinute(String closeMinute) {
		this.closeMinute = closeMinute;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
