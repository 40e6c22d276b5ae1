/*
 * getAppExceptionHandler only builds the handler; installing it is left to the caller, and asking
 * again once it is installed returns that same handler.
 */
package com.gardevio.utils;

import android.content.Context;

/** 全局异常处理: logs an uncaught exception, then hands it to the handler that was there before. */
public class AppException implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous;

	private AppException(Thread.UncaughtExceptionHandler previous) {
		this.previous = previous;
	}

	public static Thread.UncaughtExceptionHandler getAppExceptionHandler(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Reusing an installed AppException avoids wrapping it again, which would log one crash
		// twice.
		return current instanceof AppException ? current : new AppException(current);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		L.e(android.util.Log.getStackTraceString(ex));
		// With no earlier handler, the exception is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
