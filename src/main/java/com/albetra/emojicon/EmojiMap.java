package com.albetra.emojicon;

/**
 * The emoji the app accepts: Unicode code points in a few emoji blocks. Each lookup returns the
 * code point when it is an emoji and 0 when it is not.
 */
public class EmojiMap {

	// first and last code point of each block: symbols and dingbats, pictographs, emoticons,
	// transport and map, supplemental symbols
	private static final int[] RANGES = { 0x2600, 0x27BF, 0x1F300, 0x1F5FF, 0x1F600, 0x1F64F,
			0x1F680, 0x1F6FF, 0x1F900, 0x1F9FF };

	public static int getCodePointEmoji(int codePoint) {
		for (int i = 0; i < RANGES.length; i += 2) {
			if (codePoint >= RANGES[i] && codePoint <= RANGES[i + 1]) {
				return codePoint;
			}
		}
		return 0;
	}

	public static boolean hasCharEmoji(char c) {
		return getCodePointEmoji(c) != 0;
	}

	public static int getCharEmoji(char c) {
		return getCodePointEmoji(c);
	}
}
