/*
 * Mutable holder for one result string that a parsing call fills in and the caller then reads.
 */
package cn.meltazo.h4.entity;

public class ObjResult {

	private String resultMa;

	public String getResultMa() {
		return resultMa;
	}

	public void setResultMa(String resultMa) {
		this.resultMa = resultMa;
	}

}
