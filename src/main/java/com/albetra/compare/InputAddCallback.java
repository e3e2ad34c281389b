/*
 * Handles the reply to adding a typed-in barcode to the plan activity.id. A non-empty code-0 reply
 * saves history and the plan detail, notifies the capture screen's handler and unregisters. Any
 * other reply, including a JSON error, reopens the keyboard after 400 ms and reports no goods.
 * onError shows the offline-mode toast.
 */
package com.albetra.compare;

import android.os.Message;
import android.widget.Toast;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMHistoryBarcodeEntity;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.mine.history.HistoryManager;
import com.albetra.plan.ShoppingPlanManager;
import com.albetra.view.TextToast;

import org.json.JSONException;
import org.json.JSONObject;

class InputAddCallback extends JsonRequestCallback<JSONObject> {
	final FMInputBarcodeActivity activity;
	
	InputAddCallback(FMInputBarcodeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonResult) {
		int errorCode=-1;
		String goodsName = "";
		String b2cPrice="";
		String goodsId="";
		int len=0;
		JSONObject content = null;
		try {
			errorCode = jsonResult.getInt("resCode");
			content = jsonResult.optJSONObject("resContent");
			if (content != null) {
				// An empty object serializes as "{}", which is 2 characters, so len > 2 requires
				// at least one field.
				len=content.toString().length();
				goodsName = content.optString("goodsName");
				goodsId = content.optString("goodsId");
				b2cPrice = content.optString("totalprice");
			}
			if(errorCode==4){
				// The value is unused. A missing errmsg throws and takes the catch path, which
				// ends the same way as the else branch.
				jsonResult.getString("errmsg");
			}
			// Code 3 is not accepted here, unlike the scan path.
			if (errorCode == 0 && len>2) { //有数据返回
				String md5 = FmTmApplication.getInstance().getFmUtil().getMD5Str(activity.barcode);

				//存储条形码信息
				FMHistoryBarcodeEntity historyBarcodeEntity=new FMHistoryBarcodeEntity(0, activity.barcode, goodsName,
						b2cPrice, md5, "", -1, goodsId,"", "","");
				HistoryManager.getInstance().saveHistory(historyBarcodeEntity);
				FMShoppingPlanDetailEntity shoppingPlanDetailEntity=new FMShoppingPlanDetailEntity(0,
						activity.id,
						goodsName, "", "1",
						activity.getString(R.string.FMCaptureActivity_price)+b2cPrice,
						goodsId, "", 0);

				ShoppingPlanManager.getInstance().addPlanDetail(shoppingPlanDetailEntity);
				if(!ShoppingPlanManager.getInstance().savePlanDetail(shoppingPlanDetailEntity)){
					//保存失败，所以在内存中将此清单删除
					ShoppingPlanManager.getInstance().removePlanDetail(0);
				} else {
					TextToast.makeTextToast(activity, activity.getString(R.string.FMCaptureActivity_add_detail), Toast.LENGTH_SHORT).show();
				}
				// The static handler is null when the capture screen has not set one. Message code
				// 1 is sent only if it exists.
				if(FMCaptureActivity.handler!=null) {
					Message mes = new Message();
					mes.what = 1;
					FMCaptureActivity.handler.sendMessage(mes);
				}
				// Runs after both save outcomes.
				activity.unregister();
			} else {
				// The 400 ms delay lets the toast and view settle before the keyboard is
				// requested.
				activity.inputEdit.postDelayed(new InputShowKeyboardTask(this), 400L);
				TextToast.makeTextToast(activity, activity.getString(R.string.FMInputBarcodeActivity_no_goods), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Any JSON failure, such as a missing resCode, ends like a failed lookup: show the
			// keyboard again and report that no goods were found.
			activity.inputEdit.postDelayed(new InputShowKeyboardTask(this), 400L);
			TextToast.makeTextToast(activity, activity.getString(R.string.FMInputBarcodeActivity_no_goods), Toast.LENGTH_SHORT).show();
		}
	}
	

	@Override
	public void onError(FMutilsError err) {
		super.onError(err);
		Toast.makeText(activity,activity.getString(R.string.home_offline_mode),Toast.	LENGTH_SHORT).show();
	}
}
