/*
 * Each check returns false for null and otherwise needs its pattern to match the whole string, not
 * just part of it.
 */
package com.albetra.util;

import java.util.regex.Pattern;

/**
 * Input checks for the code-creation, search and account forms.
 */
public class Validator {

	/**
	 * Accepts eleven digits alone, three to eight digits, or digit groups joined by hyphens, the
	 * last group taking one to four digits.
	 */
	private static final Pattern PHONE = Pattern.compile("(\\d{11})|^((\\d{3,8})|(\\d{11,12})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$");
	/**
	 * Local part of letters, digits, underscore, hyphen and dot; domain of dotted labels or a
	 * bracketed numeric start; ending in two to four letters or one to three digits.
	 */
	private static final Pattern EMAIL = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	private static final Pattern URL = Pattern.compile("((https|http|ftp|rtsp|mms)?://)?(([0-9a-z_!~*'().&=+$%-]+:)?([0-9a-z_!~*'().&=+$%-]+@)?([0-9a-z_!~*'().&=+$%-]))?(\\w+([-.]\\w+)*[/.].\\w+([-.]\\w+)*)([^,; \\r\\n]*)");

	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	public static boolean isUrl(String s) {
		return s != null && URL.matcher(s).matches();
	}

	public static boolean isNumeric(String s) {
		// An empty string fails, since the pattern needs at least one digit.
		return s != null && s.matches("[0-9]+");
	}
}
