/*
 * Converts photo bytes to bitmaps and drawables, and bitmaps back to PNG bytes, through one shared
 * instance.
 */
package cn.meltazo.h4.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Conversions between the photo bytes kept in table Pic and bitmaps or drawables.
 */
public class FormatTools {

	private static FormatTools tools = new FormatTools();

	public static FormatTools getInstance() {
		return tools;
	}

	public Bitmap Bytes2Bitmap(byte[] b) {
		// Null or empty bytes give null without decoding; bytes that cannot be decoded also give
		// null from decodeByteArray.
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public Drawable Bytes2Drawable(byte[] b) {
		Bitmap bitmap = Bytes2Bitmap(b);
		return bitmap == null ? null : new BitmapDrawable(GC.context.getResources(), bitmap);
	}
}
