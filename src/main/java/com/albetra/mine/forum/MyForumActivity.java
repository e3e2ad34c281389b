/*
 * Hosts two list fragments in one container and swaps them from a two-entry MiddleMenu: entry 0
 * shows the reply list, entry 1 the user's own posts, and the reply list is shown first. Each
 * fragment is created when first shown and kept in a field, so switching back reuses the same
 * instance. The red dot on entry 0 follows the application's unread reply count. The reply
 * fragment zeroes that count when its view is torn down and then calls updateBadge. Home and back
 * both set RESULT_OK before exit().
 */
package com.albetra.mine.forum;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.MiddleMenu;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyForumActivity extends BaseActionBarActivity {
    private MiddleMenu menu;
    private MyForumMyPostFragment myPostFragment = null;
    private MyForumPostReplyFragment replyFragment = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        this.setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.my_forum)));

        initMenu();
    }

    @Override
    public void changeSkin() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item reaches exit(); only the home item sets RESULT_OK first.
        switch (item.getItemId()) {
        case android.R.id.home:
            setResult(Activity.RESULT_OK);
            break;
        }
        exit();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            exit();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry order fixes the positions the click listener switches on and the index 0 used for the
     * red dot.
     */
    private void initMenu() {
        menu  = (MiddleMenu)this.findViewById(R.id.middle_menu);
        List<String> menuList = new ArrayList<String>();
        menuList.add(getString(R.string.post_reply));
        menuList.add(getString(R.string.my_post));
        menu.setText(menuList);
        menu.setOnItemClick(new MyForumMenuClickListener(this));
        // Runs last because showReply calls updateBadge, which needs menu already assigned.
        showReply();
    }

    final void showMyPost() {

        TCAgent.onEvent(this, "MyForumActivity_myPost");
        if (myPostFragment == null) {
            myPostFragment = new MyForumMyPostFragment();
        }
        // Skips the transaction while this fragment is already attached, so a repeated tap on its
        // entry commits nothing.
        if (!myPostFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.flayout_frag, myPostFragment);
            transaction.commit();
        }
    }

    final void showReply() {
        TCAgent.onEvent(this, "MyForumActivity_Reply");
        updateBadge();
        if (replyFragment == null) {
            replyFragment = new MyForumPostReplyFragment();
        }
        if (!replyFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.flayout_frag, replyFragment);
            transaction.commit();
        }
    }
    public void updateBadge() {
        if(FmTmApplication.getInstance().getUnreadReplyCount() > 0) {
            menu.showRedDot(0);
        }else {
            menu.hideRedDot(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
