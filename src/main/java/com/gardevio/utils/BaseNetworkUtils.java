/*
 * Static connectivity checks built on ConnectivityManager and WifiManager. isNetworkConnected acts
 * as a gate, so the Wi-Fi, mobile and Wi-Fi info methods report only while some network is active.
 * getNetworkType reads both types directly and prefers Wi-Fi over mobile. The remaining helpers
 * read single values from WifiInfo or switch the Wi-Fi radio.
 */
package com.gardevio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class BaseNetworkUtils {

	public static boolean isNetworkConnected(Context context) {
		// True when the connectivity service reports an active, connected network.
		Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = object == null ? null : ((ConnectivityManager) object).getActiveNetworkInfo();
		return active != null && active.isConnected();
	}
	
	
	/**
	 * 判断wifi或移动网络是否连接
	 * 
	 */
	public static boolean isNetworkStatus(Context context) {
		
		// True if either Wi-Fi or mobile is connected or connecting; each check also needs an
		// active network first.
		return isWifiConnected(context) || is3GConnected(context);
		
	}

	public static boolean isWifiConnected(Context context) {
		// Wi-Fi that is only connecting counts just when some other network is already active,
		// since this gate runs first.
		if (isNetworkConnected(context)) {
			// GetNetworkInfo returns null on devices without Wi-Fi.
			return isConnectedOrConnecting(((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		}

		return false;
	}

	public static boolean is3GConnected(Context context) {
		if (isNetworkConnected(context)) {
			// GetNetworkInfo returns null on devices without a mobile radio.
			return isConnectedOrConnecting(((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
		}

		return false;
	}

	public static String getNetworkType(Context context) {
		// 得到网络连接管理器
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike the methods above, this does not require an active network first; Wi-Fi is
		// checked before mobile, so with both up the result is "wifi".
		boolean isWifiConnected = isConnectedOrConnecting(manager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI));
		boolean isGPRSConnected = isConnectedOrConnecting(manager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE));
		if (isWifiConnected)
			return "wifi";
		else if (isGPRSConnected)
			return "mobile";
		// Returns the text "null", not a null reference, when neither type is up.
		return "null";
	}
	

	/** False for a network type the device does not have (null info). */
	private static boolean isConnectedOrConnecting(NetworkInfo info) {
		return info != null && info.isConnectedOrConnecting();
	}

	public static WifiInfo getWifiInfo(Context context)
	{
		// Null when no network is active; with only mobile active it still returns the Wi-Fi
		// manager's connection info.
		if (isNetworkConnected(context)) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo();
		}
		return null;
	}
	
	
	public static int getWifiIpAddress(Context context) {
		// The address comes packed into an int as WifiInfo reports it.
		return getWifiInfo(context).getIpAddress();
	}

	public static String getMacAddress(Context context) {
		return getWifiInfo(context).getMacAddress();
	}
	

	public static int getLinkSpeed(Context context) {
		return getWifiInfo(context).getLinkSpeed();
	}
	

	public static int getRssi(Context context) {
		return getWifiInfo(context).getRssi();
	}
	
	
	public static void openWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// setWifiEnabled switches the radio on; closeWifi below switches it off.
		wifiManager.setWifiEnabled(true);
	}
	
	public static void closeWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(false);
	}
	
}
