/*
 * Starts a vibration pattern and returns the Vibrator so the caller can stop it later with
 * cancelVibrator, which ignores null.
 */
package com.gardevio.utils;

import android.content.Context;
import android.os.Vibrator;

public class BaseVibratorUtils {
	
	// 默认震动模式，不重复
	public static Vibrator getVibrator(Context context)
	{
		// The pattern alternates wait and vibrate times in ms: wait 100, buzz 400, wait 100, buzz
		// 400, one second in all; repeat -1 plays it once.
		return getVibrator(context, new long[]{100,400,100,400},-1);
	}
	
	public static Vibrator getVibrator(Context context, long[] pattern, int repeat)
	{
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pattern, repeat);
		return vibrator;
	}
	
	public static void cancelVibrator(Vibrator vibrator) {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
	

}
