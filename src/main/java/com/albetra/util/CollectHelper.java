/*
 * Sends collect and cancel-collect POST requests and passes their results to screens through those
 * screens' static handlers. Each request method builds a JSON body by string concatenation, builds
 * the URL from an action name and attaches one of the callback classes. On success the callbacks
 * call the package-private notify methods, which post Message objects to the FMWebviewActivity,
 * FMComparePriceActivity or FMTaobaoActivity handlers.
 */
package com.albetra.util;

import android.app.Activity;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.FmTmApplication;
import com.albetra.compare.FMWebviewActivity;
import com.albetra.parity.FMComparePriceActivity;
import com.albetra.parity.FMTaobaoActivity;

public class CollectHelper {
	/**
	 * Replaced by the queue for the caller's activity at the start of each request method.
	 */
	private static RequestQueue requestQueue;

	/**
	 * The notify methods copy its current value into arg1 of the messages they send; nothing in
	 * this class changes it.
	 */
	public static int collectCount = 0;

	public static void addCollectTaobao(Activity activity, String taobaoGoodsId, String goodsId) {
		requestQueue = RequestFactory.getRequestQueue(activity);
		// The ids go between quotes as they are, without escaping; for example goodsId 7 and
		// taobaoGoodsId 9 give {"goodsId":"7","taobaoGoodsId":"9"}.
		String reqJson = "{\"goodsId\":\"" + goodsId + "\",\"taobaoGoodsId\":\"" + taobaoGoodsId + "\"}";
		String url = RequestFactory.buildUrl(activity, "addCollectTaobao", FmTmApplication.getInstance().getFmUtil());
		JsonPostRequest request = new JsonPostRequest(url, reqJson, new CollectTaobaoCallback(activity, taobaoGoodsId));
		request.setShouldCache(true);
		requestQueue.add(request);
	}

	public static void addCollectEshop(Activity activity, String goodsId, String eshopGoodsId, String eshopGoodsName, String price, String shopBrandId) {
		// Only the name goes through fastjson's JSON.toJSONString, which adds the quotes and
		// escapes it, so it is written here without literal quotes; the other values are inserted
		// raw.
		String reqJson = "{\"goodsId\":\"" + goodsId + "\",\"eshopGoodsId\":\"" + eshopGoodsId + "\",\"eshopGoodsName\":" + JSON.toJSONString(eshopGoodsName) + ",\"price\":\"" + price + "\",\"shopBrandId\":\"" + shopBrandId + "\"}";
		requestQueue = RequestFactory.getRequestQueue(activity);
		String url = RequestFactory.buildUrl(activity, "addCollectEshop", FmTmApplication.getInstance().getFmUtil());
		JsonPostRequest request = new JsonPostRequest(url, reqJson, new CollectEshopCallback(activity, eshopGoodsId));
		request.setShouldCache(true);
		requestQueue.add(request);
	}

	public static void addCollect(Activity activity, String goodsId) {
		String reqJson = "{\"goodsId\":\"" + goodsId + "\"}";
		requestQueue = RequestFactory.getRequestQueue(activity);
		String url = RequestFactory.buildUrl(activity, "addCollect", FmTmApplication.getInstance().getFmUtil());
		JsonPostRequest request = new JsonPostRequest(url, reqJson, new CollectCallback(activity));
		request.setShouldCache(true);
		requestQueue.add(request);
	}

	/**
	 * requestJson is the inner part of the array: type 0 puts it under cancelArr, and types 1 and
	 * 2 put it under eshopArr. For example, type 0 with "5","6" gives {"cancelArr":["5","6"]}, and
	 * any other type leaves reqJson as initialised.
	 */
	public static void cancelCollect(Activity activity, String requestJson, final int type) {
		requestQueue = RequestFactory.getRequestQueue(activity);
		String reqJson = "";
		if (type == 0) {
			reqJson = "{\"cancelArr\":[" + requestJson + "]}";
		} else if (type == 1) {
			reqJson = "{\"eshopArr\":[" + requestJson + "]}";
		} else if (type == 2) {
			reqJson = "{\"eshopArr\":[" + requestJson + "]}";
		}
		String url = RequestFactory.buildUrl(activity, "cancelCollect", FmTmApplication.getInstance().getFmUtil());
		// The callback keeps the unwrapped requestJson, because its type 1 and type 2 paths read
		// it again.
		JsonPostRequest request = new JsonPostRequest(url, reqJson, new CancelCollectCallback(type, activity, requestJson));
		request.setShouldCache(true);
		requestQueue.add(request);
	}

