/*
 * Hosts two tabs, a barcode scan list and a comment list, that share one frame container and are
 * chosen from a two-item middle menu. Each fragment is created on first use and kept in a field,
 * so going back to a tab reuses the same instance. Menu clicks go to a listener that holds this
 * activity, and the show methods swap the container's fragment.
 */
package com.albetra.mine.dynamic;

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

/**
 * “扫一扫”、“发言”
 * 
 */

public class NearbyScanDynamicActivity extends BaseActionBarActivity{
	
	private MiddleMenu 				middleMenu;					//	菜单
	private NearbyBarcodeFragment 	 barcodeFragment = null;	//	 		扫一扫
	private NearbyCommentFragment	  commentFragment  = null;	//	  		发言
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_scan_dynamic);
		
		setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.nearby_friend)));
		// Must run after setContentView, because setupMenu looks up the menu view and commits a
		// fragment into R.id.flayout_frag from the inflated layout.
		setupMenu();
	}
	
	@Override
	public void changeSkin() {
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupMenu() {
		middleMenu = (MiddleMenu) findViewById(R.id.middle_menu);
		List<String> menuItems = new ArrayList<String>();
		menuItems.add(getString(R.string.everybody_scan));
		menuItems.add(getString(R.string.everybody_speak));
		middleMenu.setText(menuItems);
		middleMenu.setOnItemClick(new NearbyScanDynamicMenuListener(this));
		
		// The scan tab is shown first by default.
		showBarcodeFragment();
	}
	
	/**
	 * The instance is cached, so switching tabs keeps its state. The isAdded check avoids
	 * committing a replace for a fragment already on screen.
	 */
	final void showBarcodeFragment() {
		// The event is logged on every call, even when the fragment is already added and nothing
		// is committed.
		TCAgent.onEvent(NearbyScanDynamicActivity.this, "NearbyScanDynamicActivity_scan");
		if (barcodeFragment == null) barcodeFragment = new NearbyBarcodeFragment();
		if (!barcodeFragment.isAdded()) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// replace removes whichever fragment holds the container, but the other instance stays
			// in its field for the next switch.
			transaction.replace(R.id.flayout_frag, barcodeFragment);
			transaction.commit();
		}
	}

	/**
	 * Same rule as showBarcodeFragment. Reusing the instance is what lets NearbyCommentFragment
	 * keep its comments list across tab switches.
	 */
	final void showCommentFragment() {
		TCAgent.onEvent(NearbyScanDynamicActivity.this, "NearbyScanDynamicActivity_Comment");
		if (commentFragment == null) commentFragment = new NearbyCommentFragment();
		if (!commentFragment.isAdded()) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.flayout_frag, commentFragment);
			transaction.commit();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below so analytics sees each pause and resume of this
		// activity.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}
