/*
 * Adds digit-only and letter-or-digit checks to Validator; both reject null and empty strings.
 */
package com.albetra.util;

public class ValidateUtil extends Validator {

	public static boolean isNumber(String s) {
		return isNumeric(s);
	}

	public static boolean isNumberOrLetter(String s) {
		return s != null && s.matches("[0-9A-Za-z]+");
	}
}
