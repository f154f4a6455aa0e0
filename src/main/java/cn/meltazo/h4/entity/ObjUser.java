/*
 * Serializable holder of three strings, name, pwd and id, with plain getters and setters; pwd is
 * stored as given.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjUser implements Serializable {

	private String name;
	private String pwd;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
