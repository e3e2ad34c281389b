/*
 * Hosts the "my points" screen, where a two-item middle menu switches one container between a
 * points-log fragment and an exchange-history fragment. Each fragment is created lazily and kept
 * in a field. A replace transaction is committed only when that fragment is not already added, so
 * choosing the visible tab again does nothing. The log fragment is shown on creation, the home
 * action calls exit, and pause and resume are reported to an analytics agent.
 */
package com.albetra.mine.point;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.MiddleMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyPointActivity extends BaseActionBarActivity
{
    private MiddleMenu menu;
    
    private MyPointLogFragment logFragment = null;
    private MyPointExchangeHistoryFragment exchangeFragment = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        
        // 初始化标题栏
        View titleView = FmTmApplication.getInstance().createTitleView(getString(R.string.my_point));
        // The title view built by the application object is placed in the middle of the action
        // bar.
        setMiddleView(titleView);
        
        initViews();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                exit();
                break;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void changeSkin()
    {
        
    }
    
    private void initViews()
    {
        menu = (MiddleMenu)findViewById(R.id.middle_menu);
        List<String> items = new ArrayList<String>();
        items.add(getString(R.string.point_log));
        items.add(getString(R.string.exchange_history));
        // The item texts are set in this order: points log first, exchange history second.
        menu.setText(items);
        menu.setOnItemClick(new PointMenuItemClickListener(this));
        
    	// The log tab is the initial content.
    	showLogFragment();
    }
    
    final void showLogFragment()
    {
        if (logFragment == null)
        {
            logFragment = new MyPointLogFragment();
        }
        
        // The isAdded check avoids committing a second replace for the fragment already on screen.
        // Reusing the same instance keeps its fields, so the exchange fragment can redraw its
        // loaded list on return instead of loading it again.
        if (!logFragment.isAdded())
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            
            // replace removes whichever fragment currently fills the container.
            transaction.replace(R.id.flayout_frag, logFragment);
            
            transaction.commit();
        }
    }
    
    final void showExchangeFragment()
    {
        if (exchangeFragment == null)
        {
            exchangeFragment = new MyPointExchangeHistoryFragment();
        }
        
        // Same guard as showLogFragment, applied to the exchange-history instance.
        if (!exchangeFragment.isAdded())
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            
            transaction.replace(R.id.flayout_frag, exchangeFragment);
            
            transaction.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume reports are kept in pairs for each activity instance.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
