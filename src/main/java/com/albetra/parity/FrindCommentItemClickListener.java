package com.albetra.parity;

import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.FMFrindCommentListInfoEntity;

class FrindCommentItemClickListener implements AdapterView.OnItemClickListener {
	final FMFrindCommentActivity activity;

	FrindCommentItemClickListener(FMFrindCommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The list has no header, so the position is the adapter index. A click on the footer, or
			// a failed cast, is caught and only printed.
			FMFrindCommentListInfoEntity listItem = (FMFrindCommentListInfoEntity) activity.allAdapter.getItem(position);
			//打开回复页面
			FMReplyActivity.startReplyActivity(activity, activity.goodsId, listItem.getCommid(), listItem.getCommid(), listItem.getFmUid(), listItem.getPostBy());		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
