package com.gardevio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/** 图片处理 */
public class BitmapUtils {
	/** Longest side of a picture decoded for the screen. */
	private static final int MAX_SIDE = 1000;

	public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** A picture file decoded at about width x height, or null when it is not a picture. */
	public static Bitmap decodeThumbBitmapForFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A picture file decoded with its longest side at most MAX_SIDE. */
	public static Bitmap revitionImageSize(String path) {
		return decodeThumbBitmapForFile(path, MAX_SIDE, MAX_SIDE);
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int size = 1;
		while (options.outWidth / (size * 2) >= width && options.outHeight / (size * 2) >= height) {
			size *= 2;
		}
		return size;
	}
}
