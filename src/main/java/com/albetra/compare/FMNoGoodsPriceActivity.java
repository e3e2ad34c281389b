/*
 * A fragment shown when a product has no price; it fetches a first page of recommendations and
 * adds one inflated row per item to a vertical layout. onActivityCreated finds the layouts, hides
 * the recommendation section, builds a request queue with a URI image loader over the
 * application's memory cache, and posts the request. parseRecommend turns response text into rows
 * and reports whether it succeeded. The queue built in onActivityCreated is stopped in onDestroy.
 */
package com.albetra.compare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.BaseImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.HomeRecommendEntity;
import com.albetra.entity.HomeRecommendListEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** 暂无商品价格页，显示系统推荐 */
public class FMNoGoodsPriceActivity extends Fragment {

	private int screenHeight;// 屏幕分辨率的高
	private float density;// 屏幕密度
	private LinearLayout recommendLayout;// 系统推荐
	private LinearLayout recommendListLayout;
	private RequestQueue requestQueue;
	private BaseImageLoader imageLoader;

	/**
	 * Reads display metrics at construction, so the application instance and its FmUtil must
	 * already exist whenever this fragment is instantiated.
	 */
	public FMNoGoodsPriceActivity() {
		super();
		screenHeight = FmTmApplication.getInstance().getFmUtil()
				.getDisplayMetrics().heightPixels;
		density = FmTmApplication.getInstance().getFmUtil()
				.getDisplayMetrics().density;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.no_goods_price, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		recommendListLayout = (LinearLayout) v
				.findViewById(R.id.llayout_recommend_list);
		recommendLayout = (LinearLayout) v
				.findViewById(R.id.llayout_recommend);
		// Stays hidden unless parseRecommend accepts a response.
		recommendLayout.setVisibility(View.GONE);
		requestQueue = RequestFactory.newRequestQueue(getContext());
		imageLoader = new UriImageLoader(requestQueue, FmTmApplication
				.getInstance().getMemoryCache());
		loadRecommend();
	}
	
	@Override
	public void onDestroy() {
		requestQueue.stop();
		super.onDestroy();
	}
	
	/** 加载系统推荐 */
	private void loadRecommend() {
        // 请求参数，首页始终为0
		String params = "{\"pageIndex\":" + 0 + "" + "}";
		String url = RequestFactory.buildUrl(getActivity(),
	                "fmrRecommend",
			        FmTmApplication.getInstance().getFmUtil());
	    JsonPostRequest req = new JsonPostRequest(
				url,
                params, new NoGoodsResultCallback(this));
		 req.setTag(this);
	     // Allows the cached response to be used for 2000 days, counted in the unit given as the
	     // first argument.
	     req.setCacheTime(TimeUnit.DAYS, 2000);
		 requestQueue.add(req);
	}

	/**
	 * Returns true only when the text is non-empty, parses to a non-null entity, has result code 0
	 * and carries content. Otherwise the section stays hidden and false is returned.
	 */
	protected boolean parseRecommend(String result) {
		if (!TextUtils.isEmpty(result)) {
			// The type reference lets fastjson build the content as the list entity that the cast
			// below expects.
			BaseEntity jsonEntity = JSON.parseObject(result,
					new NoGoodsRecommendTypeRef(this));
			if (jsonEntity != null
					&& jsonEntity.getResCode() == 0
					&& jsonEntity.getResContent() != null) {
				HomeRecommendListEntity listEntity = (HomeRecommendListEntity) jsonEntity
						.getResContent();
				showRecommend(listEntity);
				return true;
			}
		}
		return false;
	}

