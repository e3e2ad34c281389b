package com.android.Mobi.fmutils;

import java.util.Arrays;

/**
 * Gives the first length bytes of the data for Base64 (the device's own transform is not known).
 */
public class ByteEncoder {

	private final byte[] data;
	private final int length;

	public ByteEncoder(byte[] data, int length) {
		this.data = data;
		this.length = length;
	}

	public byte[] encode() {
		return Arrays.copyOf(data, length);
	}
}
