package com.albetra.util;

import android.text.TextUtils;

import com.albetra.FmTmApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class FileUtils {

	/**
	 * Null or empty contents write nothing and leave any existing file untouched. Write and close
	 * errors are swallowed; a failed write leaves no file, neither the old one nor a part. getBytes
	 * uses the default charset, which is the same one readJsonFile decodes with.
	 */
	public static void writeToFile(String fileName, String contents) {
		String saveDir = FmTmApplication.getInstance().getJsonDir();
		String filePath = saveDir + File.separator + fileName;
		if (!TextUtils.isEmpty(contents)) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}

			BufferedOutputStream out = null;
			try {
				OutputStream os = new FileOutputStream(filePath);
				out = new BufferedOutputStream(os);
				if (out != null) {
					out.write(contents.getBytes());
					out.flush();
				}
			} catch (Exception e) {
				file.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * 本地文件存在时返回解析出的JSON，否则返回null
	 * 
	 * @param fileName
	 * @return JSONObject
	 */
	public static JSONObject readJsonFile(String fileName) {
		String saveDir = FmTmApplication.getInstance().getJsonDir();
		String filePath = saveDir + File.separator + fileName; // 文件存在的目录
		JSONObject activity = null;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				InputStream inputStream = new FileInputStream(file);
				if (inputStream != null) {
					// Reads the whole file in 10 KB chunks. An empty file returns null. Any read
					// or JSON error prints and returns null.
					byte[] buffer = new byte[10 * 1024];
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					int len;
					while ((len = inputStream.read(buffer)) != -1) {
						bytes.write(buffer, 0, len);
					}
					inputStream.close();
					String str = bytes.toString();

					if (!TextUtils.isEmpty(str)) {
						activity = new JSONObject(str);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activity;
	}

	 
	/**
	 * Returns the JSON re-serialised by JSONObject, not the raw file text, so formatting may
	 * differ. A missing or invalid file gives null.
	 */
	public static String readFileString(String fileName) {
		JSONObject object = readJsonFile(fileName);
		if(object != null) {
			return object.toString();
		}
		return null;
	}
 
}
