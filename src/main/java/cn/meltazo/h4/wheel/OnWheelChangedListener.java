package cn.meltazo.h4.wheel;

/**滑动监听  */
public interface OnWheelChangedListener {
	/**
	 * 改变
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
