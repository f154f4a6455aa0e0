/*
 * Vertical LinearLayout that stacks a hidden header label, the subclass's refreshable view
 * stretched over the remaining height, and a hidden footer label. onInterceptTouchEvent watches
 * each gesture and takes it over once it moves past the touch slop toward an end the mode allows
 * and the subclass reports ready. onTouchEvent then shows that end's label, padded in proportion
 * to the pull, and calls startRefresh on a release past releaseDistance. The refreshing flag
 * blocks new pulls and refreshes until the owner calls onRefreshComplete.
 */
package com.meltazo.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.chuangoh4.R;

/**
 * Pull-to-refresh container: a header above and a footer below the refreshable view. Pulling
 * past the release distance (or startRefresh) calls the listener for that end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * PULL_FROM_START means pulling down at the top, PULL_FROM_END means pulling up at the
		 * bottom, and BOTH allows either.
		 */
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this != PULL_FROM_END;
		}

		boolean permitsPullFromEnd() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private Mode mode = Mode.PULL_FROM_START;
	private T refreshableView;
	private TextView headerLayout;
	private TextView footerLayout;
	private OnRefreshListener2<T> onRefreshListener2;
	/**
	 * refreshing lasts from startRefresh to onRefreshComplete; pulling is true once this view has
	 * taken the current gesture, and pullFromEnd records which end is being pulled.
	 */
	private boolean refreshing;
	private boolean pulling;
	private boolean pullFromEnd;
	/**
	 * The y at ACTION_DOWN; the pull distance is measured from it.
	 */
	private float initialY;
	private int touchSlop;
	private int releaseDistance;
	private int labelPadding;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float dp = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A pull of 60 dp, 180 px at density 3, switches the label to its release text and makes
		// letting go start a refresh.
		releaseDistance = (int) (60 * dp);
		// Must be set before the labels are created, because createLoadingLayout pads with it.
		labelPadding = (int) (8 * dp);
		headerLayout = createLoadingLayout(context);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Called from this constructor, so fields initialised in a subclass's own constructor or
		// field initialisers are not yet set when it runs.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		footerLayout = createLoadingLayout(context);
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLoadingLayout(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xff666666);
		label.setPadding(0, labelPadding, 0, labelPadding);
		label.setVisibility(View.GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	/** The label shown at the start (includeStart) or else at the end. */
	public final TextView getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// Both false gives the header; only includeEnd on its own picks the footer.
		return includeStart || !includeEnd ? headerLayout : footerLayout;
	}

	/**
	 * Shows the refreshing label at that end and calls the listener, as releasing a pull does.
	 * Ignored while refreshing or when the mode does not allow that end.
	 */
	public final void startRefresh(boolean fromEnd) {
		if (refreshing || (fromEnd ? !mode.permitsPullFromEnd() : !mode.permitsPullFromStart())) {
			return;
		}
		refreshing = true;
		TextView label = fromEnd ? footerLayout : headerLayout;
		label.setText(R.string.ptr_refreshing);
		// Resets the padding a pull may have stretched.
		label.setPadding(0, labelPadding, 0, labelPadding);
		label.setVisibility(View.VISIBLE);
		if (onRefreshListener2 != null) {
			if (fromEnd) {
				onRefreshListener2.onPullUpToRefresh(this);
			} else {
				onRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	public final void onRefreshComplete() {
		// Nothing hides the refreshing label or allows the next pull until the owner calls this.
		refreshing = false;
		pulling = false;
		headerLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			pulling = false;
			// A new gesture starts unclaimed, so taps and scrolls still reach the child.
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && !pulling) {
				float dy = ev.getY() - initialY;
				// With a touch slop of 24 px, a 30 px downward move while the view is at its top
				// claims the gesture as a pull from the start.
				if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
					pulling = true;
					pullFromEnd = false;
				} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
					pulling = true;
					pullFromEnd = true;
				}
			}
			break;
		}
		// Returning true takes the rest of the gesture from the child and sends it to
		// onTouchEvent.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return false;
		}
		// Positive in the pull direction for either end.
		float distance = pullFromEnd ? initialY - ev.getY() : ev.getY() - initialY;
		TextView label = pullFromEnd ? footerLayout : headerLayout;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			label.setText(distance >= releaseDistance ? R.string.ptr_release
					: pullFromEnd ? R.string.ptr_pull_up : R.string.ptr_pull_down);
			// The label grows by half the pull, capped at releaseDistance: with 180, a 100 px pull
			// adds 50 px, a 500 px pull adds 180, and a pull back past the start adds 0.
			int extra = (int) Math.max(0, Math.min(distance, releaseDistance * 2) / 2);
			// Extra space goes on the side facing the pull: the top of the header or the bottom of
			// the footer.
			label.setPadding(0, labelPadding + (pullFromEnd ? 0 : extra), 0, labelPadding + (pullFromEnd ? extra : 0));
			label.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			label.setVisibility(View.GONE);
			// A cancelled gesture never refreshes, however far it was pulled.
			if (ev.getAction() == MotionEvent.ACTION_UP && distance >= releaseDistance) {
				startRefresh(pullFromEnd);
			}
			break;
		}
		return true;
	}
}
