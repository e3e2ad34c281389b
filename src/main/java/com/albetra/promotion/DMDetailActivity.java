package com.albetra.promotion;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.toolbox.FileDownloader;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.posterview.PagerView;
import com.albetra.view.posterview.ToolBarRetrievalView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads one DM flyer page by page. The flyer's zip (downloadUrl) is downloaded once into the
 * storage folder "dm" and its pictures, in the zip's order, are the pages; the seek bar below
 * shows them as thumbnails.
 */
public class DMDetailActivity extends BaseActionBarActivity {
	Handler handler;
	Handler delayHandler;
	PagerView pagerView;
	ToolBarRetrievalView toolBar;
	private RequestQueue requestQueue;
	private TextView emptyText;
	private File zipFile;
	private File pageDir;
	private boolean fullScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_detail);
		setMiddleView(FmTmApplication.getInstance().createTitleView(getIntent().getStringExtra("shopname")));
		handler = new DMDetailMessageHandler(this);
		delayHandler = new DMDetailHandler(this);
		requestQueue = RequestFactory.newRequestQueue(this);

		emptyText = (TextView) findViewById(R.id.text_empty);
		pagerView = (PagerView) findViewById(R.id.pager_view);
		pagerView.setOnPageChangeListener(new DMDetailPageListener(this));
		pagerView.setOnTapListener(new DMDetailPagerListener(this));
		toolBar = (ToolBarRetrievalView) findViewById(R.id.tool_bar);
		toolBar.setOnSeekBarChangeListener(new DMDetailSeekBarListener(this));
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new DMDetailUiVisibilityListener(this));

		File dmDir = new File(FmTmApplication.getInstance().getStorageDir(), "dm");
		dmDir.mkdirs();
		int pdmid = getIntent().getIntExtra("pdmid", 0);
		zipFile = new File(dmDir, pdmid + ".zip");
		pageDir = new File(dmDir, "" + pdmid);
		if (zipFile.exists()) {
			loadPictures();
		} else {
			new FileDownloader(requestQueue).add(zipFile.getPath(), getIntent().getStringExtra("downloadUrl"),
					new DMDetailCallback(this));
		}
	}

	boolean isFullScreen() {
		return fullScreen;
	}

	void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		getWindow().getDecorView().setSystemUiVisibility(fullScreen ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0);
	}

	void showEmptyState() {
		pagerView.setVisibility(View.GONE);
		toolBar.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
	}

	/**
	 * Unpacks the downloaded zip (pages already unpacked are kept) and shows its pictures.
	 */
	void loadPictures() {
		ArrayList<String> paths = new ArrayList<String>();
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			pageDir.mkdirs();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File page = new File(pageDir, entry.getName());
				// An entry naming a folder, or a place outside the flyer's folder, is no page.
				if (entry.isDirectory() || !page.getCanonicalPath().startsWith(pageDir.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (!page.exists()) {
					page.getParentFile().mkdirs();
					File part = new File(page.getPath() + ".part");
					InputStream in = zip.getInputStream(entry);
					try {
						FileOutputStream out = new FileOutputStream(part);
						try {
							byte[] buffer = new byte[8192];
							int count;
							while ((count = in.read(buffer)) != -1) {
								out.write(buffer, 0, count);
							}
						} finally {
							out.close();
						}
					} catch (IOException e) {
						part.delete();
						throw e;
					} finally {
						in.close();
					}
					if (!part.renameTo(page)) {
						part.delete();
						throw new IOException("Cannot store page " + page.getPath());
					}
				}
				paths.add(page.getPath());
			}
			zip.close();
		} catch (IOException e) {
			zipFile.delete();
			paths.clear();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
		if (paths.isEmpty()) {
			showEmptyState();
			return;
		}
		ArrayList<String> urls = new ArrayList<String>();
		for (String path : paths) {
			urls.add("sdcard://" + path);
		}
		pagerView.setImages(urls, paths, requestQueue);
		toolBar.setList(paths);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			exit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void changeSkin() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		delayHandler.removeMessages(0);
		requestQueue.stop();
	}
}
