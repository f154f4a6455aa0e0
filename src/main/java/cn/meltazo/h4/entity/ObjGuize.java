/*
 * Serializable rule record: guizeNum, the string flags isState, isOpen and allChoose, and a list
 * of ObjGuizeXuhao entries. The list starts as an empty ArrayList, so callers can add to it
 * without a null check. setListXuhao replaces it with whatever is passed, including null.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ObjGuize implements Serializable {

	private String guizeNum;// 规则序号
	private String isState;// 是否添加
	private String isOpen;// 是否打开
	private String allChoose;// 是否全选
	private List<ObjGuizeXuhao> listXuhao = new ArrayList<ObjGuizeXuhao>();// 配件的序号

	public String getGuizeNum() {
		return guizeNum;
	}

	public void setGuizeNum(String guizeNum) {
		this.guizeNum = guizeNum;
	}

	public String getIsState() {
		return isState;
	}

	public void setIsState(String isState) {
		this.isState = isState;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public String getAllChoose() {
		return allChoose;
	}

	public void setAllChoose(String allChoose) {
		this.allChoose = allChoose;
	}

	public List<ObjGuizeXuhao> getListXuhao() {
		return listXuhao;
	}

	public void setListXuhao(List<ObjGuizeXuhao> listXuhao) {
		this.listXuhao = listXuhao;
	}

}
