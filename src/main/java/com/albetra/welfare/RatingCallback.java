/*
 * Reads points and score from a rating reply and raises the activity's cached values and the user
 * info to match. It then posts message 5 so the welfare handler reloads the task list.
 */
package com.albetra.welfare;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class RatingCallback extends JsonRequestCallback<JSONObject> {
	final WelfareActivity activity;
	
	RatingCallback(WelfareActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			int points = response.getInt("points");
			int score = response.getInt("score");
			// Values only move upward. For example, a reply of points 40 while the activity holds
			// 50 leaves both the activity field and the user info at 50.
			if (points > activity.points) {
				activity.points = points;
				activity.startEntity.getUserInfo().setPoints(activity.points);
			}
			if (score > activity.userScore) {
				activity.userScore = score;
				activity.startEntity.getUserInfo().setScore(activity.userScore);
			}
			// Message 5 is sent whether or not either value changed.
			activity.uiHandler.sendEmptyMessage(5);
		} catch (JSONException e) {
			e.printStackTrace();	
		}
	}
	
	@Override
	public void onError(FMutilsError e) {
		super.onError(e);
		activity.requestQueue.cancelAll("rating");
		activity.uiHandler.sendEmptyMessage(1);
	}

}
