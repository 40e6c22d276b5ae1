/*
 * Chooses camera picture and preview sizes by aspect ratio and minimum width, and logs the
 * supported sizes and focus modes. One lazily made shared instance holds no state, and both size
 * getters run the same search.
 */
package com.gardevio.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 相机参数: picks the picture and preview sizes for the screen's shape. */
public class CameraParameterUtils {
	private static final String TAG = "CameraParameterUtils";
	/**
	 * Largest allowed gap between a size's shape and the wanted rate; 1.75 passes for a rate of
	 * 1.778, a gap of 0.028.
	 */
	private static final float RATE_TOLERANCE = 0.03f;
	private static CameraParameterUtils instance;

	public static synchronized CameraParameterUtils getInstance() {
		if (instance == null) {
			instance = new CameraParameterUtils();
		}
		return instance;
	}

	public Camera.Size getPropPictureSize(List<Camera.Size> sizes, float rate, int minWidth) {
		return getPropSize(sizes, rate, minWidth);
	}

	public Camera.Size getPropPreviewSize(List<Camera.Size> sizes, float rate, int minWidth) {
		return getPropSize(sizes, rate, minWidth);
	}

	/**
	 * The smallest size at least minWidth wide whose shape (long side / short side) is rate; else
	 * the size whose shape comes nearest to it.
	 */
	private Camera.Size getPropSize(List<Camera.Size> sizes, final float rate, int minWidth) {
		// Sorted on a copy by width, so the caller's list keeps its order and the first match is
		// the narrowest.
		List<Camera.Size> sorted = new ArrayList<Camera.Size>(sizes);
		Collections.sort(sorted, new Comparator<Camera.Size>() {
			@Override
			public int compare(Camera.Size a, Camera.Size b) {
				return a.width - b.width;
			}
		});
		// The search starts from the widest size; an empty list makes this get throw
		// IndexOutOfBoundsException.
		Camera.Size nearest = sorted.get(sorted.size() - 1);
		for (Camera.Size size : sorted) {
			float gap = Math.abs(shape(size) - rate);
			// Trace: rate 1.778, minWidth 1000, sizes 640x480, 1280x720, 1920x1080; 640 is too
			// narrow, and 1280x720 (gap about 0.0002) is returned.
			if (size.width >= minWidth && gap <= RATE_TOLERANCE) {
				return size;
			}
			// Only a strictly smaller gap replaces the held size, so on a tie the size already
			// held stays.
			if (gap < Math.abs(shape(nearest) - rate)) {
				nearest = size;
			}
		}
		return nearest;
	}

	private static float shape(Camera.Size size) {
		// Long side over short side, so portrait and landscape compare alike; 720x1280 and
		// 1280x720 both give 1.778.
		return (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
	}

	public void printSupportPreviewSize(Camera.Parameters params) {
		for (Camera.Size size : params.getSupportedPreviewSizes()) {
			L.d(TAG, "previewSize " + size.width + "x" + size.height);
		}
	}

	public void printSupportPictureSize(Camera.Parameters params) {
		for (Camera.Size size : params.getSupportedPictureSizes()) {
			L.d(TAG, "pictureSize " + size.width + "x" + size.height);
		}
	}

	public void printSupportFocusMode(Camera.Parameters params) {
		for (String mode : params.getSupportedFocusModes()) {
			L.d(TAG, "focusMode " + mode);
		}
	}
}
