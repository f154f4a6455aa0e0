/*
 * Serializable holder of four strings, name, pwd, shebeiID and suijima, with plain getters and
 * setters. pwd is kept as the text it is set to; no field is checked or transformed.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjRegister implements Serializable {

	private String name;
	private String pwd;
	private String shebeiID;
	private String suijima;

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

	public String getShebeiID() {
		return shebeiID;
	}

	public void setShebeiID(String shebeiID) {
		this.shebeiID = shebeiID;
	}

	public String getSuijima() {
		return suijima;
	}

	public void setSuijima(String suijima) {
		this.suijima = suijima;
	}
}
