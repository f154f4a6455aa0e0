package cn.meltazo.h4.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	
	/**
	 * 获得项目个数
	 */
	public int getItemsCount();
	
	/**
	 * 获得项目
	 */
	public String getItem(int index);
	
	/**
	 *获得最大长度
	 */
	public int getMaximumLength();
}
