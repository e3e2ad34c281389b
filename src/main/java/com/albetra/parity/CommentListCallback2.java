/*
 * Handles the JSON response for one page of shop comments and routes it to one of four lists on
 * FMShopCommentActivity. The activity's commType picks the list (0 good, 1 middle, 2 bad, 3
 * total), and pageIndex picks the mode. Page 0 replaces that list's entity and calls initLists; a
 * later page appends through addData, refreshes that list and updates its scrolling flag. Both
 * fields are read when the response arrives rather than captured at send time, so they must not
 * change while a request is pending. Other result codes show an error message or a blocking
 * dialog.
 */
package com.albetra.parity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;
import com.albetra.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

class CommentListCallback2 extends JsonRequestCallback<JSONObject> {

    final FMShopCommentActivity activity;
    /**
     * When true, a failed request also shows the offline-mode toast in onError.
     */
    final boolean offlineMode;

    CommentListCallback2(FMShopCommentActivity activity, boolean offlineMode) {
        this.activity = activity;
        this.offlineMode = offlineMode;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // str holds the server errmsg, and stays empty when resCode is 0 or when reading errmsg
        // throws.
        String str = "";
        int resCode = -1;
        try {
            resCode = jsonObject.getInt("resCode");
            if (resCode != 0) {
                str = jsonObject.getString("errmsg");
            }
        }catch (JSONException e) {
            // There is no return here. If resCode could not be read it stays -1, so the final else
            // branch shows data_error a second time. If only errmsg was missing, resCode keeps its
            // value and str stays empty.
            this.activity.showError(this.activity.getString(R.string.data_error));
        }
        if (resCode == 0) {
            // Page 0 is a fresh load: the parsed entity replaces the list's entity outright, and
            // initLists runs only when that entity's error is not 1.
            if (this.activity.pageIndex == 0) {
                if (this.activity.commType == 0) {
                    // The TypeReference subclass carries the full generic type
                    // BaseEntity<FMShopCommentListEntity> so fastjson can build the nested
                    // payload. The JSON object is turned back into text first because parseObject
                    // is given a string.
                    this.activity.goodEntity = JSON.parseObject(jsonObject.toString(), new CommentListTypeRef1(this)).getResContent();
                    if (this.activity.goodEntity.getError() == 1) {
                        this.activity.showError(this.activity.getString(R.string.data_error));
                    } else {
                        this.activity.initLists();
                    }
                } else if (1 == this.activity.commType) {
                    this.activity.middleEntity = JSON.parseObject(jsonObject.toString(), new CommentListTypeRef2(this)).getResContent();
                    if (this.activity.middleEntity.getError() == 1) {
                        this.activity.showError(this.activity.getString(R.string.data_error));
                    } else {
                        this.activity.initLists();
                    }
                } else if (2 == this.activity.commType) {
                    this.activity.badEntity = JSON.parseObject(jsonObject.toString(), new CommentListTypeRef3(this)).getResContent();
                    if (this.activity.badEntity.getError() == 1) {
                        this.activity.showError(this.activity.getString(R.string.data_error));
                    } else {
                        this.activity.initLists();
                    }
                } else if (3 == this.activity.commType) {
                    this.activity.totalEntity = JSON.parseObject(jsonObject.toString(), new CommentListTypeRef4(this)).getResContent();
                    if (this.activity.totalEntity.getError() == 1) {
                        this.activity.showError(this.activity.getString(R.string.data_error));
                    } else {
                        this.activity.initLists();
                    }
                }

            } else {
                // Later pages merge into the entity kept from the page-0 load, so that entity must
                // already exist before addData is called on it.
                if (this.activity.commType == 0) {
                    this.activity.goodEntity.addData(JSON.parseObject(jsonObject.toString(), new CommentListTypeRef5(this)).getResContent());
                    this.activity.refreshGood();
                    // Clearing the flag lets the scroll listener request the next page. Setting it
                    // again when error is 1 or 2 keeps further page loads of this list blocked,
                    // and also makes CommentMenuListener2 ignore every tab tap.
                    this.activity.goodScrolling = false;
                    if (1 == this.activity.goodEntity.getError() || 2 == this.activity.goodEntity.getError()) {
                        this.activity.goodScrolling = true;
                    }

                } else if (1 == this.activity.commType) {
                    this.activity.middleEntity.addData(JSON.parseObject(jsonObject.toString(), new  CommentListTypeRef6(this)).getResContent());
                    this.activity.refreshMiddle();
                    this.activity.middleScrolling = false;
                    if (1 == this.activity.middleEntity.getError() || 2 == this.activity.middleEntity.getError()) {
                        this.activity.middleScrolling = true;
                    }

                } else if (2 == this.activity.commType) {
                    this.activity.badEntity.addData(JSON.parseObject(jsonObject.toString(), new  CommentListTypeRef7(this)).getResContent());
                    this.activity.refreshBad();
                    this.activity.badScrolling = false;
                    if (1 == this.activity.badEntity.getError() || 2 == this.activity.badEntity.getError()) {
                        this.activity.badScrolling = true;
                    }

                } else if (3 == this.activity.commType) {
                    this.activity.totalEntity.addData(JSON.parseObject(jsonObject.toString(), new  CommentListTypeRef8(this)).getResContent());
                    this.activity.refreshTotal();
                    this.activity.totalScrolling = false;
                    if (1 == this.activity.totalEntity.getError() || 2 == this.activity.totalEntity.getError()) {
                        this.activity.totalScrolling = true;
                    }

                }
            }

        }  else if (resCode == 99) {
            // Code 99 shows a dialog that cannot be cancelled; its only button exits the app
            // through RetryDialogListener.
            CustomDialog customDialog = new CustomDialog(this.activity);
            customDialog.setCancelable(false);
            customDialog.setMessage(this.activity.getString(R.string.client_data_error));
            customDialog.setLeftButton(this.activity.getString(R.string.i_know), new RetryDialogListener(this));
            customDialog.show();
        } else {
            // Code 4 shows the server's errmsg text, and every other code shows the generic
            // data_error string.
            if (resCode == 4) {
                this.activity.showError(str);
            }  else {
                this.activity.showError(this.activity.getString(R.string.data_error));
            }
        }

    }

    @Override
    public void onError(FMutilsError fMutilsError) {
        // The superclass handles the error first; the toast is only an extra notice in offline
        // mode.
        super.onError(fMutilsError);
        if (this.offlineMode) {
            Toast.makeText(this.activity, this.activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
        }

    }
}
