/*
 * Serializable holder for three strings, the prompt-tone switch, volume type and time, each null
 * until set. The fields match ObjZhujiNeizhiJinghaoData, but the accessors are capitalised
 * differently.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjWuxianjinghao implements Serializable {

	private String tishiyinKaiguan;// 提示音开关
	private String yinliangType;// 音量类型
	private String shijian;// 时间

	public String getTishiyinKaiguan() {
		return tishiyinKaiguan;
	}

	public void setTishiyinKaiguan(String tishiyinKaiguan) {
		this.tishiyinKaiguan = tishiyinKaiguan;
	}

	public String getYinliangType() {
		return yinliangType;
	}

	public void setYinliangType(String yinliangType) {
		this.yinliangType = yinliangType;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

}
