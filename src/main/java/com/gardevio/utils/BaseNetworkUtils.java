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
		if (active != null && active.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * 判断wifi或移动网络是否连接
	 * 
	 */
	public static boolean isNetworkStatus(Context context) {
		
		// True when either Wi-Fi or mobile is connected or still connecting.
		if(isWifiConnected(context)||is3GConnedted(context))
		{
			return true;
		}
		else
		{
			return false;//没有网络
		}
		
	}

	public static boolean isWifiConnected(Context context) {
		if (isNetworkConnected(context)) {
			// GetNetworkInfo returns null on devices without Wi-Fi.
			return isConnectedOrConnecting(((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		}

		return false;
	}

	public static boolean is3GConnedted(Context context) {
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
		boolean isWifiConnected = isConnectedOrConnecting(manager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI));
		boolean isGPRSConnected = isConnectedOrConnecting(manager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE));
		if (isWifiConnected)
			return "wifi";
		else if (isGPRSConnected)
			return "mobile";
		// Returns the literal string "null", not a null reference, when nothing is connected.
		return "null";
	}
	

	/** False for a network type the device does not have (null info). */
	private static boolean isConnectedOrConnecting(NetworkInfo info) {
		return info != null && info.isConnectedOrConnecting();
	}

	public static WifiInfo getWifiInfo(Context context)
	{
		WifiInfo wifiInfo = null;
		// Returns null only if isNetworkConnected is false. The info is returned even when Wi-Fi
		// itself is off.
		if (isNetworkConnected(context)) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifi.getConnectionInfo();
		}
		return wifiInfo;
	}
	
	
	public static int getWifiIpAddress(Context context) {
		int ipAddress = 0;
		WifiInfo wifiInfo = getWifiInfo(context);
		// The address is an int in the platform's byte order. This throws if getWifiInfo returned
		// null.
		ipAddress = wifiInfo.getIpAddress();
		return ipAddress;
	}

	public static String getMacAddress(Context context) {
		String macAddress = null;
		WifiInfo wifiInfo = getWifiInfo(context);
		macAddress = wifiInfo.getMacAddress();
		return macAddress;
	}
	

	public static int getLinkSpeed(Context context) {
		int linkSpeed = 0;
		WifiInfo wifiInfo = getWifiInfo(context);
		linkSpeed = wifiInfo.getLinkSpeed();
		return linkSpeed;
	}
	

	public static int getRssi(Context context) {
		int rssi = 0;
		WifiInfo wifiInfo = getWifiInfo(context);
		rssi = wifiInfo.getRssi();
		return rssi;
	}
	
	
	public static void openWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
	}
	
	public static void closeWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(false);
	}
	
}
