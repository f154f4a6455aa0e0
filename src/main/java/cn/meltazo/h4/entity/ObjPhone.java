/*
 * Serializable holder of one phone string with a getter and setter.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjPhone implements Serializable {

	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
