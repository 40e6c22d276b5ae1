package com.gardevio.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 手机号与短信验证码 */
public class VerificationMobileUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/** The verification code in an SMS of ours, or "" when there is none. */
	public static String patternCode(String smsBody) {
		if (smsBody == null) {
			return "";
		}
		Matcher matcher = CODE.matcher(smsBody);
		return matcher.find() ? matcher.group() : "";
	}
}
