/*
 * Serializable holder of four state strings, oneState through fourState, with one getter and
 * setter each. The class does no parsing or validation; every field stays null until set and holds
 * the text exactly as given.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjFourGuize implements Serializable {

	private String oneState;
	private String twoState;
	private String threeState;
	private String fourState;

	public String getOneState() {
		return oneState;
	}

	public void setOneState(String oneState) {
		this.oneState = oneState;
	}

	public String getTwoState() {
		return twoState;
	}

	public void setTwoState(String twoState) {
		this.twoState = twoState;
	}

	public String getThreeState() {
		return threeState;
	}

	public void setThreeState(String threeState) {
		this.threeState = threeState;
	}

	public String getFourState() {
		return fourState;
	}

	public void setFourState(String fourState) {
		this.fourState = fourState;
	}
}
