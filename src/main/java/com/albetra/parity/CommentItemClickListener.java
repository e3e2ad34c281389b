package com.albetra.parity;

import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.FMFrindCommentListInfoEntity;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
	final FMFrindCommentActivity activity;
	
	CommentItemClickListener(FMFrindCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The clicked row is the adapter index (the list has no header). Any exception here
			// is printed and the click is dropped.
			FMFrindCommentListInfoEntity entity = (FMFrindCommentListInfoEntity) activity.badAdapter.getItem(position);
			FMReplyActivity.startReplyActivity(activity, activity.goodsId, 
					entity.getCommid(), entity.getCommid(), entity.getFmUid(), entity.getPostBy());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
