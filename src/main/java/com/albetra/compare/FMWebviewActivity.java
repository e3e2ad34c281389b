/*
 * A web page screen for one product that adds a collect toggle to the menu for either a Taobao
 * item or an e-shop item passed in the intent. The menu icon follows the item's isCollect flag.
 * Choosing the toggle first checks login and then asks CollectHelper to add or cancel the
 * collection. The static handler set in onCreate updates the flag and redraws the menu when it
 * receives the matching message codes.
 */
package com.albetra.compare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.WebViewActivity;
import com.albetra.entity.FMComparePriceEshopListInfoEntity;
import com.albetra.entity.FMTaobaoListInfoEntity;
import com.albetra.util.CollectHelper;
import com.albetra.view.CustomDialog;

public class FMWebviewActivity extends WebViewActivity {
	FMTaobaoListInfoEntity			taobaoItem;						// 淘宝商品条目
	FMComparePriceEshopListInfoEntity	eshopItem;						// 电商商品条目
	/**
	 * Static and replaced by each new instance in onCreate, so it always points at the most
	 * recently created activity.
	 */
	public static Handler			handler;
	private String					goodsId;							// 商品编号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new WebviewHandler(this);
		Intent intent = getIntent();
		taobaoItem = (FMTaobaoListInfoEntity) intent.getSerializableExtra("taobaoItem");
		eshopItem = (FMComparePriceEshopListInfoEntity) intent.getSerializableExtra("eshopItem");
		goodsId = intent.getStringExtra("goodsId");
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem menuItem = menu.findItem(R.id.action_web_collect);
		// The Taobao item wins when present; otherwise the e-shop item must be non-null here.
		int isCollect = (taobaoItem != null) ? taobaoItem.getIsCollect() : eshopItem
				.getIsCollect();
		if (isCollect == 1) {
			menuItem.setIcon(R.mipmap.has_collected);
		} else {
			menuItem.setIcon(R.mipmap.collect);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
			case R.id.action_web_collect :
				if (taobaoItem != null) {
					if (bindViews()) {
						if (taobaoItem.getIsCollect() == 1) {
							// For Taobao id 55, the body is
							// {"eshopGoodsId":"55","shopBrandId":0,"colType":1}, sent with type 2.
							// The e-shop branch uses colType 0, a quoted brand id and type 1.
							String params = "{\"eshopGoodsId\":\""
									+ taobaoItem.getTaobaoGoodsId()
									+ "\",\"shopBrandId\":0,\"colType\":1}";
							CollectHelper.cancelCollect(this, params, 2);
						} else {
							CollectHelper.addCollectTaobao(
											this,
											taobaoItem.getTaobaoGoodsId(),
											goodsId);
						}
					}
				} else {
					if (bindViews()) {
						if (eshopItem.getIsCollect() == 1) {
							String params = "{\"eshopGoodsId\":\""
									+ eshopItem.getEshopGoodsId()
									+ "\",\"shopBrandId\":\""
									+ eshopItem.getShopbrandid()
									+ "\",\"colType\":0}";
							CollectHelper.cancelCollect(this, params, 1);
						} else {
							CollectHelper.addCollectEshop(
											this,
											goodsId,
											eshopItem.getEshopGoodsId(),
											eshopItem.getEshopGoodsName(),
											eshopItem.getPrice(), eshopItem
													.getShopbrandid());
						}
					}
				}
				ret = true;
				break;
			default :
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	/**
	 * Returns true only when the login state is 1. Otherwise it shows a yes/no login prompt and
	 * returns false, so no collect request is made.
	 */
	private boolean bindViews() {
		boolean ret;
		if (1 != FmTmApplication.getInstance().getLoginState()) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setMessage(getString(R.string.login_msg));
			dialog.setLeftButton(getString(R.string.yes),
					new LoginConfirmListener(this));
			// A null listener on "no" leaves that button with no action of its own.
			dialog.setRightButton(getString(R.string.no), null);
			dialog.show();
			ret = false;
		} else {
			ret = true;
		}
		return ret;
	}
}
