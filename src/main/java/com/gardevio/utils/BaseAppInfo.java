/*
 * Reads the app's version and publishing channel from the package manager; each call asks anew and
 * nothing is cached.
 */
package com.gardevio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** 应用版本与渠道信息 */
public class BaseAppInfo {
	/** The manifest's meta-data that names the channel the app was published on. */
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty PackageInfo is returned for a missing package, so versionCode reads 0 and
			// versionName null instead of throwing.
			return new PackageInfo();
		}
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static String getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Null when the manifest has no meta-data at all or lacks the channel key.
			return info.metaData == null ? null : info.metaData.getString(CHANNEL_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
