/*
 * Serializable holder of a name and a choose flag; choose is false until set.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjWeek implements Serializable {

	private String name;
	private boolean choose;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
