/*
 * Hosts two tabs chosen from a middle menu: a score log and an exchange history, each shown as a
 * fragment in the same frame. onCreate sets the layout and title, fills the menu and opens the
 * score log. Each fragment is created on first use and kept in a field, so switching tabs reuses
 * the same instance and its loaded rows. Both show methods log an analytics event on every call.
 */
package com.albetra.mine.score;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.MiddleMenu;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class MyScoreActivity extends BaseActionBarActivity {

    private MyScoreLogFragment scoreLogFragment = null;
    private MyScoreExchangeHistoryFragment exchangeHistoryFragment = null;

    private MiddleMenu menu;

    @Override
    public void changeSkin() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.my_score)));
        initMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button calls exit() and still passes the item to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                exit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The label order fixes the positions that ScoreMenuListener switches on: 0 is the score log
     * and 1 is the exchange history.
     */
    private void initMenu() {

        menu = (MiddleMenu) findViewById(R.id.middle_menu);
        List<String> strings = new ArrayList<String>();
        strings.add(getString(R.string.score_log));
        strings.add(getString(R.string.exchange_history));

        menu.setText(strings);
        menu.setOnItemClick(new ScoreMenuListener(this));

        // The score log opens first, so the frame is never empty after onCreate.
        showScoreLog();
    }

    /**
     * replace runs only when the fragment is not already added, so tapping the current tab again
     * does not rebuild it. Replacing removes the other fragment's view, but its instance stays in
     * its field.
     */
    final void showScoreLog() {

        TCAgent.onEvent(this, "MyScoreActivity_scoreLog");
        if (scoreLogFragment == null) {
            scoreLogFragment = new MyScoreLogFragment();
        }
        if (!scoreLogFragment.isAdded()) {
            FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
            fTransaction.replace(R.id.flayout_frag, scoreLogFragment);
            fTransaction.commit();

        }
    }

    final void showExchangeHistory() {

        TCAgent.onEvent(this, "MyScoreActivity_ExchangeHistory");

        if (exchangeHistoryFragment == null) {
            exchangeHistoryFragment = new MyScoreExchangeHistoryFragment();
        }
        if (!exchangeHistoryFragment.isAdded()) {

            FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
            fTransaction.replace(R.id.flayout_frag, exchangeHistoryFragment);
            fTransaction.commit();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume calls are paired with the activity's own lifecycle.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

}
