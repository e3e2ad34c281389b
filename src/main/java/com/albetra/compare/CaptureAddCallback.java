/*
 * Handles the server reply to adding a scanned barcode to a shopping plan. When resCode is 0 with
 * a non-empty resContent, or resCode is 3, it saves the code to the scan history and adds a plan
 * detail under activity.planId, then resets the scanner. Code 4 shows a network error, and any
 * other result restarts the preview with a failure image. onError shows the same failure image.
 */
package com.albetra.compare;

import android.widget.Toast;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMHistoryBarcodeEntity;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.mine.history.HistoryManager;
import com.albetra.plan.ShoppingPlanManager;
import com.albetra.view.ImageToast;
import com.albetra.view.TextToast;

import org.json.JSONException;
import org.json.JSONObject;

class CaptureAddCallback extends JsonRequestCallback<JSONObject> {
	final FMCaptureActivity activity;
	
	CaptureAddCallback(FMCaptureActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonResult) {
		try {
			// -1 stays when resCode cannot be read, so a malformed reply ends in the final failure
			// branch, after resetConfig in the catch.
			int errorCode=-1;
			// Defaults to the no-goods text, so a code-3 reply without resContent still stores a
			// readable name.
			String goodsName = activity.getString(R.string.FMBarcodeHistoryActivity_noGoodsInfo);
			String b2cPrice="";
			String goodsId="";
			int len=0;
			JSONObject content = null;
			try {
				errorCode = jsonResult.getInt("resCode");

				content = jsonResult.optJSONObject("resContent");
				if (content != null) {
					// An empty object serializes as "{}", which is 2 characters, so len > 2 means
					// resContent has at least one field.
					len=content.toString().length();
					goodsName = content.optString("goodsName");
					goodsId = content.optString("goodsId");
					b2cPrice = content.optString("totalprice");
				}
				if(errorCode==4){
					// The value is discarded. getString throws when errmsg is absent, which jumps
					// to the catch and resetConfig before the code-4 branch still shows the
					// network error.
					jsonResult.getString("errmsg");
				}
			} catch (JSONException e) {
				activity.resetConfig();
			}
			if ((errorCode==0 && len>2) || errorCode==3) {
				String md5 = FmTmApplication.getInstance().getFmUtil().getMD5Str(activity.result);
				//存储条形码信息
				FMHistoryBarcodeEntity historyBarcodeEntity=new FMHistoryBarcodeEntity(0, activity.result, goodsName, 
						b2cPrice, md5, "", -1, goodsId,"", "","");
				HistoryManager.getInstance().saveHistory(historyBarcodeEntity);
				FMShoppingPlanDetailEntity shoppingPlanDetailEntity=new FMShoppingPlanDetailEntity(0, 
						activity.planId,
						goodsName, "", "1", 
						b2cPrice.isEmpty()? "":(activity.getString(R.string.FMCaptureActivity_price)+b2cPrice), 
						goodsId, "", 0);	
				ShoppingPlanManager.getInstance().addPlanDetail(shoppingPlanDetailEntity);
				if(!ShoppingPlanManager.getInstance().savePlanDetail(shoppingPlanDetailEntity)){
					//保存失败，所以在内存中将此清单删除
					ShoppingPlanManager.getInstance().removePlanDetail(0);
					ImageToast.makeImageToast(activity, R.drawable.add_detail_fail, Toast.LENGTH_SHORT).show();
				} else {
					//清单已保存
					TextToast.makeTextToast(activity, activity.getString(R.string.FMCaptureActivity_add_detail), Toast.LENGTH_SHORT).show();
				}
				// Runs whether the plan detail was saved or not.
				activity.resetConfig();
			} else if(errorCode==4){
				activity.showNetworkError();
			} else {
				activity.restartPreviewAfterDelay(0L);
				ImageToast.makeImageToast(activity, R.drawable.add_detail_fail, Toast.LENGTH_SHORT).show();	
			}

		} catch (Exception e) {
		}
	}
	

	@Override
	public void onError(FMutilsError err) {
		super.onError(err);
		try {
			ImageToast.makeImageToast(activity, R.drawable.add_detail_fail, Toast.LENGTH_SHORT).show();
		} catch (Exception e2) {
		}
	}
}
