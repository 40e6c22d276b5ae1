package com.gardevio.utils;

import org.json.JSONObject;

/** 字符串判断 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** A JSON answer counts as empty when it is missing or has no keys. */
	public static boolean isNotEmpty(JSONObject json) {
		return json != null && json.length() > 0;
	}
}
