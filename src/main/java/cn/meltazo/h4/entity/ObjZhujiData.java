/*
 * Serializable group of settings: built-in jinghao data, the fangchai switch, an ObjWuxianjinghao,
 * exit and entry states with their times, and a list of ObjPhone entries. listPhone starts as an
 * empty ArrayList, while jinghaoData and wuxianjinghao start null until their setters run. The
 * nested objects are stored by reference, so changes made through a getter's result show up in
 * this object.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ObjZhujiData implements Serializable {

	private ObjZhujiNeizhiJinghaoData jinghaoData;// 内置警号
	private String fangchaiSwitch;// 防拆开关
	private ObjWuxianjinghao wuxianjinghao;
	/**
	 * The exit and entry states and their times are all plain strings, with no format or range
	 * checks.
	 */
	private String exitState;
	private String entryState;
	private String exitStateTime;
	private String entryStateTime;
	/**
	 * setListPhone replaces this list outright, including with null.
	 */
	private List<ObjPhone> listPhone = new ArrayList<ObjPhone>();

	public String getFangchaiSwitch() {
		return fangchaiSwitch;
	}

	public void setFangchaiSwitch(String fangchaiSwitch) {
		this.fangchaiSwitch = fangchaiSwitch;
	}

	public ObjWuxianjinghao getWuxianjinghao() {
		return wuxianjinghao;
	}

	public void setWuxianjinghao(ObjWuxianjinghao wuxianjinghao) {
		this.wuxianjinghao = wuxianjinghao;
	}

	public String getExitState() {
		return exitState;
	}

	public void setExitState(String exitState) {
		this.exitState = exitState;
	}

	public String getEntryState() {
		return entryState;
	}

	public void setEntryState(String entryState) {
		this.entryState = entryState;
	}

	public String getExitStateTime() {
		return exitStateTime;
	}

	public void setExitStateTime(String exitStateTime) {
		this.exitStateTime = exitStateTime;
	}

	public String getEntryStateTime() {
		return entryStateTime;
	}

	public void setEntryStateTime(String entryStateTime) {
		this.entryStateTime = entryStateTime;
	}

	public List<ObjPhone> getListPhone() {
		return listPhone;
	}

	public void setListPhone(List<ObjPhone> listPhone) {
		this.listPhone = listPhone;
	}

	public ObjZhujiNeizhiJinghaoData getJinghaoData() {
		return jinghaoData;
	}

	public void setJinghaoData(ObjZhujiNeizhiJinghaoData jinghaoData) {
		this.jinghaoData = jinghaoData;
	}

}
