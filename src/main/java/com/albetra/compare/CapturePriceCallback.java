/*
 * Handles the price-comparison reply for a scanned code. fastjson turns it into a typed BaseEntity
 * through CapturePriceTypeRef, then resCode picks the next screen.
 */
package com.albetra.compare;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMComparePriceEntity;
import com.albetra.view.CustomDialog;
import com.albetra.view.ImageToast;

import org.json.JSONObject;

class CapturePriceCallback extends JsonRequestCallback<JSONObject> {
	final FMCaptureActivity activity;
	
	CapturePriceCallback(FMCaptureActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jsonResult) {
		try {
			BaseEntity<FMComparePriceEntity> result = (BaseEntity<FMComparePriceEntity>) JSON
					.parseObject(
							jsonResult.toString(),
							new CapturePriceTypeRef(this));
			
			int errorCode = result.getResCode();
			// The raw JSON and the parsed content are both kept on the activity before the parity
			// page opens. An entity whose getError() is true is stored but opens nothing.
			if (errorCode == 0) {//请求成功：跳转对比页面
				activity.json = jsonResult;
				activity.comparePriceEntity = result.getResContent();
				if(!activity.comparePriceEntity.getError()) {
					activity.openParityPage();
				}

			} else if (errorCode == 4) {//连接不上后台：提示网络错误
				activity.showNetworkError();

			}else if (errorCode == 99){//客户端数据出错：退出程序

				// The dialog cannot be cancelled, so its left button, which exits the app, is the
				// only way out.
				CustomDialog m_dlg = new CustomDialog(activity);
				m_dlg.setCancelable(false);
				String str1 = activity.getString(R.string.client_data_error);
				String str2 = activity.getString(R.string.i_know);
				m_dlg.setMessage(str1);
				m_dlg.setLeftButton(str2, new CapturePriceErrorListener(this));
				m_dlg.show();
			} else{
				// Any code other than 0, 4 or 99 is treated as goods not found.
				activity.openNoGoodsPage();
			}
			
		} catch (Exception e) {
			
		}
	}
	

	@Override
	public void onError(FMutilsError err) {
		super.onError(err);
		try {
			// A transport failure shows the network-error image, not the no-goods page.
			ImageToast.makeImageToast(activity, R.drawable.network_error, Toast.LENGTH_SHORT).show();
		} catch (Exception e2) {
		}
	}
}
