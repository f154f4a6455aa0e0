/*
 * Serializable holder of two strings, name and sound, each with a plain getter and setter.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjSound implements Serializable {

	private String name;
	private String sound;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}
}
