/*
 * Keeps the comment screen's four lists (all, good, average, bad) in step with posted events.
 * Codes 1 to 4 only refresh one adapter. Code 5 takes a new comment as a JSONObject, files it by
 * grade, inserts it into the list of the tab being shown and updates the per-tab counters. Code 6
 * adds a good or bad vote to one row of the shown list. All state lives in fields of the owning
 * FMFrindCommentActivity, which this handler reads and writes directly.
 */
package com.albetra.parity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.albetra.entity.FMFrindCommentListEntity;
import com.albetra.entity.FMFrindCommentListInfoEntity;

import org.json.JSONObject;

class CommentMessageHandler extends Handler {
	final FMFrindCommentActivity activity;
	
	CommentMessageHandler(FMFrindCommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		// Codes 1 to 4 map to the all, good, average and bad adapters; a null adapter means that
		// list is not built yet, so nothing is refreshed.
		switch (message.what) {
		case 1:
			if (activity.allAdapter != null) {
				activity.allAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if (activity.goodAdapter != null) {
				activity.goodAdapter.notifyDataSetChanged();
			}
			break;
		case 3:
			if (activity.middleAdapter != null) {
				activity.middleAdapter.notifyDataSetChanged();
			}
			break;
		case 4:
			if (activity.badAdapter != null) {
				activity.badAdapter.notifyDataSetChanged();
			}
			break;
		case 5:
			// The org.json object is turned back into text so fastjson can bind it to the entity
			// type; a null obj skips the whole case, counters included.
			JSONObject commentObject = (JSONObject) message.obj;
			if (commentObject != null) {
				FMFrindCommentListInfoEntity info = (FMFrindCommentListInfoEntity) JSON.parseObject(commentObject.toString(), new CommentInfoTypeReference(this));
				// Grade buckets: above 3 is good, below 2 is bad, and 2 through 3 inclusive is
				// average; e.g. 3.5 is good, 3 is average, 1.5 is bad.
				float grade = info.getGrade();
				
				if (grade > 3) { // good comment
					// commentType is the tab being shown (0 good, 1 average, 2 bad, 3 all); the
					// comment enters a list only while its tab is shown, otherwise only the
					// counter moves. If the list exists but its adapter is null, nothing is
					// inserted.
					if (activity.commentType == 0) {
						if (activity.goodComments != null) { // created
							if (activity.goodAdapter != null) {
								activity.goodComments.insertComment(info);
								activity.goodAdapter.notifyDataSetChanged();
							}
						} else { // create now
							// With no list yet, the comment becomes the first entry of a new list
							// and showGoodList builds the view for it.
							activity.goodComments = new FMFrindCommentListEntity(info);
							activity.showGoodList();
						}
					}
					activity.goodCount += 1;
					// totalCount is not yet incremented for this comment, hence the +1: with 10
					// total and 4 good before, tab 0 gets 5 and 11.
					activity.menusView.setItemCounts(0, activity.goodCount, activity.totalCount + 1);
				} else if (grade < 2) { // bad comment
					if (activity.commentType == 2) {
						if (activity.badComments != null) { // created
							if (activity.badAdapter != null) {
								activity.badComments.insertComment(info);
								activity.badAdapter.notifyDataSetChanged();
							}
						} else { // create now
							activity.badComments = new FMFrindCommentListEntity(info);
							activity.showBadList();
						}
					}
					activity.badCount += 1;
					activity.menusView.setItemCounts(2, activity.badCount, activity.totalCount + 1);
				} else { // average comment
					if (activity.commentType == 1) {
						if (activity.averageComments != null) { // created
							if (activity.middleAdapter != null) {
								activity.averageComments.insertComment(info);
								activity.middleAdapter.notifyDataSetChanged();
							}
						} else { // create now
							activity.averageComments = new FMFrindCommentListEntity(info);
							activity.showMiddleList();
						}
					}
					activity.averageCount += 1;
					activity.menusView.setItemCounts(1, activity.averageCount, activity.totalCount + 1);
				}
				
				// The all tab is handled apart from the grade buckets, so while it is shown a
				// comment of any grade is inserted there.
				if (activity.commentType == 3) {
					if (activity.allComments != null) { // created
						if (activity.allAdapter != null) {
							activity.allComments.insertComment(info);
							activity.allAdapter.notifyDataSetChanged();
						}
					} else { // create now
						activity.allComments = new FMFrindCommentListEntity(info);
						activity.showAllList();
					}
				}
				activity.totalCount += 1;
				activity.menusView.setItemCounts(3, activity.totalCount, activity.totalCount);
			}
			break;
		case 6: // notify change
			// arg1 is the row index in the shown list; arg2 equal to 1 adds a good vote, any other
			// value adds a bad vote.
			int position = message.arg1;
			int notify = message.arg2;
			
			if (activity.commentType == 0) {
				if (activity.goodAdapter != null) {
					if (activity.goodComments != null) {
						// A negative or out-of-range row skips the increment, but the adapter
						// below is still refreshed.
						if (position >= 0 && position < activity.goodComments.getCommentList().size()) {
							if (notify == 1) { 
								int good = activity.goodComments.getCommentList().get(position).getGood() + 1;
								activity.goodComments.getCommentList().get(position).setGood(good);
							} else {
								int bad = activity.goodComments.getCommentList().get(position).getBad() + 1;
								activity.goodComments.getCommentList().get(position).setBad(bad);
							}
						}
					}
					activity.goodAdapter.notifyDataSetChanged();
				}
			} else if (activity.commentType == 1) {
				if (activity.middleAdapter != null) {
					if (activity.averageComments != null) {
						if (position >= 0 && position < activity.averageComments.getCommentList().size()) {
							if (notify == 1) { 
								int good = activity.averageComments.getCommentList().get(position).getGood() + 1;
								activity.averageComments.getCommentList().get(position).setGood(good);
							} else {
								int bad = activity.averageComments.getCommentList().get(position).getBad() + 1;
								activity.averageComments.getCommentList().get(position).setBad(bad);
							}
						}
					}
					activity.middleAdapter.notifyDataSetChanged();
				}
			} else if (activity.commentType == 2) {
				if (activity.badAdapter != null) {
					if (activity.badComments != null) {
						if (position >= 0 && position < activity.badComments.getCommentList().size()) {
							if (notify == 1) { 
								int good = activity.badComments.getCommentList().get(position).getGood() + 1;
								activity.badComments.getCommentList().get(position).setGood(good);
							} else {
								int bad = activity.badComments.getCommentList().get(position).getBad() + 1;
								activity.badComments.getCommentList().get(position).setBad(bad);
							}
						}
					}
					activity.badAdapter.notifyDataSetChanged();
				}
			} else if (activity.commentType == 3) {
				if (activity.allAdapter != null) {
					if (activity.allComments != null) {
						if (position >= 0 && position < activity.allComments.getCommentList().size()) {
							if (notify == 1) { 
								int good = activity.allComments.getCommentList().get(position).getGood() + 1;
								activity.allComments.getCommentList().get(position).setGood(good);
							} else {
								int bad = activity.allComments.getCommentList().get(position).getBad() + 1;
								activity.allComments.getCommentList().get(position).setBad(bad);
							}
						}
					}
					activity.allAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		super.handleMessage(message);
	}
}
