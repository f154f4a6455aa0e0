/*
 * Serializable holder of four strings, result, xuhao, type and num, exposed through plain getters
 * and setters; nothing is parsed or checked, so each keeps whatever text was set, null included.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjAddFitting implements Serializable {

	private String result;
	private String xuhao;
	private String type;
	private String num;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
