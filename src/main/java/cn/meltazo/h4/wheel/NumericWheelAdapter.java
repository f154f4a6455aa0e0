/*
 * Offers the integers from minValue to maxValue inclusive as wheel items, with index 0 being
 * minValue.
 */
package cn.meltazo.h4.wheel;

/**
 * 数字适配器：min到max的整数
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Inclusive count: 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Checks both ends because a negative minimum can be the longer text: -100 to 5 gives 4.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
