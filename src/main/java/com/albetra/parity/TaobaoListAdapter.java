/*
 * Builds the rows of a Taobao offer list from FMTaobaoListInfoEntity items, reusing recycled rows
 * and inflating taobao_list_info only when none is passed in. Each row shows the goods name,
 * price, shop name, deal count, postage text and rank icons. The goods picture is fetched through
 * a request queue and UriImageLoader that the adapter creates once. Text sizes change on some
 * screen widths, and icon sizes scale with the display density.
 */
package com.albetra.parity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMTaobaoListInfoEntity;

import java.util.List;

public class TaobaoListAdapter extends ArrayAdapter<FMTaobaoListInfoEntity> {
    private Activity activity;
    private String title;
    /**
     * Density and screen width are read once when the adapter is created, so later metric changes
     * are not seen.
     */
    private float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
    private int screenWidth = FmTmApplication.getInstance().getScreenWidth();
    private ImageLoader imageDisplayer;
    private RequestQueue imageLoader;

    public TaobaoListAdapter(Activity activity, List<FMTaobaoListInfoEntity> object, String title) {
        super(activity, 0, object);
        // Each adapter makes its own request queue from its context, and the image loader wraps
        // that queue for NetworkImageView.
        this.imageLoader = RequestFactory.createQueue(this.getContext());
        this.imageDisplayer = new UriImageLoader(this.imageLoader, null);
        this.activity = activity;
        this.title = title;
    }

    public void refresh() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FMTaobaoListInfoEntity entity = (FMTaobaoListInfoEntity) this.getItem(position);
        View view = convertView;
        if (convertView == null) {
            // A recycled convertView is reused unchanged, so the texts, rank icons and image below
            // are set again on every call.
            view = LayoutInflater.from(this.activity).inflate(R.layout.taobao_list_info, null);
        }

        NetworkImageView ivImage = (NetworkImageView) view.findViewById(R.id.image);
        TextView tvName = (TextView) view.findViewById(R.id.name);
        TextView tvPrice = (TextView) view.findViewById(R.id.price);
        TextView tvShopName = (TextView) view.findViewById(R.id.shopName);
        TextView tvDeal = (TextView) view.findViewById(R.id.deal);
        LinearLayout llRank = (LinearLayout) view.findViewById(R.id.rank);
        TextView tvFee = (TextView) view.findViewById(R.id.fee);
        // Only widths of at least 1080 or exactly 540 get fixed sizes. For example, 1440 gets 15
        // for the name and 12 for the rest, while 720 keeps the layout's sizes.
        if(this.screenWidth >= 1080 || this.screenWidth == 540) {
            tvName.setTextSize(15.0F);
            tvPrice.setTextSize(12.0F);
            tvDeal.setTextSize(12.0F);
            tvShopName.setTextSize(12.0F);
            tvFee.setTextSize(12.0F);
        }

        tvName.setText(entity.getTaobaoGoodsName());
        tvPrice.setText(entity.getPrice());
        tvShopName.setText(entity.getTaobaoShopName());
        if(entity.getDeal() > 0) {
            // The deal count plus a suffix string appears only when the count is above zero;
            // otherwise the text is cleared.
            tvDeal.setText(entity.getDeal() + this.activity.getString(R.string.FMComparePriceActivity_jian));
        } else {
            tvDeal.setText("");
        }

        RelativeLayout.LayoutParams rlp0;
        if(entity.getComment() > 0) {
        }

        if(entity.getFee() == 0) {
            tvFee.setText("");
            rlp0 = new RelativeLayout.LayoutParams((int)(30.0F * this.density), (int)(16.6D * (double)this.density));
            rlp0.addRule(15);
        } else {
            if(entity.getFee() > 0) {
                // A positive fee reads prefix, amount, suffix, so a fee of 10 shows the prefix,
                // then 10, then the suffix. A negative fee clears the text, and in both cases the
                // fee background is removed.
                tvFee.setText(this.activity.getString(R.string.FMMyTaobaoCollectAdapter_postage) + entity.getFee() + this.activity.getString(R.string.FMMyTaobaoCollectAdapter_yuan));
            } else {
                tvFee.setText("");
            }

            tvFee.setBackgroundResource(0);
            rlp0 = new RelativeLayout.LayoutParams(-2, -2);
            rlp0.addRule(15);
        }

        if(entity.getIsCollect() == 1) {
        }

        llRank.removeAllViews();
        int rank = entity.getRank();
        ImageView imageView;
        LinearLayout.LayoutParams lp;
        // rank 100 marks a Tmall shop; otherwise up to five icons of the rank's tier
        if(rank == 100) {
            imageView = new ImageView(this.activity);
            imageView.setBackgroundResource(R.drawable.icon_tmall);
            lp = new LinearLayout.LayoutParams((int)(12.0F * this.density), (int)(12.0F * this.density));
            llRank.addView(imageView, lp);
        } else {
            // Ranks 1-5, 6-10, 11-15 and 16-20 each pick one icon, and any other rank leaves img
            // at 0.
            int img = 0;
            if(rank > 0 && rank <= 5) {
                img = R.drawable.icon_red;
            } else if(rank > 5 && rank <= 10) {
                img = R.drawable.icon_blue;
            } else if(rank > 10 && rank <= 15) {
                img = R.drawable.icon_cap;
            } else if(rank > 15 && rank <= 20) {
                img = R.drawable.icon_crown;
            }

            // Multiples of 5 up to 20 give 5 icons, and other ranks give rank % 5. For example,
            // rank 7 shows 2 blue icons, rank 10 shows 5, and rank 0 shows none.
            int num = rank == 5 || rank == 10 || rank == 15 || rank == 20?5:rank % 5;

            for(int i = 0; i < num; ++i) {
                ImageView iv = new ImageView(this.activity);
                iv.setBackgroundResource(img);
                lp = new LinearLayout.LayoutParams((int)(12.0F * this.density), (int)(12.0F * this.density));
                llRank.addView(iv, lp);
            }
        }

        // The loading image is set first. With no URL it is replaced by the failure image and no
        // request starts. Otherwise the failure image stays in reserve for a failed download.
        ivImage.setDefaultImageResId(R.drawable.wares_loading);
        String imageUrl = entity.getTaobaoGoodsPic();
        if(TextUtils.isEmpty(imageUrl)) {
            ivImage.setDefaultImageResId(R.drawable.wares_load_fail);
        } else {
            ivImage.setErrorImageResId(R.drawable.wares_load_fail);
            ivImage.setImageUrl(imageUrl, this.imageDisplayer);
        }

        return view;
    }


}
