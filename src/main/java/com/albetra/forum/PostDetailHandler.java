/*
 * Dispatches numbered messages from the post detail screen's network callbacks onto the activity's
 * shared fields and views. Messages 1 to 4 end a page load: they stop the pull spinners, then
 * parse, cache or report the data. Message 6 finishes a reply submit, and 11 finishes the image
 * upload that may follow it. Messages 7 to 10 and 100 handle the picked or taken photo, and 15 and
 * 17 record a collect or a cancel. Messages 16, 18, 19 and 20 report failures, and any other code
 * only reaches the base Handler.
 */
package com.albetra.forum;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PostSubmitEntity;
import com.albetra.util.BitmapUtil;
import com.albetra.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PostDetailHandler extends Handler {

    final ForumPostDetailActivity activity;

    PostDetailHandler(ForumPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String sTarget;
        Toast toast = null;
        switch (msg.what) {
            // Load failure: dismisses the dialog and stops the spinners. The toast reads
            // get_data_fail when the version code is 211 and home_offline_mode otherwise.
            case 1:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                if (activity.currentTab == 0) {
                    if (activity.allRefreshView.isRefreshing()) {
                        activity.allRefreshView.onRefreshComplete();
                    }
                } else {
                    if (activity.hostRefreshView.isRefreshing()) {
                        activity.hostRefreshView.onRefreshComplete();
                    }
                }
                // refreshView is a third pull view that is checked on its own, whatever the
                // current tab is.
                if (activity.refreshView.isRefreshing()) {
                    activity.refreshView.onRefreshComplete();
                }
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    // Toast 提示数据加载错误
                    toast = Toast.makeText(activity,
                            activity.getString(R.string.get_data_fail),
                            Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(activity,
                            activity.getString(R.string.home_offline_mode),
                            Toast.LENGTH_SHORT);
                }
                toast.show();
                // 隐藏下拉更多
                if (activity.currentTab == 0) {
                    activity.allRefreshView.setFooterVisibity(false);
                } else {
                    activity.hostRefreshView.setFooterVisibity(false);
                }
                activity.showEmptyView(false);
                break;
            // Load success: msg.obj carries the raw reply text, and parseData reports whether it
            // could be used.
            case 2:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                if (activity.currentTab == 0) {
                    if (activity.allRefreshView.isRefreshing()) {
                        activity.allRefreshView.onRefreshComplete();
                    }
                } else {
                    if (activity.hostRefreshView.isRefreshing()) {
                        activity.hostRefreshView.onRefreshComplete();
                    }
                }
                if (activity.refreshView.isRefreshing()) {
                    activity.refreshView.onRefreshComplete();
                }
                sTarget = (String) msg.obj;

                if (activity.parseData(sTarget)) {
                    // 当加载第一页的数据的时候，保存数据到文件
                    if (activity.pageIndexes[activity.currentTab] == 0) {
                        // The cache key joins tab and post id, so tab 1 of post 42 writes
                        // ForumPostDetailActivity1_42.
                        FileUtils.writeToFile("ForumPostDetailActivity"
                                + activity.currentTab + "_" + activity.postId, sTarget);
                    }
                } else {
                    // Toast 提示数据加载错误
                    if (activity.pageIndexes[activity.currentTab] == 0) {
                        // A bad first page shows the server's errmsg, or a fixed message when the
                        // text is not JSON or lacks errmsg. The screen then closes.
                        try {
                            String errmsg = new JSONObject(sTarget)
                                    .getString("errmsg");
                            Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
                                    .show();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(activity, "帖子数据有误", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        activity.exit();
                    }
                    // 下拉加载未完成
                    if (activity.pageIndexes[activity.currentTab] > 0) {
                        // For a failed later page, the current tab's page index steps back by one,
                        // from 3 to 2 for example, so it again names the last page that loaded.
                        activity.pageIndexes[activity.currentTab]--;
                    }
                }
                break;
            // Only the current tab's pull view is completed, without the isRefreshing check the
            // other cases make.
            case 4:
                if (activity.currentTab == 0) {
                    activity.allRefreshView.onRefreshComplete();
                } else {
                    activity.hostRefreshView.onRefreshComplete();
                }
                break;
            // No more pages: stops the spinners, hides the load-more footer and adds the tab's end
            // footer.
            case 3:
                int ii = (Integer) msg.obj;
                if (activity.currentTab == 0) {
                    if (activity.allRefreshView.isRefreshing()) {
                        activity.allRefreshView.onRefreshComplete();
                    }
                } else {
                    if (activity.hostRefreshView.isRefreshing()) {
                        activity.hostRefreshView.onRefreshComplete();
                    }
                }
                if (activity.refreshView.isRefreshing()) {
                    activity.refreshView.onRefreshComplete();
                }
                if (activity.currentTab == 0) {
                    activity.allRefreshView.setFooterVisibity(false);
                    // The end footer is added only while the list has fewer than two footers. With
                    // one footer present it is added once, and a repeated message 3 finds two and
                    // skips.
                    if (activity.allListView.getFooterViewsCount() < 2) {
                        activity.allListView.addFooterView(activity.allFooter, null, false);
                    }
                } else {
                    activity.hostRefreshView.setFooterVisibity(false);
                    if (activity.hostListView.getFooterViewsCount() < 2) {
                        activity.hostListView.addFooterView(activity.hostFooter, null, false);
                    }
                }
                break;
            case 6:
                // Reply submitted: msg.obj holds the server's JSON text. PostSubmitTypeReference
                // lets fastjson build the generic BaseEntity<PostSubmitEntity>.
                sTarget = (String) msg.obj;
                if (!TextUtils.isEmpty(sTarget)) {
                    BaseEntity<PostSubmitEntity> entity = JSON
                            .parseObject(
                                    sTarget,
                                    new PostSubmitTypeReference(
                                            this));
                    if (entity != null && entity.getResCode() == 0
                            && entity.getResContent() != null) {

                        PostSubmitEntity postEntity = entity.getResContent();
                        // The review flag and the new post id are stored on the activity before
                        // the optional image upload starts.
                        activity.inReview = postEntity.getInReview();
                        activity.newPostId = postEntity.getPostId();

                        // When a picture was picked, the loading dialog stays open and uploadImage
                        // continues. Without one, the panel closes and the post reloads.
                        if (!TextUtils.isEmpty(activity.replyPanel.getPicPath())) {
                            activity.uploadImage();
                        } else {
                            if (activity.loadingDialog.isShowing()) {
                                activity.loadingDialog.dismiss();
                            }
                            activity.showReplyPanel(false);
                            activity.refresh();
                        }
                    } else {
                        if (activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                        // resCode 4 shows the server's errmsg, and any other failure shows the
                        // fixed post_fail text.
                        if (entity.getResCode() == 4) {
                            Toast.makeText(activity, entity.getErrmsg(), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(activity,
                                    activity.getString(R.string.post_fail), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } else {
                    // An empty reply text only dismisses the dialog, with no toast.
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }
                break;
            // Messages 7 and 9 report a failed photo pick or capture. Messages 8 and 10 decode the
            // file at replyPanel.getPicPath() with loadBitmap(path, 20) and show it, or report
            // failure when decoding yields null.
            case 7:
                Toast.makeText(activity,
                        activity.getString(R.string.select_photo_fail),
                        Toast.LENGTH_SHORT).show();
                break;
            case 8:
                activity.selectedBitmap = BitmapUtil
                        .loadBitmap(activity.replyPanel.getPicPath(), 20);
                if (activity.selectedBitmap == null) {
                    Toast.makeText(activity,
                            activity.getString(R.string.select_photo_fail),
                            Toast.LENGTH_SHORT).show();
                } else {
                    activity.pictureView.setImageBitmap(activity.selectedBitmap);
                }
                break;
            case 9:
                Toast.makeText(activity,
                        activity.getString(R.string.take_photo_fail),
                        Toast.LENGTH_SHORT).show();
                break;
            case 10:
                activity.selectedBitmap = BitmapUtil
                        .loadBitmap(activity.replyPanel.getPicPath(), 20);
                if (activity.selectedBitmap == null) {
                    Toast.makeText(activity,
                            activity.getString(R.string.take_photo_fail),
                            Toast.LENGTH_SHORT).show();
                } else {
                    activity.pictureView.setImageBitmap(activity.selectedBitmap);
                }
                break;
            // Image upload finished: here msg.obj is a JSONObject, not a String. The panel closes
            // and the picture is reset whatever the result, and only resCode 0 reloads the post.
            case 11:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                JSONObject jsonResponse = (JSONObject) msg.obj;

                // The default of -1 treats a missing resCode as a failed upload.
                int code = -1;
                try {
                    code = jsonResponse.getInt("resCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                activity.showReplyPanel(false);
                activity.selectedBitmap = null;
                activity.pictureView
                        .setImageResource(R.mipmap.add_picture);
                if (code == 0) {
                    activity.refresh();
                } else {
                    String errmsg = null;
                    try {
                        errmsg = jsonResponse.getString("errmsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Falls back to image_upload_fail when errmsg is missing or empty.
                    if (!TextUtils.isEmpty(errmsg)) {
                        Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(activity,
                                activity.getString(R.string.image_upload_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Collect succeeded: collectState becomes 1. The stored string and the cached file for
            // this tab and post are overwritten with empty text, and invalidateOptionsMenu makes
            // the menu be prepared again with the new state.
            case 15:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                activity.collectState = 1;
                FmTmApplication.getInstance().putStringValue(
                        "ForumPostDetailActivity" + activity.currentTab + "_"
                                + activity.postId, "");
                FileUtils.writeToFile("ForumPostDetailActivity" + activity.currentTab
                        + "_" + activity.postId, "");
                activity.invalidateOptionsMenu();
                Toast.makeText(activity, activity.getString(R.string.collect_succ),
                        Toast.LENGTH_SHORT).show();
                break;
            // Cancel succeeded, posted by CancelCollectCallback: this mirrors message 15 but sets
            // collectState to 0.
            case 17:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                activity.collectState = 0;
                FmTmApplication.getInstance().putStringValue(
                        "ForumPostDetailActivity" + activity.currentTab + "_"
                                + activity.postId, "");
                FileUtils.writeToFile("ForumPostDetailActivity" + activity.currentTab
                        + "_" + activity.postId, "");
                activity.invalidateOptionsMenu();
                Toast.makeText(activity,
                        activity.getString(R.string.collect_cancel_succ),
                        Toast.LENGTH_SHORT).show();
                break;
            // Resets the chosen picture to the add_picture placeholder without touching the reply
            // text.
            case 100:
                activity.selectedBitmap = null;
                activity.pictureView
                        .setImageResource(R.mipmap.add_picture);
                break;
            // Messages 16, 18, 19 and 20 report a failed collect, cancel, post or upload. Each
            // shows its own text when the version code is 211 and home_offline_mode otherwise.
            case 16:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    Toast.makeText(activity,
                            activity.getString(R.string.collect_fail), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 18:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    Toast.makeText(activity,
                            activity.getString(R.string.collect_cancel_fail), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 19:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    Toast.makeText(activity, activity.getString(R.string.post_fail), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.home_offline_mode),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 20:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    Toast.makeText(activity,
                            activity.getString(R.string.image_upload_fail), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
        // Codes that match no case reach only the base Handler, whose handleMessage does nothing.
        super.handleMessage(msg);
    }
}
