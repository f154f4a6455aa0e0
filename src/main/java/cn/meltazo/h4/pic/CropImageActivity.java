/*
 * Loads a picture scaled down to at most 1024 pixels on its longest side, shows it under a square
 * frame the user can move and resize, and on save writes the chosen square as a PNG of at most 200
 * pixels a side into the cache directory. CropView keeps the frame in bitmap pixels, so save cuts
 * it without any conversion. A picture that cannot be loaded shows a message and closes the
 * screen.
 */
package cn.meltazo.h4.pic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.meltazo.chuangoh4.R;

/**
 * 图片裁剪：显示extra "path"的图片和正方形裁剪框，保存后返回裁剪图片的路径（extra "path"）。
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	/** 保存图片的最大边长 */
	private static final int MAX_SIZE = 200;
	/** 读入图片的最大边长 */
	private static final int MAX_LOAD = 1024;

	private Bitmap bitmap;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		String path = getIntent().getStringExtra("path");
		// Without the path extra, the path part of the intent's data URI is used instead.
		if (path == null && getIntent().getData() != null) {
			path = getIntent().getData().getPath();
		}
		bitmap = path == null ? null : loadBitmap(path);
		if (bitmap == null) {
			Toast.makeText(this, R.string.crop_load_failed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		cropView = new CropView(this, bitmap);
		((FrameLayout) findViewById(R.id.cropLayout)).addView(cropView);
		findViewById(R.id.cropButtonCancel).setOnClickListener(this);
		findViewById(R.id.cropButtonSave).setOnClickListener(this);
	}

	private static Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size until the longest side fits MAX_LOAD. Example: for 4000x3000 the
		// test sees 4000, then 2000, then 1000, so sample is 4 and the bitmap loads at about
		// 1000x750. An unreadable file reports no size, sample stays 1 and the second decode
		// returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_LOAD) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cropButtonSave) {
			save();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void save() {
		Rect crop = cropView.getCrop();
		// Cuts from the loaded, already downsampled bitmap, with a rectangle getCrop has clamped
		// inside it.
		Bitmap result = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
		// Only crops wider than 200 are scaled down; smaller ones are saved at their own size.
		if (crop.width() > MAX_SIZE) {
			result = Bitmap.createScaledBitmap(result, MAX_SIZE, MAX_SIZE, true);
		}
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			result.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.crop_save_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 显示图片和正方形裁剪框；拖动框移动，拖动右下角改变大小。框以图片像素记录。
	 */
	static class CropView extends View {
		private final Bitmap bitmap;
		/**
		 * Frame position and side length, in bitmap pixels rather than screen pixels.
		 */
		private float cropLeft, cropTop, cropSize;
		private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint shadePaint = new Paint();
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF imageRect = new RectF();
		private float lastX, lastY;
		private boolean resizing;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			// Starts as the largest centred square: for 1000x750 the side is 750, left 125 and top
			// 0.
			cropSize = Math.min(w, h);
			cropLeft = (w - cropSize) / 2;
			cropTop = (h - cropSize) / 2;
			shadePaint.setColor(0x99000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		}

		Rect getCrop() {
			// Rounds and clamps so the rectangle always lies inside the bitmap with a side of at
			// least 1.
			int size = Math.max(1, Math.round(cropSize));
			int left = Math.max(0, Math.min(bitmap.getWidth() - size, Math.round(cropLeft)));
			int top = Math.max(0, Math.min(bitmap.getHeight() - size, Math.round(cropTop)));
			return new Rect(left, top, left + size, top + size);
		}

		private float scale() {
			// The bitmap is scaled by the smaller of the two ratios, so all of it fits in the
			// view.
			return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float scale = scale();
			float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
			imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
			canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
			float l = imageRect.left + cropLeft * scale, t = imageRect.top + cropTop * scale;
			float r = l + cropSize * scale, b = t + cropSize * scale;
			canvas.drawRect(0, 0, getWidth(), t, shadePaint);
			canvas.drawRect(0, b, getWidth(), getHeight(), shadePaint);
			canvas.drawRect(0, t, l, b, shadePaint);
			canvas.drawRect(r, t, getWidth(), b, shadePaint);
			canvas.drawRect(l, t, r, b, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float scale = scale();
			// Before layout the view has no size and scale is 0; touches are refused rather than
			// divided by 0.
			if (scale <= 0) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 右下角附近为改变大小
				float cornerX = imageRect.left + (cropLeft + cropSize) * scale;
				float cornerY = imageRect.top + (cropTop + cropSize) * scale;
				float touch = 32 * getResources().getDisplayMetrics().density;
				// Near means within 32 dp of the corner on both axes, a box 64 dp square scaled by
				// screen density.
				resizing = Math.abs(event.getX() - cornerX) < touch && Math.abs(event.getY() - cornerY) < touch;
				break;
			case MotionEvent.ACTION_MOVE:
				// Finger movement is turned into bitmap pixels by dividing by the display scale.
				float dx = (event.getX() - lastX) / scale, dy = (event.getY() - lastY) / scale;
				if (resizing) {
					float max = Math.min(bitmap.getWidth() - cropLeft, bitmap.getHeight() - cropTop);
					// The side may grow only as far as the bitmap's right or bottom edge and may
					// shrink to a tenth of the shorter bitmap side, or to max if that is smaller.
					// The larger of dx and dy drives the change, as the frame stays square.
					float min = Math.min(max, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f);
					cropSize = Math.max(min, Math.min(max, cropSize + Math.max(dx, dy)));
				} else {
					cropLeft = Math.max(0, Math.min(bitmap.getWidth() - cropSize, cropLeft + dx));
					cropTop = Math.max(0, Math.min(bitmap.getHeight() - cropSize, cropTop + dy));
				}
				invalidate();
				break;
			}
			// Recorded on every event, so the first move is measured from the press point.
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}
	}
}
