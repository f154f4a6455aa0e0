/*
 * Two boolean flags, isZhanghuleixing and isAlarm, with plain accessors; both are false until set.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjLogin implements Serializable {

	private boolean isZhanghuleixing;
	private boolean isAlarm;// 是否有报警

	public boolean isZhanghuleixing() {
		return isZhanghuleixing;
	}

	public void setZhanghuleixing(boolean isZhanghuleixing) {
		this.isZhanghuleixing = isZhanghuleixing;
	}

	public boolean isAlarm() {
		return isAlarm;
	}

	public void setAlarm(boolean isAlarm) {
		this.isAlarm = isAlarm;
	}

}
