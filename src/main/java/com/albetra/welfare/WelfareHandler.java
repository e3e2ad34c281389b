/*
 * Dispatches the welfare screen's messages. Message 1 reports a load failure, 2 and 4 carry
 * task-list JSON, 3 carries the exchange-list JSON, and 5 reloads the tasks. A task-list reply
 * that parseTaskList accepts is stored both in the application cache and in a file, keyed by the
 * activity's simple class name. A reply it rejects switches the screen to its offline state.
 */
package com.albetra.welfare;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ExchangeBcEntity;
import com.albetra.util.FileUtils;

import java.util.List;

class WelfareHandler extends Handler {
	final WelfareActivity activity;
	
	WelfareHandler(WelfareActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1: {
			// The pull-to-refresh is ended and the progress overlay hidden on failure, so neither
			// loading indicator stays up. The toast text is chosen by network state 211, as on the
			// sign-in screen.
			if (activity.pullRefreshScrollView.isRefreshing()) {
				activity.pullRefreshScrollView.onRefreshComplete();
			}
			activity.progressLayout.setVisibility(View.GONE);
			if (FmTmApplication.getInstance().getNetworkState() == 211) {
				Toast.makeText(activity, activity.getString(R.string.get_data_fail), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT)
						.show();
			}
		}
			break;
		case 2: {
			if (activity.pullRefreshScrollView.isRefreshing()) {
				activity.pullRefreshScrollView.onRefreshComplete();
			}
			String responseString = (String) msg.obj;
			// Only a reply that parses is written to the cache and the file, so a rejected reply
			// does not overwrite the last stored copy.
			if (activity.parseTaskList(responseString)) {
				FmTmApplication.getInstance().putCache(WelfareActivity.class.getSimpleName(), responseString);
				FileUtils.writeToFile(WelfareActivity.class.getSimpleName(), responseString);
			} else
				activity.showOfflineState();

			break;
		}
		case 3: {
			String responseString = (String) msg.obj;
			// The type reference keeps the nested generic type, so resContent is built as an
			// ExchangeBcEntity. A null parse result is skipped.
			BaseEntity<ExchangeBcEntity> exchangeBcEntity = JSON.parseObject(responseString,
					new ExchangeBcTypeReference(this));
			if (exchangeBcEntity != null) {
				// The reply is cached under "exchangebc" only when the result code is 0 and
				// content is present. A null or empty name list leaves the scrolling text as it
				// was.
				if (exchangeBcEntity.getResCode() == 0 && exchangeBcEntity.getResContent() != null) {
					FmTmApplication.getInstance().putCache("exchangebc", responseString);
					List<String> strList = exchangeBcEntity.getResContent().getNamelist();
					if (strList != null && strList.size() > 0) {
						activity.scrollText.setTextArray(strList);
					}

				}
			}
		}
			break;
		// Same as message 2, with one extra step after a successful parse. When today's check-in
		// flag is not 1, it opens the sign-in screen with request code 4, passing the current
		// score and the check-in count, score and points.
		case 4: {
			if (activity.pullRefreshScrollView.isRefreshing()) {
				activity.pullRefreshScrollView.onRefreshComplete();
			}
			String responseString = (String) msg.obj;
			if (activity.parseTaskList(responseString)) {
				FmTmApplication.getInstance().putCache(WelfareActivity.class.getSimpleName(), responseString);
				FileUtils.writeToFile(WelfareActivity.class.getSimpleName(), responseString);
	
				if (activity.taskListEntity.getCheckinToday() != 1) {
					Intent intent = new Intent(activity, SignActivity.class);
	
					intent.putExtra("score", activity.userScore);
					intent.putExtra("checkinCnt", activity.taskListEntity.getCheckinCnt());
					intent.putExtra("checkinScore", activity.taskListEntity.getCheckinScore());
					intent.putExtra("checkinPoints", activity.taskListEntity.getCheckinPoints());
					
					activity.startActivityForResult(intent, 4);
				}
			}
				
			break;
		}
		// RatingCallback posts this message after a rating reply.
		case 5:{
			activity.reloadTasks();
			break;
		}
		default:
				break;
		}
		super.handleMessage(msg);
	};
}
