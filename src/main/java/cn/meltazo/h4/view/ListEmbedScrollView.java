/*
 * Measures itself tall enough for every row, so it does not scroll on its own inside a scroll
 * view.
 */
package cn.meltazo.h4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView里的ListView：按全部行的高度测量。
 */
public class ListEmbedScrollView extends ListView {

	public ListEmbedScrollView(Context context) {
		super(context);
	}

	public ListEmbedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because the top two bits of a MeasureSpec hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
