/*
 * Applies messages aimed at FMComparePriceActivity to its state and views. The what codes set or
 * clear collect flags on the goods info or on an e-shop or Taobao entry picked by arg1. They also
 * show a prompt, exit the activity or the app, or merge a newly posted friend comment into
 * priceEntity and rebuild the comment views. The collect cases read priceEntity without a null
 * check, so it must already be loaded when such a message arrives.
 */
package com.albetra.parity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMComparePriceEshopListInfoEntity;
import com.albetra.entity.FMComparePriceFrindCommentListEntity;
import com.albetra.entity.FMFrindCommentListInfoEntity;
import com.albetra.entity.FMTaobaoListInfoEntity;

import org.json.JSONObject;

class ComparePriceHandler extends Handler {
    final FMComparePriceActivity activity;

    ComparePriceHandler(FMComparePriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 22:
                FmTmApplication.getInstance().showPrompt(this.activity);
                break;
            case 123:
                // 123 and 321 form a pair: they set or clear the goods collect flag and switch the
                // collect icon to match.
                this.activity.priceEntity.getGoodsInfo().setIsCollect(1);
                this.activity.collectIcon.setBackgroundResource(R.mipmap.has_collected);
                break;
            case 162:
                int pos11 = msg.arg1;
                // arg1 is a position in the e-shop list. 162 marks that entry collected and 271
                // clears it, and no view is redrawn.
                FMComparePriceEshopListInfoEntity entity11 = this.activity.priceEntity.getEshopPriceList().getEshoplist().get(pos11);
                entity11.setIsCollect(1);
                break;
            case 271:
                int pos2 = msg.arg1;
                FMComparePriceEshopListInfoEntity entity2 = this.activity.priceEntity.getEshopPriceList().getEshoplist().get(pos2);
                entity2.setIsCollect(0);
                break;
            case 321:
                this.activity.priceEntity.getGoodsInfo().setIsCollect(0);
                this.activity.collectIcon.setBackgroundResource(R.mipmap.collect);
                break;
            case 561:
                this.activity.exit();
                break;
            case 2713:
                int pos = msg.arg1;
                // 2713 and 2714 do the same for the Taobao list, again with arg1 as the position.
                FMTaobaoListInfoEntity taobaotmlistinfoentity = this.activity.priceEntity.getTaobaolist().get(pos);
                taobaotmlistinfoentity.setIsCollect(1);
                break;
            case 2714:
                int pos1 = msg.arg1;
                FMTaobaoListInfoEntity taobaotmlistinfoentity1 = this.activity.priceEntity.getTaobaolist().get(pos1);
                taobaotmlistinfoentity1.setIsCollect(0);
                break;
            case 2717:
                // a new friend comment was posted: merge it into the list and rebuild the comment views
                if (this.activity.priceEntity != null) {
                    JSONObject json = (JSONObject) msg.obj;
                    if (json == null) {
                        break;
                    }

                    String content = json.toString();
                    // msg.obj is the resContent JSON sent by CommentResultConfirmListener, parsed
                    // here as one friend comment.
                    FMFrindCommentListInfoEntity frindCommentListInfoEntity = JSON.parseObject(content, new FriendCommentTypeRef(this));
                    FMComparePriceFrindCommentListEntity frindCommentList = this.activity.priceEntity.getFeimaoCommentList();
                    if (frindCommentList == null) {
                        // With no list yet, the parsed comment goes to setFeimaoCommentList and
                        // the list is read back, and no counters change on this path.
                        this.activity.priceEntity.setFeimaoCommentList(frindCommentListInfoEntity);
                        frindCommentList = this.activity.priceEntity.getFeimaoCommentList();
                    } else {
                        float grade = frindCommentListInfoEntity.getGrade();
                        // Grades above 3 count as good and grades below 2 as bad. A grade such as
                        // 2.5 falls between them and raises only the total.
                        if (grade > 3.0F) {
                            frindCommentList.setFeimaorGoodComment(frindCommentList.getFeimaorGoodComment() + 1);
                        } else if (grade < 2.0F) {
                            frindCommentList.setFeimaorBadComment(frindCommentList.getFeimaorBadComment() + 1);
                        }

                        frindCommentList.setFeimaorTotalComment(frindCommentList.getFeimaorTotalComment() + 1);
                        frindCommentList.insertComment(frindCommentListInfoEntity);
                    }

                    // The container is emptied before buildFrindComments fills it again from the
                    // updated list.
                    this.activity.frindCommentContainer.removeAllViews();
                    this.activity.buildFrindComments();
                    if (this.activity.shopCommentLayout != null) {
                        this.activity.shopCommentLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 3210:
                // 3210 clears the stored last tag and last code and sets the page size back to 5
                // before exitApp. As the last case it needs no break.
                FmTmApplication.getInstance().setLastTag((String) null);
                FmTmApplication.getInstance().setPageSize(5);
                FmTmApplication.getInstance().setLastCode(null);
                this.activity.exitApp();
        }

        super.handleMessage(msg);
    }

}
