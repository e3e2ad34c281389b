/*
 * Keeps two JSON data files, one for city and province data and one for keywords, in an fmdata
 * folder under the app's storage dir, and loads them into the application object. Construction
 * seeds each missing file from a bundled asset. The outdated checks compare a stored file's name
 * suffix with the update stamp in start info, the save methods replace the file under the new
 * stamp, and the load methods parse it with fastjson and hand the content to FmTmApplication.
 * Files are found by name prefix, and each method acts on the first match.
 */
package com.albetra.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.albetra.FmTmApplication;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.KeywordEntity;
import com.albetra.entity.ProvinceListEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LocalDataCache {

	private Context context;

	/**
	 * The application instance must be ready before a cache is built, because dataDir is computed
	 * from its storage dir.
	 */
	public LocalDataCache(Context context) {
		this.context = context;
		// The city asset is seeded only when no cityInfo_ file exists, so a newer file saved under
		// a later stamp is never overwritten by the asset.
		if (!hasCityFile()) {
			copyCityFromAssets();
		}
		if (!hasKeywordFile()) {
			copyKeywordsFromAssets();
		}
	}

	/**
	 * Field initializers run before the constructor body, so dataDir is already set when the
	 * constructor's checks use it.
	 */
	private String dataDir = FmTmApplication.getInstance().getStorageDir()
			+ File.separator + "fmdata";

	// -------- city ---------- //
	private String cityFileName = "cityInfo_20120906";

	/**
	 * Any file whose name contains cityInfo_ counts, whatever its stamp; the folder is created
	 * first, so a fresh install simply gets false.
	 */
	public boolean hasCityFile() {
		ensureDataDir();
		File dir = new File(dataDir);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().contains("cityInfo_")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true only when start info exists, the folder can be listed and no file is named
	 * exactly cityInfo_ plus the province update stamp. For example, with stamp 5 and only
	 * cityInfo_4 present, the file is outdated; without start info the result is false.
	 */
	public boolean isCityFileOutdated() {
		if (FmTmApplication.getInstance().getStartInfo() != null) {
			String cityUpdate = FmTmApplication.getInstance().getStartInfo().getProvinceUpdate();
			ensureDataDir();
			File dir = new File(dataDir);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null) {
					int i = 0, N = files.length;
					for (; i < N; i++) {
						if (files[i].getName().equals("cityInfo_" + cityUpdate)) {
							return false;
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Deletes the old file, then writes a new one under the current province stamp. If writing or
	 * closing fails, the file is deleted again so a partial file is not loaded later. A missing
	 * start info throws inside the try and ends in that same delete.
	 */
	public void saveCityInfo(String cityInfo) {
		BufferedOutputStream bos = null;
		try {
			deleteCityFile();
			bos = new BufferedOutputStream(new FileOutputStream(dataDir
					+ File.separator + "cityInfo_"
					+ FmTmApplication.getInstance().getStartInfo().getProvinceUpdate()));
			bos.write(cityInfo.getBytes());
			bos.flush();

		} catch (Exception e) {
			deleteCityFile();
		} finally {
			try {
				if (bos != null)
					bos.close();
			} catch (Exception e) {
				deleteCityFile();
			}
		}
		
	}

	/**
	 * Streams the bundled asset into the folder under the same name in 10240-byte chunks,
	 * returning false if opening or copying fails. A failure while closing also gives false,
	 * because a return in finally overrides the earlier true.
	 */
	public boolean copyCityFromAssets() {
		BufferedOutputStream bos = null;
		InputStream ins = null;
		try {
			// The folder must already exist; in the constructor, hasCityFile's ensureDataDir call
			// creates it first.
			bos = new BufferedOutputStream(new FileOutputStream(dataDir
					+ File.separator + cityFileName));
			byte[] buffer = new byte[10240];
			ins = context.getResources().getAssets().open(cityFileName);
			int pos = 0;
			while ((pos = ins.read(buffer)) != -1) {
				bos.write(buffer, 0, pos);
			}
			bos.flush();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (bos != null)
					bos.close();
				if (ins != null)
					ins.close();
			} catch (Exception e) {
				return false;
			}
		}

	}

	/**
	 * Deletes only the first file whose name contains cityInfo_ and returns true without checking
	 * the delete result; any further matches are left in place.
	 */
	public boolean deleteCityFile() {
		ensureDataDir();
		File dir = new File(dataDir);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().contains("cityInfo_")) {
						files[i].delete();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reads the first cityInfo_ file whole, decodes it as UTF-8 and, if the text is non-empty,
	 * stores the parsed content as the application's province list. An empty file still returns
	 * true; no match or an exception while reading or parsing returns false. This method does not
	 * create the folder.
	 */
	public boolean loadCityInfo() {
		File dir = new File(dataDir);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String n = files[i].getName();
					if (n.contains("cityInfo_")) {
						FileInputStream is = null;
						try {
							is = new FileInputStream(dataDir
									+ File.separator + n);
							if (is != null) {
								// The buffer is sized from available() and filled by one read
								// call.
								int len = is.available();
								byte[] buffer = new byte[len];
								is.read(buffer, 0, len);
								String cityInfo = org.apache.http.util.EncodingUtils
										.getString(buffer, "UTF-8");
								if (!TextUtils.isEmpty(cityInfo)) {
									BaseEntity<ProvinceListEntity> base = JSON
											.parseObject(
													cityInfo,
													new ProvinceListTypeReference(
															this));
									FmTmApplication.getInstance()
											.setProvinceList(
													base.getResContent());
								}
								is.close();
							}
							return true;
						} catch (Exception e) {
							if (is != null) {
								try {
									is.close();
								} catch (Exception ex) {
								}
							}
							return false;
						}
					}
				}
			}
		}
		return false;
	}

	// ---------- keywords ---------- //
	private String keywordFileName = "keywordsInfo_20120811";

	/**
	 * The same prefix check as hasCityFile, applied to keywordsInfo_ files.
	 */
	public boolean hasKeywordFile() {
		ensureDataDir();
		File dir = new File(dataDir);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().contains("keywordsInfo_")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Keyword copy of the asset, with the same chunked loop and the same rule that a return in
	 * finally overrides as in copyCityFromAssets.
	 */
	public boolean copyKeywordsFromAssets() {
		BufferedOutputStream bos = null;
		InputStream ins = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(dataDir
					+ File.separator + keywordFileName));
			byte[] buffer = new byte[10240];
			ins = context.getResources().getAssets().open(keywordFileName);
			int pos = 0;
			while ((pos = ins.read(buffer)) != -1) {
				bos.write(buffer, 0, pos);
			}
			bos.flush();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (bos != null)
					bos.close();
				if (ins != null)
					ins.close();
			} catch (Exception e) {
				return false;
			}
		}

	}

	/**
	 * Like deleteCityFile, this removes only the first keywordsInfo_ match and reports true
	 * whatever delete returns.
	 */
	public boolean deleteKeywordFile() {
		ensureDataDir();
		File dir = new File(dataDir);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().contains("keywordsInfo_")) {
						files[i].delete();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Keyword counterpart of loadCityInfo: the parsed content goes to FmTmApplication.setKeyword,
	 * and an empty file still counts as loaded.
	 */
	public boolean loadKeywords() {
		File dir = new File(dataDir);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String n = files[i].getName();
					if (n.contains("keywordsInfo_")) {
						FileInputStream is = null;
						try {
							is = new FileInputStream(dataDir
									+ File.separator + n);
							if (is != null) {
								int len = is.available();
								byte[] buffer = new byte[len];
								is.read(buffer, 0, len);
								String keywordsInfo = org.apache.http.util.EncodingUtils
										.getString(buffer, "UTF-8");
								if (!TextUtils.isEmpty(keywordsInfo)) {
									BaseEntity<KeywordEntity> base = JSON
											.parseObject(
													keywordsInfo,
													new KeywordListTypeReference(
															this));
									FmTmApplication.getInstance().setKeyword(
											base.getResContent());
								}
								is.close();
							}
							return true;
						} catch (Exception e) {
							if (is != null) {
								try {
									is.close();
								} catch (Exception ex) {
								}
							}
							return false;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * The local named cityUpdate holds the keyword update stamp, and the file must be named
	 * exactly keywordsInfo_ plus that stamp to count as current.
	 */
	public boolean isKeywordsOutdated() {
		if (FmTmApplication.getInstance().getStartInfo() != null) {
			String cityUpdate = FmTmApplication.getInstance().getStartInfo().getKeywordUpdate();
			ensureDataDir();
			File dir = new File(dataDir);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().equals(
								"keywordsInfo_" + cityUpdate)) {
							return false;
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Keyword counterpart of saveCityInfo: the file is named with the keyword update stamp and
	 * deleted on any write or close failure.
	 */
	public void saveKeywords(String keywordsInfo) {
		BufferedOutputStream bos = null;
		try {
			deleteKeywordFile();
			bos = new BufferedOutputStream(new FileOutputStream(dataDir
					+ File.separator
					+ "keywordsInfo_"
					+ FmTmApplication.getInstance().getStartInfo()
							.getKeywordUpdate()));
			bos.write(keywordsInfo.getBytes());
			bos.flush();

		} catch (Exception e) {
			deleteKeywordFile();
		} finally {
			try {
				if (bos != null)
					bos.close();
			} catch (Exception e) {
				deleteKeywordFile();
			}
		}
	}

	/**
	 * mkdirs also creates any missing parents of the storage path.
	 */
	private void ensureDataDir() {
		File dir = new File(dataDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
