package com.albetra.emojicon.emoji;

/**
 * One emoji, held as the Unicode text it stands for.
 */
public class Emojicon {

	private String emoji;

	public Emojicon(int codePoint) {
		this.emoji = new String(Character.toChars(codePoint));
	}

	public String getEmoji() {
		return emoji;
	}

	/**
	 * The emoji text, which is what the grid's cells show.
	 */
	@Override
	public String toString() {
		return emoji;
	}
}
