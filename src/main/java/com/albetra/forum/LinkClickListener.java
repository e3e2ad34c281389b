/*
 * Click handler on a post detail row that shows the post's link inside the app's WebViewActivity.
 * The activity is started from the holder's activity, and the link is passed as the url extra.
 */
package com.albetra.forum;

import android.content.Intent;
import android.view.View;

import com.albetra.WebViewActivity;
import com.albetra.entity.PostDetailEntity;

class LinkClickListener implements View.OnClickListener {

    final ForumPostDetailActivity.DetailHolder holder;
    final PostDetailEntity entity;

    LinkClickListener(ForumPostDetailActivity.DetailHolder holder, PostDetailEntity entity) {
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // 在网页中打开帖子链接
        Intent link = new Intent(holder.activity, WebViewActivity.class);
        link.putExtra("url", entity.getLink());
        holder.activity.startActivity(link);
    }
}
