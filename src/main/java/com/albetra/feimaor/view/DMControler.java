/*
 * Builds a control overlay for paging through the image files in one directory. loadDirectory
 * lists and sorts the file paths and rates the device as low, mid or high from SDK level, max
 * memory and CPU cores. It then builds a top bar with back and toggle buttons, a bottom bar, a
 * thumbnail strip, a preview strip and a page indicator, and restores the saved page index and
 * show state from the "settings" preferences. Touches on the bottom bars turn an X position into a
 * page index and call showPage, which redraws the indicator and preview and starts a
 * PageChangeThread. loadDirectory must run, and a listener must be set, before any touch, click or
 * toggle arrives, since those paths use the views it creates and call the listener directly.
 */
package com.albetra.feimaor.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.ImageListener;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.loader.CachedImageLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.sale.FMDM_land;
import com.albetra.feimaor.sale.FMDM_pr;
import com.albetra.feimaor.util.FMUtil;
import com.albetra.tiaomabijia.R;

import java.io.File;

/**
 * DM 控制条
 */
public class DMControler extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Kept so the views built later in loadDirectory, and the preference reads and writes, have a
	 * Context.
	 */
	Context context;

	/**
	 * 屏幕密度
	 */
	private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	/**
	 * 屏幕方向
	 */
	private int orientation;
	/**
	 * 屏幕长宽
	 */
	private int screenSize;

	/**
	 * Number of entries listed in the directory; also the page count shown and the divisor for
	 * thumbnail spacing.
	 */
	private int fileCount = 0;
	/**
	 * 当前浏览页索引
	 */
	private int currentIndex = 0;

	/**
	 * 可视缩略图个数
	 */
	private int visibleCount = 0;
	/**
	 * 最大可视缩略图个数
	 */
	private int maxVisibleThumbs = 0;

	/**
	 * 顶部条
	 */
	private RelativeLayout topBar;
	/**
	 * 底部条
	 */
	private RelativeLayout bottomBar;
	/**
	 * 缩略图条
	 */
	private RelativeLayout thumbnailBar;
	/**
	 * 页码指示器
	 */
	private TextView pageIndicator;
	/**
	 * 当前页预览条
	 */
	private AbsoluteLayout previewLayout;
	/**
	 * 切换按钮
	 */
	private Button toggleButton;
	/**
	 * 返回按钮 id
	 */
	private final int prevButtonId = -1;
	/**
	 * 切换按钮 id
	 */
	private final int toggleButtonId = -2;

	/**
	 * showState 显示状态
	 */
	private boolean showState = true;
	// 文件路径
	String dirPath;
	/**
	 * 图片路径数组
	 */
	private String[] filePaths;
	/**
	 * 菜单项间的相隔距离
	 */
	private float itemSpacing;

	/**
	 * 图片选择切换监听
	 */
	private OnPageChangeListener pageChangeListener;

	/**
	 * Created in loadDirectory and handed to the CachedImageLoader that fetches thumbnails and
	 * previews.
	 */
	private RequestQueue cacheUtil;

	/**
	 * 图片下载器
	 */
	private ImageLoader imageLoader;

	/**
	 * Supplies the CPU core count and max memory that loadDirectory uses to rate the device.
	 */
	private FMUtil deviceInfo = FeimaorApplication.getInstance().getUtil();

	/**
	 * 机器等级
	 */
	private int deviceLevel;
	/**
	 * 普通机型
	 */
	private final int levelLow = 1;
	/**
	 * 中级机型
	 */
	private final int levelMid = 2;
	/**
	 * 高级机型，内存较大且CPU多核
	 */
	private final int levelHigh = 3;

	/**
	 * The constructors only keep the context; no child views exist until loadDirectory runs.
	 */
	public DMControler(Context context) {
		super(context);
		this.context = context;
	}

	public DMControler(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public DMControler(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 排序字符串数组
	 * 
	 * @param array
	 *            字符串数组
	 * @param num
	 *            length
	 */
	private static void sortStrings(String[] array, int num) {
		// Bubble sort in ascending String.compareTo order over the first num elements; each outer
		// pass moves the largest remaining path to the end, e.g. ["b","a","c"] becomes
		// ["a","b","c"] after one pass, and num of 0 or 1 leaves the array untouched.
		String buffer;
		int i;
		int j;

		for (i = 0; i < num - 1; i++) {
			for (j = 0; j < num - i - 1; j++) {
				if (array[j + 1].compareTo(array[j]) < 0) {
					buffer = array[j + 1];
					array[j + 1] = array[j];
					array[j] = buffer;
				}
			}
		}
	}

	/**
	 * 加载目录文件
	 * 
	 * @param path
	 *            文件路径
	 * @param orientation
	 *            屏幕方向
	 */
	public final void loadDirectory(String path, int orientation) {
		this.orientation = orientation;
		dirPath = path;
		// Tiering: SDK below 14 or ram of 32 or less gives low; ram from 33 to 64 gives mid only
		// with more than one core; above 64 gives high unless there is a single core, which gives
		// mid. For example, ram 48 with 4 cores is mid.
		int cpuCore = deviceInfo.getCpuCores();
		int ram = deviceInfo.getMaxMemory();

		/**
		 * 机器等级
		 */
		if (Build.VERSION.SDK_INT < 14 || ram <= 32) {
			deviceLevel = levelLow;
		} else if (ram > 32 && ram <= 64) {
			if (cpuCore > 1) {
				deviceLevel = levelMid;
			} else {
				deviceLevel = levelLow;
			}
		} else {
			if (cpuCore == 1) {
				deviceLevel = levelMid;
			} else {
				deviceLevel = levelHigh;
			}
		}

		// The memory cache is prepared before the loader that reads from it is built.
		FeimaorApplication.getInstance().memCache.prepare();

		cacheUtil = NetworkUtil.newRequestQueue(context);

		imageLoader = new CachedImageLoader(cacheUtil, FeimaorApplication.getInstance().memCache);

		// Orientation 0 uses the screen width, any other value the height; this span feeds the
		// thumbnail count and the preview offsets.
		if (orientation == 0) {
			screenSize = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
		} else {
			screenSize = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
		}

		File file = new File(path);

		// If the path does not exist or listFiles returns null, no views are built and showPage
		// later returns early because pageIndicator is still null.
		if (file.exists()) {

			File[] files = file.listFiles();
			if (files != null) {
				fileCount = files.length;
				filePaths = new String[fileCount];
				for (int i = 0; i < fileCount; i++) {

					String filePath = files[i].getAbsolutePath();

					filePaths[i] = filePath;
				}
				// Sorting fixes page order by path name, so a saved index refers to the same file
				// every time the directory is loaded.
				sortStrings(filePaths, fileCount);
			} else {
				return;
			}

			/**
			 * 通知DM页面
			 */
			Message msg = new Message();
			// Each non-null handler is sent what -3; a Message can be queued only once, so the
			// second handler gets its own instance.
			msg.what = -3;

			if (FMDM_pr.handler != null) {
				FMDM_pr.handler.sendMessage(msg);
			}
			Message msg1 = new Message();
			msg1.what = -3;
			if (FMDM_land.handler != null) {
				FMDM_land.handler.sendMessage(msg1);
			}

			/**
			 * 设置菜单
			 */
			topBar = new RelativeLayout(context);
			bottomBar = new RelativeLayout(context);
			thumbnailBar = new RelativeLayout(context);
			previewLayout = new AbsoluteLayout(context);

			bottomBar.setGravity(Gravity.CENTER);
			// Touches on the bottom bar and the thumbnail strip both go to onTouch, which picks a
			// page from the X position.
			bottomBar.setOnTouchListener(this);
			thumbnailBar.setOnTouchListener(this);

			// 设置菜单色彩
			topBar.setBackgroundColor(Color.argb(0xE5, 0xFF, 0xFF, 0xFF));
			bottomBar.setBackgroundColor(Color.argb(0xE5, 0xFF, 0xFF, 0xFF));

			/**
			 * 布置顶部菜单条
			 */
			// 返回按钮
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (50 * density), (int) (44.6 * density));
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			buttonParams.setMargins((int) (10 * density), 0, 0, 0);

			Button prevButton = new Button(context);
			// The negative ids let onClick tell the two buttons apart with a switch.
			prevButton.setId(prevButtonId);
			prevButton.setOnClickListener(this);
			prevButton.setBackgroundResource(R.drawable.fm_browser_previous);
			topBar.addView(prevButton, buttonParams);

			// 切换按钮
			buttonParams = new RelativeLayout.LayoutParams((int) (60 * density), (int) (33.33 * density));
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			buttonParams.setMargins(0, 0, (int) (10 * density), 0);

			toggleButton = new Button(context);
			toggleButton.setId(toggleButtonId);
			toggleButton.setOnClickListener(this);
			toggleButton.setBackgroundResource(R.drawable.fm_browser_show);
			topBar.addView(toggleButton, buttonParams);

			// 菜单条上的灰色分割线
			TextView topLine = new TextView(context);
			topLine.setBackgroundColor(Color.rgb(0xCC, 0xCC, 0xCC));
			RelativeLayout.LayoutParams menuLineParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			menuLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			topBar.addView(topLine, menuLineParams);

			// 获取页码信息
			SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

			// 获得菜单条索引
			currentIndex = prefs.getInt(dirPath + "dmThumbnailIndex", 0);

			// The index is read under dirPath + "dmThumbnailIndex" (default 0) and shown 1-based,
			// e.g. saved index 2 with 10 files reads "3 of 10".
			int pageNumber = currentIndex + 1;

			// 页指示器
			pageIndicator = new TextView(context);
			pageIndicator.setText(pageNumber + " of " + fileCount);
			pageIndicator.setTextColor(Color.WHITE);
			pageIndicator.setTextSize(18);
			pageIndicator.setBackgroundColor(Color.argb(128, 0, 0, 0));
			pageIndicator.setPadding((int) (15 * density), (int) (4 * density), (int) (15 * density), (int) (4 * density));

			RelativeLayout.LayoutParams pageIndicatorParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pageIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			pageIndicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The 80dp bottom margin keeps the indicator above the 60dp bottom bar.
			pageIndicatorParams.setMargins(0, 0, 0, (int) (80 * density));

			// 将控件添加到视图
			RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) (44.6 * density));
			topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					

			RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) (60 * density));
			bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			bottomBar.setPadding((int) (5 * density), 0, (int) (5 * density), 0);

			RelativeLayout.LayoutParams thumbnailBarParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (60 * density));
			thumbnailBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			thumbnailBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) (60 * density));
			previewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			addView(topBar, topBarParams);
			addView(bottomBar, bottomBarParams);
			// The thumbnail strip is attached only on SDK 14 and up, so every visibility change on
			// it carries the same guard; below 14 the device is rated low, so layoutThumbnails
			// adds no thumbnails.
			if (Build.VERSION.SDK_INT >= 14) {
				addView(thumbnailBar, thumbnailBarParams);
			}
			// The preview strip and indicator are added after the bars, so they draw on top of
			// them.
			addView(previewLayout, previewLayoutParams);
			addView(pageIndicator, pageIndicatorParams);

			/**
			 * 根据保存的显示状态设置菜单
			 */
			boolean enterFirst = prefs.getBoolean("firstEnter", false);
			// The show state is stored per orientation with a default of true; it is applied to
			// the views only while "firstEnter" is false, otherwise the views keep their default
			// visibility.
			showState = prefs.getBoolean("showState" + orientation, true);

			if (enterFirst == false) {
				if (showState) {
					pageIndicator.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= 14) {
						thumbnailBar.setVisibility(View.VISIBLE);
					}
					previewLayout.setVisibility(View.VISIBLE);
					toggleButton.setBackgroundResource(R.drawable.fm_browser_hid);
				} else {
					pageIndicator.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					if (Build.VERSION.SDK_INT >= 14) {
						thumbnailBar.setVisibility(View.GONE);
					}
					previewLayout.setVisibility(View.GONE);
					toggleButton.setBackgroundResource(R.drawable.fm_browser_show);
				}
			}

			layoutThumbnails();
		}
	}

	/**
	 * 布局缩略图到底部条
	 */
	private void layoutThumbnails() {
		// The low tier gets no thumbnails but still reaches showPage. maxVisibleThumbs =
		// floor((screenSize - 10dp) / 34dp); at density 2 and screenSize 720 that is 700 / 68 =
		// 10. With 25 files, itemSpacing = (10*68 - 82) / 24 ≈ 24.9px; with 10 files or fewer it
		// is 34dp.
		if (deviceLevel > levelLow) {
			maxVisibleThumbs = ((int) (screenSize - 10 * density)) / ((int) (34 * density));
			if (fileCount > maxVisibleThumbs) {
				itemSpacing = ((maxVisibleThumbs * 34 * density) - 41 * density) / (fileCount - 1);
				visibleCount = maxVisibleThumbs;
			} else {
				visibleCount = fileCount;
				itemSpacing = 34 * density;
			}

			// Only the first visibleCount files get a thumbnail, each placed 34dp after the
			// previous one, while itemSpacing spreads the touch targets over all fileCount pages.
			for (int i = 0; i < visibleCount; i++) {

				ImageView thumbnail = new ImageView(context);
				Bitmap bitmapTemp;
				String imageUrl = "sdcard://" + filePaths[i];
				try{
					bitmapTemp = FeimaorApplication.getInstance().memCache.getBitmap(imageUrl);
					if (bitmapTemp != null) {
						thumbnail.setImageBitmap(bitmapTemp);
					} else {
						ImageListener loadOptions = ImageLoader.getImageListener(thumbnail, R.drawable.fm_browser_loading, R.drawable.fm_browser_nopic);
						imageLoader.get(imageUrl, loadOptions, (int) (37.5 * density), (int) (37.5 * density));
					}
				}catch(Exception e){
					
				}

				thumbnail.setBackgroundResource(R.drawable.browser_select);
				RelativeLayout.LayoutParams thumbnailParams = new RelativeLayout.LayoutParams((int) (30 * density), (int) (40 * density));

				thumbnailParams.addRule(RelativeLayout.CENTER_VERTICAL);
				thumbnailParams.setMargins((int) (34 * density) * i, 0, 0, 0);

				thumbnailBar.addView(thumbnail, thumbnailParams);
			}
		}
		// Shows the restored page even when no thumbnails were laid out.
		showPage(currentIndex);
	}

	/**
	 * 显示页切换
	 * 
	 * @param pageIndex
	 *            页索引
	 */
	public final void showPage(int pageIndex) {
		// The index is stored before the checks, so getCurrentIndex returns the requested value
		// even when the checks below return early.
		currentIndex = pageIndex;

		// 验证参数值
		if (pageIndicator == null || filePaths == null || pageIndex < 0 || pageIndex >= filePaths.length) {
			return;
		}

		pageIndicator.setText((pageIndex + 1) + " of " + fileCount);

		// Only mid and high devices draw the preview; previewLayout is cleared first so one
		// preview and one divider remain.
		if (deviceLevel >= levelMid) {
			// 显示当前页预览
			previewLayout.removeAllViews();

			int previewMargin = 0;
			if (fileCount > visibleCount) {
				// The preview sits above the page's slot: with screenSize 720, density 2, 10
				// visible thumbnails and spacing 24.9, the base is (720 - 680 + 8) / 2 = 24, so
				// page 5 lands at 24 + 124.5 ≈ 148px. With 5 files at 68px spacing, the base is
				// (720 - 340 + 8) / 2 = 194, so page 2 lands at 330px.
				previewMargin = (int) (((screenSize - (maxVisibleThumbs * 34 * density) + 4 * density) / 2) + pageIndex * itemSpacing);
			} else {
				previewMargin = (int) (((screenSize - (fileCount * itemSpacing) + 4 * density) / 2) + pageIndex * itemSpacing);
			}
			ImageView preview = new ImageView(context);
			preview.setBackgroundResource(R.drawable.browser_select);

			Bitmap bitmapTemp;
			try{
				String imageUrl = "sdcard://" + filePaths[pageIndex];
				bitmapTemp = FeimaorApplication.getInstance().memCache.getBitmap(imageUrl);
				if (bitmapTemp != null) {
					preview.setImageBitmap(bitmapTemp);
				} else {
					ImageListener loadOptions = ImageLoader.getImageListener(preview, R.drawable.fm_browser_loading, R.drawable.fm_browser_nopic);
					imageLoader.get(imageUrl, loadOptions);
				}
			}catch(Exception e){
				
			}


			AbsoluteLayout.LayoutParams previewParams = new AbsoluteLayout.LayoutParams((int) (37.5 * density), (int) (50 * density),
					previewMargin, (int) (5 * density));

			previewLayout.addView(preview, previewParams);

			TextView topLine = new TextView(context);
			topLine.setBackgroundColor(Color.rgb(0xCC, 0xCC, 0xCC));
			RelativeLayout.LayoutParams menuLineParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			menuLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			previewLayout.addView(topLine, menuLineParams);
		}

		// 新建变换线程
		Thread updateThread = new PageChangeThread(this, currentIndex);
		updateThread.start();
	}

	/**
	 * 取得当前图片索引
	 */
	public final int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * 取得显示状态
	 */
	public final boolean isShowState() {
		return showState;
	}

	/**
	 * toggle Visibility 切换显示与隐藏
	 */
	public final void toggleVisibility() {

		// The flip updates every panel and the toggle icon, tells the listener, then saves the
		// state under the per-orientation key that loadDirectory reads; commit writes
		// synchronously.
		if (showState) {
			pageIndicator.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= 14) {
				thumbnailBar.setVisibility(View.GONE);
			}
			previewLayout.setVisibility(View.GONE);
			toggleButton.setBackgroundResource(R.drawable.fm_browser_show);
			showState = false;
		} else {
			pageIndicator.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= 14) {
				thumbnailBar.setVisibility(View.VISIBLE);
			}
			previewLayout.setVisibility(View.VISIBLE);
			toggleButton.setBackgroundResource(R.drawable.fm_browser_hid);
			showState = true;
		}

		pageChangeListener.onShowStateChanged(showState);
		SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefeditor = prefs.edit();
		String showKey = "showState" + orientation;
		prefeditor.putBoolean(showKey, showState);
		prefeditor.commit();
	}

	/**
	 * 点击缩略图条切换页面
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// The X position, relative to the touched bar, is divided by itemSpacing; e.g. x = 100
		// with spacing 24.9 picks page 4. Out-of-range or unchanged indices skip showPage.
		int choice = (int) (motionEvent.getX() / itemSpacing);
		if (choice >= 0 && choice < fileCount && currentIndex != choice) {
			currentIndex = choice;
			showPage(choice);
		}

		// High devices report on every touch event, mid devices only on ACTION_UP or
		// ACTION_CANCEL, and low devices never do.
		if (deviceLevel > levelMid || ((deviceLevel == levelMid) && (MotionEvent.ACTION_UP == motionEvent.getAction() || MotionEvent.ACTION_CANCEL == motionEvent
						.getAction()))) {
			pageChangeListener.onPageChanged(currentIndex);
		}
		// Returning true consumes the event, so the bar keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the negative ids set in loadDirectory; other ids are ignored.
		switch (v.getId()) {
		case toggleButtonId:
			toggleVisibility();
			break;
		case prevButtonId:
			pageChangeListener.onBack();
			break;
		default:
			break;
		}
	}

	/**
	 * The listener receives page changes, show-state changes and back presses; it must be set
	 * before any of these fire.
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}
}
