/*
 * Hosts the user's comment screens: one container swaps between a reply list and a good-comment
 * list, chosen through a two-item middle menu that opens on the reply list. Both fragments are
 * created once and reused, so a tab keeps its loaded rows when it is shown again. The back key and
 * the home button each set RESULT_OK before calling exit(). The red dot on menu item 0 follows the
 * application's sub-tab counter, which the reply fragment resets to zero when its view is
 * destroyed.
 */
package com.albetra.mine.comment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.MiddleMenu;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 *
 */
public class MyCommentActivity extends BaseActionBarActivity {

    /**
     * Created on first show and then kept for the activity's life.
     */
    private MyCommentGoodFragment goodFragment = null;
    private MyCommentReplyFragment replyFragment = null;
    private MiddleMenu middleMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupMenu, because setupMenu looks up the middle menu in
        // it.
        setContentView(R.layout.activity_my);
        setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.my_comment)));
        setupMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            exit();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupMenu() {
        middleMenu = (MiddleMenu) findViewById(R.id.middle_menu);
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.commment_reply));
        titles.add(getString(R.string.good_comment));
        middleMenu.setText(titles);
        middleMenu.setOnItemClick(new MyCommentMenuListener(this));
        // Called only after middleMenu is assigned, because showReplyFragment reads it through
        // updateMenuSelection.
        showReplyFragment();
    }

    final void showGoodFragment() {
        TCAgent.onEvent(this, "MyCommentActivity_GoodReplay");
        if (null == goodFragment)
            goodFragment = new MyCommentGoodFragment();
        // The isAdded check skips a new transaction when this fragment is already in the
        // container, as on a second tap of the current item.
        if (!goodFragment.isAdded()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.flayout_frag, goodFragment);
            transaction.commit();
        }
    }

    final void showReplyFragment() {
        updateMenuSelection();
        if (null == replyFragment)
            replyFragment = new MyCommentReplyFragment();
        if (!replyFragment.isAdded()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.flayout_frag, replyFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void changeSkin() {
    }

    public void updateMenuSelection() {
        // Any counter above zero shows the dot on item 0; zero or less hides it.
        if (FmTmApplication.getInstance().getSubTab() > 0)
            middleMenu.showRedDot(0);
        else
            middleMenu.hideRedDot(0);
    }

}
