/*
 * Shows a task prompt with an icon, a title, an HTML explanation and two buttons. The setters
 * return the dialog so they can be chained after construction. Either button dismisses it. Only
 * the right button calls the TaskListener's onConfirm, and only when one was set.
 */
package com.albetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.albetra.FmTmApplication;
import com.albetra.R;

public class TaskDialog extends Dialog implements android.view.View.OnClickListener {

	private Activity activity;
	private Button leftButton;
	private Button rightButton;
	
	private TextView titleView;
	private TextView explainView;
	private NetworkImageView iconView;
	
	private TaskListener callback = null;
	
	public TaskDialog(Activity activity) {
		super(activity, R.style.CustomDialog);
		this.activity = activity;
		
		setContentView(R.layout.dialog_task);
		initViews();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.text_title);
		explainView = (TextView) findViewById(R.id.text_explain);
		iconView = (NetworkImageView) findViewById(R.id.image_taskIcon);
		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * 设置任务Icon
	 */
	public TaskDialog setIcon(String url, ImageLoader l) {
		if(!TextUtils.isEmpty(url)) {
			// With a URL, the default image is cleared and the tag set before loading starts.
			iconView.setDefaultImageResId(0);// 去掉默认图片
			iconView.setmyTag(R.id.image_task_icon);// 手动设置tag
			iconView.setcornerImageUrl(url, l, FmTmApplication.getInstance().getScreenDensity());
		}
		else {
			// With no URL, the loader gets null and the bundled default icon is shown.
			iconView.setcornerImageUrl(null, l, FmTmApplication.getInstance().getScreenDensity());
			iconView.setDefaultImageResId(R.mipmap.icon_welfare_task_default);
		}
		
		return this;
	}
	
	/**
	 *设置标题
	 */
	public TaskDialog setTitle(String title) {
		titleView.setText(title);
		
		return this;
	}
	
	/**
	 *设置任务描述
	 */
	public TaskDialog setExplain(String explain) {
		// The text is parsed as HTML, so markup in it is rendered.
		explainView.setText(Html.fromHtml(explain));
		
		return this;
	}
	
	/**
	 * 设置回调
	 */
	public TaskDialog setCallback(TaskListener listener) {
		callback = listener;
		
		return this;
	}

	@Override
	public void onClick(View v) {
		// Every button dismisses first, whether or not a callback is set.
		dismiss();
		
		switch (v.getId()) {
		case R.id.rightButton:
			if(callback != null) callback.onConfirm();
			break;
		}
	}
	
	/**
	 * Implemented by callers to act when the user confirms the task.
	 */
	public interface TaskListener {
		/**
		 * dialog完成回调
		 */
		public void onConfirm();
	}
}
