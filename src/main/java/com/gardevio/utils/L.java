/*
 * Thin wrappers over android.util.Log; a null message is logged as "null" through String.valueOf.
 */
package com.gardevio.utils;

import android.util.Log;

/** 调试日志 */
public class L {
	private static final String TAG = "gardevio";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
