/*
 * Handles the price comparison response for the search result screen. On success it cancels
 * requests tagged "Input_tag" and parses the JSON into BaseEntity<FMComparePriceEntity>. It then
 * branches on the result code: 0 stores the JSON and entity on the activity and opens the
 * comparison unless the entity reports an error, 4 does nothing, 99 shows an exit dialog, and any
 * other code opens the comparison. On failure it cancels the same tag and shows the offline toast.
 */
package com.albetra.home;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMComparePriceEntity;
import com.albetra.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

class SearchResultCompareCallback extends JsonRequestCallback<JSONObject> {
	final SearchResultActivity activity;
	SearchResultCompareCallback(SearchResultActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess(JSONObject data) {
		activity.requestQueue.cancelAll("Input_tag");
		BaseEntity<FMComparePriceEntity> response = JSON.parseObject(data.toString(),
				new SearchResultCompareTypeToken(this));
		int errorCode = response.getResCode();
		if (errorCode == 4) {
			try {
				data.getString("errmsg");
			} catch (JSONException e) {
				;
			}
		}
		if (errorCode == 0) {
			activity.responseJson = data;
			activity.comparePriceEntity = (FMComparePriceEntity) response.getResContent();
			if (!activity.comparePriceEntity.getError()) {
				activity.openComparePrice();
			}
		} else if (errorCode == 4) {
			// 错误码 4 不做处理
		} else if (errorCode == 99) {
			CustomDialog exitDialog = new CustomDialog(activity);
			// With the dialog not cancelable, back or an outside tap cannot close it, which leaves
			// the left button and its app exit.
			exitDialog.setCancelable(false);
			exitDialog.setMessage(activity.getString(R.string.client_data_error));
			exitDialog.setLeftButton(activity.getString(R.string.i_know),
					new SearchResultErrorDialogListener(this));
			exitDialog.show();
		} else {
			activity.openComparePrice();
		}
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		activity.requestQueue.cancelAll("Input_tag");
		Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
	}
}