	static void notifyCompareRefresh(Activity activity) {
		Message message = new Message();
		message.what = 123;
		// Sends only when the class name equals this string and the handler exists.
		// Otherwise nothing is sent.
		if (activity.getClass().getName().equals("com.albetra.parity.FMComparePriceActivity")) {
			if (FMComparePriceActivity.handler != null) {
				FMComparePriceActivity.handler.sendMessage(message);
			}

		}
	}

	/**
	 * As in notifyCompareRefresh, this sends only when the activity is FMComparePriceActivity and
	 * its handler is set.
	 */
	static void notifyCancelRefresh(Activity activity) {
		Message message = new Message();
		message.what = 321;
		if (activity.getClass().getName().equals("com.albetra.parity.FMComparePriceActivity")) {
			if (FMComparePriceActivity.handler != null) {
				FMComparePriceActivity.handler.sendMessage(message);
			}
		}
	}

	static void notifyEshopCollected(Activity activity, String eshopGoodsId) {
		Message message = new Message();
		message.what = 162;
		FMWebviewActivity.handler.sendMessage(message);

		// A fresh Message is built for the second handler because a Message that is already queued
		// on one handler cannot be sent again.
		message = new Message();
		message.what = 162;
		message.arg1 = collectCount;
		message.obj = eshopGoodsId;
		if (FMComparePriceActivity.handler != null) {
			FMComparePriceActivity.handler.sendMessage(message);
		}
	}

	static void notifyEshopCancelled(Activity activity, String eshopGoodsId) {
		Message message = new Message();
		message.what = 271;
		FMWebviewActivity.handler.sendMessage(message);

		message = new Message();
		message.arg1 = collectCount;
		message.obj = eshopGoodsId;
		message.what = 271;
		if (FMComparePriceActivity.handler != null) {
			FMComparePriceActivity.handler.sendMessage(message);
		}
	}

	static void notifyTaobaoCollected(Activity activity, String taobaoGoodsId) {
		Message message = new Message();
		message.what = 2713;
		FMWebviewActivity.handler.sendMessage(message);

		// When FMTaobaoActivity's handler is set, the second message goes there with no id
		// attached; only otherwise does FMComparePriceActivity get it, carrying the taobao id.
		message = new Message();
		message.arg1 = collectCount;
		if (FMTaobaoActivity.handler != null) {
			message.what = 3621;
			FMTaobaoActivity.handler.sendMessage(message);
		} else {
			if (FMComparePriceActivity.handler != null) {
				message.obj = taobaoGoodsId;
				message.what = 2713;
				FMComparePriceActivity.handler.sendMessage(message);
			}
		}
	}

	static void notifyTaobaoCancelled(Activity activity, String requestJson) {
		Message message = new Message();
		message.what = 2714;
		FMWebviewActivity.handler.sendMessage(message);

		message = new Message();
		message.arg1 = collectCount;
		if (FMTaobaoActivity.handler != null) {
			message.what = 3622;
			FMTaobaoActivity.handler.sendMessage(message);
		} else {
			if (FMComparePriceActivity.handler != null) {
				// Drops the first and last characters, so a quoted id such as "\"88\"" arrives as
				// 88. requestJson needs at least two characters, or substring throws.
				message.obj = requestJson.substring(1, requestJson.length() - 1);
				message.what = 2714;
				FMComparePriceActivity.handler.sendMessage(message);
			}
		}
	}
}
