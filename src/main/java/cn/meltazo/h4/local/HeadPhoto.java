package cn.meltazo.h4.local;

import java.io.Serializable;

/**
 * One row of the local table Pic: an accessory's own name and photo.
 */
public class HeadPhoto implements Serializable {

	private String xuhao;
	private String type;
	private String name;
	private byte[] photo;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}
}
