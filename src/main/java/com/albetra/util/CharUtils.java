package com.albetra.util;

public class CharUtils {

	/**
	 * False for a surrogate half and for the symbol blocks (U+2100 to U+2BFF) where the one-char
	 * emoji sit; EmojiInputPanel checks such chars against EmojiMap.
	 */
	public static boolean isRegularChar(char c) {
		return !Character.isSurrogate(c) && (c < 0x2100 || c > 0x2BFF);
	}
}
