/*
 * Serializable holder of a xuhao string, a choose flag and an int num; instances sort by num in
 * ascending order through compareTo.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjGuizeXuhao implements Serializable, Comparable<ObjGuizeXuhao> {

	private String xuhao;
	private boolean choose;
	private int num;

	public String getXuhao() {
		return xuhao;
	}

	public void setXuhao(String xuhao) {
		this.xuhao = xuhao;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Subtracts the num values: 3 against 7 gives -4, so the entry with 3 sorts first.
	 */
	@Override
	public int compareTo(ObjGuizeXuhao another) {
		return num - another.num;
	}
}
