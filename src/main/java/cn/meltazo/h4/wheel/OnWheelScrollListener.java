package cn.meltazo.h4.wheel;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滑动
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 结束滑动
	 */
	void onScrollingFinished(WheelView wheel);
}
