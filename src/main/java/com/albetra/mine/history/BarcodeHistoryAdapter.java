/*
 * Builds each row of the scan history list from an FMHistoryBarcodeEntity and picks one of two
 * layouts by entry type. Type 0 gets a barcode row with goods name and price. Every other type
 * gets a second layout with a title and icon for types 1 to 4, plus the entry's content text. Both
 * layouts draw a thumbnail through HistoryManager and a relative time from formatRelativeDate.
 * Both also draw a check box whose state is read from the hosting FMBarcodeHistoryActivity's edit
 * mode and selected file paths, so notifyDataSetChanged there redraws the selection.
 */
package com.albetra.mine.history;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMHistoryBarcodeEntity;
import com.albetra.view.CustomTextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BarcodeHistoryAdapter extends ArrayAdapter<FMHistoryBarcodeEntity> {
	
	/**
	 * Must be an FMBarcodeHistoryActivity at runtime, because getView casts it to read edit mode
	 * and the selection; any other Activity makes getView throw ClassCastException.
	 */
	private Activity activity;
	/**
	 * Both bitmaps are decoded once in the constructor and shared by every row; the placeholder is
	 * shown before a row's own image is loaded, the no-goods image when there is no path or
	 * loading gives nothing.
	 */
	private Bitmap placeholderBitmap;
	private Bitmap noGoodsBitmap;
	
	private BitmapHelper imageLoader;
	
	/**
	 * Read once when the adapter is built, and used only to shrink one text size in each layout.
	 */
	private int screenWidth = FmTmApplication.getInstance().getScreenWidth();
	
	public BarcodeHistoryAdapter(Activity activity,
			List<FMHistoryBarcodeEntity> objects) {
		// Resource id 0 because getView inflates its own layouts; ArrayAdapter keeps the given
		// list, so getItem reads straight from the list the activity passes in.
		super(activity, 0, objects);
		this.activity = activity;
		imageLoader = FmTmApplication.getInstance().getBitmapCache();
		this.placeholderBitmap=imageLoader.readBitmap(R.drawable.img2);
		this.noGoodsBitmap=imageLoader.readBitmap( R.drawable.no_commodity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		FMHistoryBarcodeEntity entity = getItem(position);
		// Type 0 is a barcode entry and uses the first layout; every other type value, including
		// unknown ones, falls to the second layout.
		if(entity.getType() == 0) {
			view = LayoutInflater.from(activity).inflate(R.layout.barcode_history_list_info, null);
			TextView barcode = (TextView) view.findViewById(R.id.barcode);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView goodsName = (TextView) view.findViewById(R.id.goodsName);
			TextView price =(TextView) view.findViewById(R.id.price);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			ImageView check = (ImageView) view.findViewById(R.id.check);
			
			// Example: a width of 720 keeps the layout's text size, while 540, 1080 or 1440 set
			// the barcode text to 14.
			if (screenWidth >= 1080 || screenWidth == 540) {
				
				barcode.setTextSize(14);
			}
			
			FMBarcodeHistoryActivity fmActivity = (FMBarcodeHistoryActivity) activity;
			if (fmActivity.isEditMode()) {
				// The tag carries the entry's file path; onItemClick reads it back to decide
				// whether a tap selects or unselects the row.
				check.setTag(entity.getFilePath());
				check.setVisibility(View.VISIBLE);

			
				if (fmActivity.getSelectedPaths().contains(
						(String) check.getTag())) {
					check.setBackgroundResource(R.drawable.selected);
				} else {
					check.setBackgroundResource(R.drawable.be_selected);
				}
			} else {
				// An empty tag marks the row as not selectable while edit mode is off.
				check.setTag("");
				check.setVisibility(View.GONE);
			}
			
			time.getPaint().setFakeBoldText(true);
			// With no date the time view keeps whatever text the layout gives it.
			if(!TextUtils.isEmpty(entity.getDate())) { 
				time.setText(formatRelativeDate(entity.getDate()));
			}
			
			if(!TextUtils.isEmpty(entity.getTypeDetail())) {
				  String strBarcode= "条码："+entity.getTypeDetail();
				  barcode.setText(strBarcode);
			}
			
			String displayName = entity.getDisplayContent();
			// Only null switches to the grey no-goods message; an empty name is still shown, as
			// empty text in the dark colour.
			if(displayName != null) {
				goodsName.setTextColor(Color.rgb(51, 51, 51));
				goodsName.setText(displayName);
				
			} else {
				goodsName.setTextColor(Color.rgb(153, 153, 153));
				goodsName.setText(activity.getString(R.string.FMBarcodeHistoryActivity_noGoodsInfo));
			}
			String displayPrice=entity.getOtherDetail();
			// An empty or null price leaves the layout's own price text and colour in place.
			if(!TextUtils.isEmpty(displayPrice)){
				price.setTextColor(getContext().getResources().getColor(R.color.orange));
				price.setText(displayPrice);
			}
			
			String filePath = entity.getFilePath();
			// The placeholder is set first and then replaced in the same call. An exception or a
			// null bitmap both fall back to the no-goods image. Both layouts load through
			// HistoryManager.
			if(TextUtils.isEmpty(filePath)) {
				image.setImageBitmap(noGoodsBitmap);
			} else {
				image.setImageBitmap(placeholderBitmap);
				Bitmap bitmap = null;
				
				try {
					bitmap = HistoryManager.getInstance().loadBitmap(filePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(bitmap == null) {
					image.setImageBitmap(noGoodsBitmap);
				} else {
					image.setImageBitmap(bitmap);
				}
			}
		} else {
			view = LayoutInflater.from(activity).inflate(R.layout.barcode_history_list_info2, null);
		  
		  TextView time = (TextView) view.findViewById(R.id.time);
		  ImageView image = (ImageView) view.findViewById(R.id.image);
		  TextView name = (TextView) view.findViewById(R.id.name);
		  ImageView icon = (ImageView) view.findViewById(R.id.icon);
		  CustomTextView text1 = (CustomTextView) view.findViewById(R.id.text1);
		  ImageView check = (ImageView) view.findViewById(R.id.check);
		  
			// Same width rule as the barcode layout, applied to the type title instead.
			if (screenWidth >= 1080 || screenWidth == 540) {
				
				name.setTextSize(14);
			}
		  // Types 1 to 4 each get their own title string and icon; any other type keeps the
		  // layout's default title and icon.
		  if(entity.getType() == 1) {
			  name.setText(activity.getString(R.string.FMBarcodeHistoryAdapter_card));
			  icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.qr_7));
		  } else if(entity.getType() == 2) {
			  name.setText(activity.getString(R.string.FMBarcodeHistoryAdapter_url));
			  icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.qr_5));
		  }else if(entity.getType() == 3) {
			  name.setText(activity.getString(R.string.FMBarcodeHistoryAdapter_text));
			  icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.qr_15));
		  } else if(entity.getType() == 4) {
			  name.setText(activity.getString(R.string.FMBarcodeHistoryAdapter_huoche));
			  icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.qr_13));
		  }
		  
		  // Type 3 and any type outside 1, 2 and 4 go through setFormattedText with true; types 1,
		  // 2 and 4 use setDisplayText instead.
		  if(entity.getType() != 2&&entity.getType() != 1&&entity.getType() != 4) {
			  if(!TextUtils.isEmpty(entity.getDisplayContent())) {
				  text1.setFormattedText(entity.getDisplayContent(), true);
			  }
		  } else {
			  if(!TextUtils.isEmpty(entity.getDisplayContent())) {
				  text1.setDisplayText(entity.getDisplayContent());
			  }
		  }
		  time.getPaint().setFakeBoldText(true);
		  if(!TextUtils.isEmpty(entity.getDate())) { 
			  time.setText(formatRelativeDate(entity.getDate()));
		  }
			
			// Same image steps as in the barcode layout: placeholder first, then the loaded bitmap
			// or the no-goods image.
			String filePath = entity.getFilePath();
			if(TextUtils.isEmpty(filePath)) {
				image.setImageBitmap(noGoodsBitmap);
			} else {
				image.setImageBitmap(placeholderBitmap);
				Bitmap bitmap = null;
				
				try {
					bitmap = HistoryManager.getInstance().loadBitmap(filePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(bitmap == null) {
					image.setImageBitmap(noGoodsBitmap);
				} else {
					image.setImageBitmap(bitmap);
				}
			}
		  
			// Same edit-mode check box handling as the barcode layout, keyed by the entry's file
			// path.
			FMBarcodeHistoryActivity fmActivity = (FMBarcodeHistoryActivity) activity;
			if (fmActivity.isEditMode()) {
				check.setTag(entity.getFilePath());
				check.setVisibility(View.VISIBLE);

			
				if (fmActivity.getSelectedPaths().contains(
						(String) check.getTag())) {
					check.setBackgroundResource(R.drawable.selected);
				} else {
					check.setBackgroundResource(R.drawable.be_selected);
				}
			} else {
				check.setTag("");
				check.setVisibility(View.GONE);
			}
		  
		}
		
		return view;
	}
	
	/**
	 * 把历史记录的日期转换为相对时间描述：超过30天显示月日，超过一年显示年月日。
	 * @param date 按年、月、日和“时:分”拼成的日期字串
	 * @return 相对时间描述，无法解析时返回空串
	 */
	private String formatRelativeDate(String date) {
        // Stays empty when the record time is now or in the future, since no bucket below matches
        // then.
        String formatedTimeRaw = "";

        if (TextUtils.isEmpty(date)) {
            return "";
        }

        String year = "";
        String month = "";
        String day = "";
        String hour = "";
        String minute = "";

			// The date is cut in four stages, on the localized year, month and day markers from
			// resources and then on a colon; String.split treats each marker as a regular
			// expression. Every stage needs at least two parts and a non-empty remainder,
			// otherwise the later fields stay empty.
			String[] timeStamp = date.split(activity.getString(R.string.year));
			if (timeStamp != null&& timeStamp.length >= 2) {
				year = timeStamp[0];
				if (!TextUtils.isEmpty(timeStamp[1])) {
					timeStamp = timeStamp[1].split(activity.getString(R.string.month));
					if (timeStamp != null && timeStamp.length >= 2) {
						month = timeStamp[0];
						if (!TextUtils.isEmpty(timeStamp[1])) {
							timeStamp = timeStamp[1].split(activity.getString(R.string.day));
							if (timeStamp != null && timeStamp.length >= 2) {
								day = timeStamp[0];
								if (!TextUtils.isEmpty(timeStamp[1])) {
									timeStamp = timeStamp[1].split(":");
									if (timeStamp != null && timeStamp.length >= 2) {
										// substring(1) drops exactly one character after the day
										// marker, so the stored date must have one separator, such
										// as a space, before the hour.
										hour = timeStamp[0].substring(1);
										minute = timeStamp[1];
									}
								}
							}
						}
					}
				}
			}
			// Any piece missing from the stored date ends the method with an empty string, so the
			// row shows no time.
			if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day) ||
					TextUtils.isEmpty(hour) || TextUtils.isEmpty(minute)) {
				return "";
			}
			
			date = year + "-" + month + "-" + day + " "+hour+":"+minute;
			// 获取该条记录到当前长的秒值.
			// 首先将传入的日期字符串转化为时间.
			long messageSecond = 0;
			// Parsing with a ParsePosition returns null on failure instead of throwing, and the
			// pattern is read in the device's default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			ParsePosition pos = new ParsePosition(0);
			if (formatter != null) {
				Date currentTime_2 = formatter.parse(date, pos);
				if (currentTime_2 != null) {
					// 获取其秒值.
					messageSecond = currentTime_2.getTime() / 1000;
				} else {
					return "";
				}
			} else {
				return "";
			}
			long currentSecond = System.currentTimeMillis() / 1000;
			long secondsAgo = currentSecond - messageSecond;
			// Buckets run from widest to narrowest. Example: 40,000,000 seconds ago is at least
			// 365 days (31,536,000 s), so the full year, month and day text is shown. 3,000,000
			// seconds is at least 30 days (2,592,000 s), so only month and day are shown.
			if (secondsAgo > 0) {
				if (secondsAgo >= 24 * 60 * 60 * 365) {
					formatedTimeRaw = year + activity.getString(R.string.year) + month+activity.getString(R.string.month) + day+ activity.getString(R.string.day);

				} else if (secondsAgo >= 24 * 60 * 60 * 30) {
					formatedTimeRaw = month+activity.getString(R.string.month) + day+ activity.getString(R.string.day);

				} else if (secondsAgo >= 24 * 60 * 60
						&& secondsAgo < 24 * 60 * 60 * 30) {
					// Integer division rounds down: 200,000 seconds gives 200000 / 86400 = 2 days.
					int d = (int) (secondsAgo / (24 * 60 * 60));
					formatedTimeRaw = d + activity.getString(R.string.FMBarcodeHistoryAdapter_day_after);
				} else if (secondsAgo >= 60 * 60 && secondsAgo < 24 * 60 * 60) {
					// Example: 7,500 seconds gives 7500 / 3600 = 2 hours.
					int h = (int) (secondsAgo / (60 * 60));
					formatedTimeRaw = h + activity.getString(R.string.FMBarcodeHistoryAdapter_hour_after);
				} else if (secondsAgo >= 60 && secondsAgo < 60 * 60) {
					// Example: 150 seconds gives 150 / 60 = 2 minutes; anything under 60 seconds
					// falls to the just-now text.
					int m = (int) (secondsAgo / 60);
					formatedTimeRaw = m + activity.getString(R.string.FMBarcodeHistoryAdapter_minute_after);
				} else if (secondsAgo < 60) {
					formatedTimeRaw = activity.getString(R.string.FMBarcodeHistoryAdapter_just_now);
				}
			}

		return formatedTimeRaw;
	}
}
