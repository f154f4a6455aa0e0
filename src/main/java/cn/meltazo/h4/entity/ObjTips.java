/*
 * Serializable holder of a msgType string, an id string and a list of strings; setListString
 * stores the list reference it is given, so later changes to that list show through.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;
import java.util.List;

public class ObjTips implements Serializable {

	private String msgType;
	private String id;
	private List<String> listString;

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getListString() {
		return listString;
	}

	public void setListString(List<String> listString) {
		this.listString = listString;
	}
}
