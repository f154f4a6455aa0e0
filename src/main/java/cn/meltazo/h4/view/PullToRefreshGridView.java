/*
 * Tracks a downward drag that starts with the grid at its top, moving from DONE to PULL_TO_REFRESH
 * and then to RELEASE_TO_REFRESH once the drag passes 60 dp. Lifting the finger in that last state
 * calls startOnRefresh, and drags are ignored while REFRESHING until onRefreshComplete sets DONE.
 * The header is a bare TextView, so its text shows only after the caller adds it to a layout.
 */
package cn.meltazo.h4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;

/**
 * 下拉刷新的GridView。getView()返回刷新提示头，由调用者加到布局中；
 * 在顶部下拉超过一定距离后松开，调用startOnRefresh()。
 */
public class PullToRefreshGridView extends GridView {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private int state = DONE;
	/** 刷新提示头 */
	private TextView headView;
	private OnRefreshListener refreshListener;
	private float startY;
	private boolean isRecored;
	private int releaseHeight;

	public PullToRefreshGridView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float dp = getResources().getDisplayMetrics().density;
		// Example: at density 2 the release distance is 120 pixels, and the grid takes the gesture
		// from its children after 30 pixels, a quarter of it.
		releaseHeight = (int) (60 * dp);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setTextColor(0xff666666);
		headView.setPadding(0, (int) (8 * dp), 0, (int) (8 * dp));
		headView.setVisibility(View.GONE);
	}

	/** 刷新提示头（无父布局） */
	public View getView() {
		return headView;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	private boolean isAtTop() {
		// An empty grid counts as at the top, as does one whose first row's top is not above the
		// list padding.
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			recordStart(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isRecored && state != REFRESHING
				&& ev.getY() - startY > releaseHeight / 4) {
			// Intercepting takes a downward drag away from child views once it passes a quarter of
			// the release distance.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void recordStart(MotionEvent ev) {
		isRecored = isAtTop();
		startY = ev.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recordStart(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower in the grid starts being tracked at the moment the grid
			// reaches its top.
			if (!isRecored && isAtTop()) {
				recordStart(ev);
			}
			if (isRecored && state != REFRESHING) {
				float dy = ev.getY() - startY;
				if (dy > 0) {
					if (state == DONE) {
						// 网格本身不再处理这次触摸
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					setState(dy >= releaseHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					// Consuming the move keeps the grid from scrolling while the header is pulled.
					return true;
				} else if (state != DONE) {
					// Dragging back above the start point hides the header, and the move then goes
					// on to the grid.
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecored = false;
			// A cancel never starts a refresh; only a real release does.
			if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				startOnRefresh();
				return true;
			} else if (state == PULL_TO_REFRESH) {
				// A pull that stops short of the release distance just hides the header.
				setState(DONE);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		switch (state) {
		case PULL_TO_REFRESH:
			headView.setText(R.string.ptr_pull_down);
			headView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_REFRESH:
			headView.setText(R.string.ptr_release);
			headView.setVisibility(View.VISIBLE);
			break;
		case REFRESHING:
			headView.setText(R.string.ptr_refreshing);
			headView.setVisibility(View.VISIBLE);
			break;
		default:
			headView.setVisibility(View.GONE);
			break;
		}
	}

	/** 显示正在刷新并调用监听；下拉松开时也走这里 */
	public void startOnRefresh() {
		setState(REFRESHING);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** 刷新完毕，可重复调用 */
	public void onRefreshComplete() {
		setState(DONE);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
