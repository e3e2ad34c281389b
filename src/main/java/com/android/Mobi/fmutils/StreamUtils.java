package com.android.Mobi.fmutils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	/**
	 * Reads the whole entity. A stream that breaks off gives what was read so far, which the
	 * parser then rejects.
	 */
	public static byte[] toByteArray(HttpResponse httpResponse) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		HttpEntity entity = httpResponse.getEntity();
		if (entity == null) {
			return bytes.toByteArray();
		}
		try {
			InputStream in = entity.getContent();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			in.close();
		} catch (IOException e) {
			FMLog.debug("Error reading response: %s", e.toString());
		}
		return bytes.toByteArray();
	}
}
