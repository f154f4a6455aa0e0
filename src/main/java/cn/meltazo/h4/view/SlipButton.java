/*
 * Draws a rounded track with a white round knob and keeps an on/off state. A tap goes through
 * performClick, and a sideways drag moves the knob; on release, the half of the track the knob
 * ends on decides the state. Both paths reach change when the state flips, and change is the one
 * place that notifies the listener, while setCheck, setChecked and toggle change the state
 * silently.
 */
package cn.meltazo.h4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关按钮：点击或滑动切换开关并通知监听；setCheck只改状态，不通知。
 */
public class SlipButton extends View implements Checkable {
	/** 当前状态 */
	private boolean nowChoose = false;
	/** 正在滑动 */
	private boolean onSlip = false;
	/**
	 * downX is the finger's x at ACTION_DOWN, startX is the knob centre at that moment, and nowX
	 * is the dragged knob centre, which is left unclamped here; onDraw clamps it.
	 */
	private float downX, startX, nowX;
	private OnChangedListener changedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 52 by 30 dp unless the parent's spec forces another size; at density 2 that is
		// 104 by 60 pixels.
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = h / 2;
		// 滑块中心
		float x;
		if (onSlip) {
			// Keeps the knob inside the rounded ends: with w 104 and h 60, r is 30 and x stays
			// within 30..74.
			x = Math.max(r, Math.min(w - r, nowX));
		} else {
			x = nowChoose ? w - r : r;
		}
		// While dragging, the colour follows the side of the midline the knob is on, not the
		// stored state.
		boolean on = onSlip ? x >= w / 2 : nowChoose;
		paint.setStyle(Paint.Style.FILL);
		// Light grey whenever the view is not clickable, whatever the state.
		paint.setColor(!isClickable() ? Color.LTGRAY : on ? Color.rgb(0x4c, 0xaf, 0x50) : Color.rgb(0x9e, 0x9e, 0x9e));
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, r, r - 3, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || !isClickable()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// The knob starts at the right end when on and at the left end when off, so a drag
			// moves it from where it is drawn.
			startX = nowChoose ? getWidth() - getHeight() / 2f : getHeight() / 2f;
			// Stops the parent from taking over the gesture once the finger starts sliding.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Smaller moves still count as a tap: at h 60, the finger must travel more than 15 px.
			if (!onSlip && Math.abs(event.getX() - downX) > getHeight() / 4f) {
				onSlip = true;
			}
			if (onSlip) {
				nowX = startX + event.getX() - downX;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (onSlip) {
				onSlip = false;
				// Uses the raw drag position: with w 104, a knob dragged to 60 is past the midline
				// of 52, so the state becomes on.
				boolean choose = nowX >= getWidth() / 2f;
				if (choose != nowChoose) {
					change(choose);
				} else {
					// Same state as before, so this only redraws to snap the knob back, and no
					// listener call is made.
					invalidate();
				}
			} else {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onSlip = false;
			invalidate();
			break;
		}
		return true;
	}

	/** 用户点击：切换并通知 */
	@Override
	public boolean performClick() {
		super.performClick();
		if (!isEnabled() || !isClickable()) {
			return false;
		}
		change(!nowChoose);
		return true;
	}

	private void change(boolean choose) {
		nowChoose = choose;
		invalidate();
		if (changedListener != null) {
			changedListener.OnChanged(nowChoose);
		}
	}

	/** 设置状态，不通知监听 */
	public void setCheck(boolean isChecked) {
		nowChoose = isChecked;
		// Clears any drag so onDraw draws the new state rather than a finger position.
		onSlip = false;
		invalidate();
	}

	@Override
	public void setChecked(boolean checked) {
		setCheck(checked);
	}

	@Override
	public boolean isChecked() {
		return nowChoose;
	}

	@Override
	public void toggle() {
		setCheck(!nowChoose);
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		// Redraws because the track colour depends on clickability.
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		changedListener = listener;
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
