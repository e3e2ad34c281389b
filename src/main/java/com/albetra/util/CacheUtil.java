package com.albetra.util;

public class CacheUtil {

	/**
	 * Reads the reply that FileUtils.writeToFile cached under this name.
	 */
	public static String get(String name) {
		return FileUtils.readFileString(name);
	}
}
