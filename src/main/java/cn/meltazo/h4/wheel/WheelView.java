/*
 * Draws the current item in bold on a tinted centre band, with its neighbours above and below, all
 * shifted by scrollingOffset during a scroll. Dragging feeds doScroll, which turns the offset into
 * a clamped position, makes the nearest item current and keeps the remainder as offset. On
 * release, a fast enough fling runs the Scroller; otherwise justify animates the remainder to
 * zero. Both animations run through animationStep, which feeds each Scroller step into doScroll,
 * follows a fling with a justify, and ends in finishScrolling, where scroll listeners hear the
 * end. Change listeners hear every change of current item, including those in the middle of a
 * scroll.
 */
package cn.meltazo.h4.wheel;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滚轮：显示当前项和上下几项，拖动或快速滑动切换项目。
 */
public class WheelView extends View {
	/** 回正动画时长 */
	private static final int JUSTIFY_DURATION = 200;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/** 项目向下偏移的像素 */
	private float scrollingOffset = 0;
	/**
	 * isScrollingPerformed spans from the first drag move to finishScrolling and brackets the
	 * scroll listener calls; justifying marks that the running animation is the snap-back, so
	 * animationStep ends instead of justifying again.
	 */
	private boolean isScrollingPerformed;
	private boolean justifying;
	private float lastTouchY;
	/**
	 * The Scroller y already applied, so each step passes only the difference to doScroll.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private VelocityTracker velocity;
	/**
	 * The slowest release velocity, in pixels per second, that counts as a fling.
	 */
	private int minFling;
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			animationStep();
		}
	};

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
		itemPaint.setTextSize(18 * sp);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(22 * sp);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0x3033b5e5);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Returns to the first item because the old index may not exist in the new adapter.
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项并通知改变监听；越界的值忽略 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		// Stops any fling or snap-back first so that a later animation step cannot move the wheel
		// off the requested item.
		removeCallbacks(animation);
		finishScrolling();
		changeItem(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void changeItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemHeight() {
		// Item height is twice the bold text size: a 44 px value text gives 88 px per item.
		return (int) (valuePaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 2 : Math.max(1, adapter.getMaximumLength());
		float dp = getResources().getDisplayMetrics().density;
		// Width is the longest item length times the width of a 0 digit, plus 32 dp of margin;
		// with no adapter, two characters are assumed.
		int width = (int) (valuePaint.measureText("0") * length + 32 * dp);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		if (adapter == null) {
			return;
		}
		// One extra row on each side is drawn so that rows sliding in during a scroll are already
		// there: 5 visible items give i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? valuePaint : itemPaint;
			float y = centerY + i * itemHeight + scrollingOffset;
			// Moving the baseline by half of ascent plus descent centres the text vertically on y.
			canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// A new touch stops any fling or snap-back so the finger takes over at the current
			// offset.
			scroller.forceFinished(true);
			removeCallbacks(animation);
			justifying = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastTouchY;
			if (dy != 0) {
				startScrolling();
				doScroll(dy);
				lastTouchY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocity.computeCurrentVelocity(1000);
			int vy = (int) velocity.getYVelocity();
			// The tracker is released at the end of each gesture; the next event obtains a new
			// one.
			velocity.recycle();
			velocity = null;
			// A touch without movement leaves the wheel as it is.
			if (!isScrollingPerformed) {
				break;
			}
			if (Math.abs(vy) > minFling) {
				int itemHeight = getItemHeight();
				lastScrollY = 0;
				// Bounds are pixels from the current item: with 10 items, current 3 and height 88,
				// y ranges from -528, which reaches the last item, to 264, which reaches the
				// first.
				scroller.fling(0, 0, 0, vy, 0, 0,
						-(adapter.getItemsCount() - 1 - currentItem) * itemHeight,
						currentItem * itemHeight);
				postOnAnimation(animation);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/** 移动delta像素（向下为正），中心最近的项目成为当前项 */
	private void doScroll(float delta) {
		int itemHeight = getItemHeight();
		int max = (adapter.getItemsCount() - 1) * itemHeight;
		// pos is the pixel position measured from item 0, so moving content down lowers it.
		float pos = currentItem * itemHeight - scrollingOffset - delta;
		pos = Math.max(0, Math.min(max, pos));
		// With height 88, current 2, offset 0 and delta -50: pos 226, item round(2.57)=3, offset
		// 264-226=38, so item 3 is drawn 38 px below centre.
		int item = Math.round(pos / itemHeight);
		scrollingOffset = item * itemHeight - pos;
		changeItem(item);
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** 回正到当前项 */
	private void justify() {
		justifying = true;
		lastScrollY = 0;
		// Less than a pixel off is not worth animating.
		if (Math.abs(scrollingOffset) < 1) {
			finishScrolling();
		} else {
			// Scrolls by minus the offset over 200 ms; each step goes through doScroll until the
			// offset reaches zero.
			scroller.startScroll(0, 0, 0, Math.round(-scrollingOffset), JUSTIFY_DURATION);
			postOnAnimation(animation);
		}
	}

	private void finishScrolling() {
		scroller.forceFinished(true);
		scrollingOffset = 0;
		justifying = false;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/** 快速滑动和回正的动画 */
	private void animationStep() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postOnAnimation(animation);
				return;
			}
		}
		// A finished snap-back ends the scroll, while a finished fling is followed by a snap-back
		// to the nearest item.
		if (justifying) {
			finishScrolling();
		} else {
			justify();
		}
	}
}