	/** 系统推荐 */
	private void showRecommend(HomeRecommendListEntity listEntity) {
		// Shown before the list is checked, so a null or empty list leaves the section visible
		// with no rows.
		recommendLayout.setVisibility(View.VISIBLE);
		ImageView img_isTmall;
		TextView txt_good_name, txt_good_price, txt_recommend_color_tips, txt_deal;
		TextView txt_recommend_msg, tv_discuss;
		View bottom_line,top_line;
		NetworkImageView image_good_pic;
		
		final List<HomeRecommendEntity> alist = listEntity.getRecommendList();
		if (alist != null && alist.size() > 0) {
			for (int i = 0; i < alist.size(); i++) {
				HomeRecommendEntity item = alist.get(i);

				LayoutInflater inflater = LayoutInflater.from(getContext());
				// Inflated with no parent, so the root's XML layout params are not applied before
				// addView.
				View linearLayout = inflater.inflate(R.layout.item_recommend, null);
				image_good_pic = (NetworkImageView) linearLayout.findViewById(R.id.image_good_pic);
				img_isTmall = (ImageView) linearLayout.findViewById(R.id.image_isTmall);
				txt_good_name = (TextView) linearLayout.findViewById(R.id.text_good_name);
				txt_good_price = (TextView) linearLayout.findViewById(R.id.text_good_price);
				txt_recommend_color_tips = (TextView) linearLayout.findViewById(R.id.text_feefree);
				txt_deal = (TextView) linearLayout.findViewById(R.id.text_deal);
				txt_recommend_msg = (TextView) linearLayout.findViewById(R.id.text_recommend_msg);
				tv_discuss = (TextView) linearLayout.findViewById(R.id.text_buy);
				bottom_line=(View)linearLayout.findViewById(R.id.bottom_line);
				top_line=(View)linearLayout.findViewById(R.id.top_line);

				// 加载商品图片
				if (TextUtils.isEmpty(item.getRecGoodsPic())) {
					// With no picture URL, the load-fail image becomes the default. Resetting the
					// default to 0 first clears any earlier value.
					image_good_pic.setImageUrl(null, imageLoader);
					image_good_pic.setDefaultImageResId(0);
					image_good_pic.setDefaultImageResId(R.mipmap.load_fail);
				} else {
					// With a URL, the loading placeholder is set before the URL so that it shows
					// while the image loads.
					image_good_pic.setDefaultImageResId(0);
					image_good_pic.setDefaultImageResId(R.mipmap.image_loading);
					image_good_pic.setImageUrl(item.getRecGoodsPic(), imageLoader);
				}

				// Value 0 shows the Taobao badge and 1 the Tmall badge; any other value hides the
				// badge.
				switch (item.getIsTmall()) {
				case 0:
					img_isTmall.setVisibility(View.VISIBLE);
					img_isTmall.setBackgroundResource(R.mipmap.icon_taobao);
					break;
				case 1:
					img_isTmall.setVisibility(View.VISIBLE);
					img_isTmall.setBackgroundResource(R.mipmap.icon_tmall);
					break;
				default:
					img_isTmall.setVisibility(View.GONE);
					break;
				}
				txt_good_name.setText(item.getRecGoodsName());
				txt_recommend_msg.setText(item.getRecMsg());
				txt_deal.setText(item.getDeal() + getString(R.string.has_buy));
				txt_good_price.setText(item.getRecPrice());

				// The fee-free text is set only when the flag is 1; otherwise the layout's own
				// text stays.
				if (1 == item.getFeeFree()) {
					txt_recommend_color_tips.setText(getString(R.string.fee_free));
				}
				
				
				// Prefixes "去" to the item's buy label, falling back to "看看" when that label is
				// empty.
				tv_discuss.setText("去"+(TextUtils.isEmpty(item.getBuyIcon())?"看看":item.getBuyIcon()));
				tv_discuss.setVisibility(View.VISIBLE);
				
				linearLayout.setOnClickListener(new RecommendClickListener(this,item));
				// INVISIBLE rather than GONE, so the last row keeps its height but shows no
				// separator.
				if (i==alist.size()-1) {// 最后一个item隐藏下分隔线
					bottom_line.setVisibility(View.INVISIBLE);
				}else {
					bottom_line.setVisibility(View.VISIBLE);
				}

				// Rows are appended to whatever the layout already holds.
				recommendListLayout.addView(linearLayout);
			}
		}
	}
}
