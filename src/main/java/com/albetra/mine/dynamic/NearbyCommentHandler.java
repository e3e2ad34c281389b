/*
 * Applies the results of the comment screen's work to its views, keyed by message what, on the
 * looper of the thread that created it. Message 1 is a list load failure and 2 a list response
 * carrying JSON text. Message 3 is the end of the list and 4 a forced stop of the list refresh.
 * Message 5 is a reply post response carrying JSON text and 6 a reply post failure. The load and
 * reply callbacks send 1, 2, 5 and 6, and the scroll listener sends 4. Cases 1 and 2 also reset
 * lastRequestedPage so the pull-up guard lets a page be retried.
 */
package com.albetra.mine.dynamic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CommentReplyReturnEntity;
import com.albetra.entity.NearbyCommentEntity;
import com.albetra.entity.NearbyCommentReplyEntity;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class NearbyCommentHandler extends Handler {
    final NearbyCommentFragment fragment;

    NearbyCommentHandler(NearbyCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        String data;
        List<NearbyCommentReplyEntity> replyList;
        switch (msg.what) {
            // Load failure stops every progress indicator, shows a toast and the empty state with
            // false, and clears the paging guard.
            case 1:
                if (this.fragment.loadingPopup.isShowing()) {
                    this.fragment.loadingPopup.dismiss();
                }
                if (this.fragment.listRefreshView.isRefreshing()) {
                    this.fragment.listRefreshView.onRefreshComplete();
                }
                if (this.fragment.scrollRefreshView.isRefreshing()) {
                    this.fragment.scrollRefreshView.onRefreshComplete();
                }
                // The toast text depends on the application's version code: get_data_fail for 211,
                // home_offline_mode otherwise. No toast appears when the fragment has no activity.
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    if (this.fragment.activity != null) {
                        Toast.makeText(this.fragment.activity, this.fragment.getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                    }
                } else if (this.fragment.activity != null) {
                    Toast.makeText(this.fragment.activity, this.fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                }
                this.fragment.showEmptyState(false);
                // Setting -1 reopens NearbyCommentPullListener's guard. Example: pageIndex 2 and
                // lastRequestedPage 2 block pull-up; after this, the next pull-up requests page 2
                // again.
                this.fragment.lastRequestedPage = -1;
                break;
            // A list response goes to loadFromCache. When that returns true, the update time is
            // stamped, and only page 0 is written to the "NearbyCommentFragment" file.
            case 2:
                if (this.fragment.loadingPopup.isShowing()) {
                    this.fragment.loadingPopup.dismiss();
                }
                if (this.fragment.listRefreshView.isRefreshing()) {
                    this.fragment.listRefreshView.onRefreshComplete();
                }
                if (this.fragment.scrollRefreshView.isRefreshing()) {
                    this.fragment.scrollRefreshView.onRefreshComplete();
                }
                data = (String) msg.obj;
                if (this.fragment.loadFromCache(data)) {
                    this.fragment.lastUpdateTime = DateFormat.getDateTimeInstance().format(new Date());
                    if (this.fragment.pageIndex == 0) {
                        FileUtils.writeToFile("NearbyCommentFragment", data);
                    }
                    break;
                }
                // When loadFromCache returns false, page 0 shows the empty state with true.
                if (this.fragment.pageIndex == 0) {
                    this.fragment.showEmptyState(true);
                }
                // Example: a pull-up asked for page 1, and NearbyCommentLoadCallback already
                // raised pageIndex to 2. Here pageIndex goes back to 1 and the guard is cleared,
                // so the next pull-up retries page 1.
                if (this.fragment.pageIndex > 0) {
                    NearbyCommentFragment nearbyCommentFragment = this.fragment;
                    nearbyCommentFragment.pageIndex--;
                    nearbyCommentFragment.lastRequestedPage = -1;
                    break;
                }
                break;
            // End of list. Type 121 hides listRefreshView's footer, and any other value, including
            // 122, leaves it. Both refresh views are then stopped.
            case 3:
                int pageType = ((Integer) msg.obj).intValue();
                if (pageType != 122) {
                    if (pageType == 121) {
                        this.fragment.listRefreshView.setFooterVisibity(false);
                    }
                }
                if (this.fragment.listRefreshView.isRefreshing()) {
                    this.fragment.listRefreshView.onRefreshComplete();
                }
                if (this.fragment.scrollRefreshView.isRefreshing()) {
                    this.fragment.scrollRefreshView.onRefreshComplete();
                }
                // endFooterView is added only while fewer than two footers exist.
                // NearbyCommentPullListener removes it when more than one exists, so it is never
                // added twice.
                if (this.fragment.commentListView.getFooterViewsCount() < 2) {
                    this.fragment.commentListView.addFooterView(this.fragment.endFooterView, null, false);
                    break;
                }
                break;
            // Sent by NearbyCommentScrollListener when a drag starts during a refresh; it only
            // ends the list's refresh animation.
            case 4:
                this.fragment.listRefreshView.onRefreshComplete();
                break;
            // Reply posted. The response is parsed with CommentReplyTypeReference. On resCode 0
            // with content, a reply entity is built from the returned fields plus the fragment's
            // replyFmUid.
            case 5:
                data = (String) msg.obj;
                if (!TextUtils.isEmpty(data)) {
                    BaseEntity<CommentReplyReturnEntity> result = JSON.parseObject(data, new CommentReplyTypeReference(this));
                    if (result != null && result.getResCode() == 0 && result.getResContent() != null) {
                        CommentReplyReturnEntity returnEntity = (CommentReplyReturnEntity) result.getResContent();
                        NearbyCommentReplyEntity reply = new NearbyCommentReplyEntity();
                        reply.setReplyToFmUid(this.fragment.replyFmUid);
                        reply.setReplyTo(returnEntity.getReplyTo());
                        reply.setCommentId(returnEntity.getCommentId());
                        reply.setDetail(returnEntity.getDetail());
                        reply.setFmUid(returnEntity.getFmUid());
                        reply.setPostBy(returnEntity.getPostBy());
                        // The new reply is appended to every comment whose commid equals
                        // selectedComment's, so selectedComment must be set before the reply is
                        // sent. A missing reply list is created first.
                        for (NearbyCommentEntity entity : this.fragment.comments) {
                            if (entity.getCommid() == this.fragment.selectedComment.getCommid()) {
                                if (entity.getReplylist() == null) {
                                    replyList = new ArrayList();
                                    replyList.add(reply);
                                    entity.setReplylist(replyList);
                                } else {
                                    entity.getReplylist().add(reply);
                                }
                            }
                        }
                        // Redraws the list so the new reply shows without a reload.
                        this.fragment.adapter.notifyDataSetChanged();
                        break;
                    } else if (result.getResCode() == 4) {
                        Toast.makeText(this.fragment.getActivity(), result.getErrmsg(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            // Reply failure uses the same version-code split as case 1, with reply_fail for 211.
            case 6:
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    if (this.fragment.activity != null) {
                        Toast.makeText(this.fragment.activity, this.fragment.getString(R.string.reply_fail), Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else if (this.fragment.activity != null) {
                    Toast.makeText(this.fragment.activity, this.fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
        }
        super.handleMessage(msg);
    }
}
