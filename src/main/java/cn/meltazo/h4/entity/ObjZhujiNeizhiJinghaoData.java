/*
 * Serializable holder for the built-in jinghao settings: prompt-tone switch, volume type and time,
 * all strings that stay null until set. The accessors only store and return them, with no checks
 * on their values.
 */
package cn.meltazo.h4.entity;

import java.io.Serializable;

public class ObjZhujiNeizhiJinghaoData implements Serializable {

	private String tishiyinkaiguan;// 提示音开关
	private String yinliangleixing;// 音量类型
	private String shijian;// 时间

	public String getTishiyinkaiguan() {
		return tishiyinkaiguan;
	}

	public void setTishiyinkaiguan(String tishiyinkaiguan) {
		this.tishiyinkaiguan = tishiyinkaiguan;
	}

	public String getYinliangleixing() {
		return yinliangleixing;
	}

	public void setYinliangleixing(String yinliangleixing) {
		this.yinliangleixing = yinliangleixing;
	}

	public String getShijian() {
		return shijian;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

}
