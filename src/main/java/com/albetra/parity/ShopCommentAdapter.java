/*
 * Binds each FMShopCommentListInfoEntity to a shop_comment_info row in a comment list. getView
 * reuses the recycled row when it is given one and looks up its views afresh on every call. It
 * fills in name, date and detail, then shows or hides the source line and the star bar for each
 * item.
 */
package com.albetra.parity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMShopCommentListInfoEntity;

import java.util.List;

public class ShopCommentAdapter extends ArrayAdapter<FMShopCommentListInfoEntity> {

    private Activity context;
    private int themeValue = FmTmApplication.getInstance().getScreenWidth();

    public ShopCommentAdapter(Activity context, List<FMShopCommentListInfoEntity> objects) {
        super(context, 0, objects);
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FMShopCommentListInfoEntity info = getItem(position);

        // Recycled rows skip inflation. Inflating with a null parent means the layout root's own
        // layout params are not applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_comment_info, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.name);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        TextView detail = (TextView) convertView.findViewById(R.id.detail);
        TextView from = (TextView) convertView.findViewById(R.id.from);
        RatingBar star = (RatingBar) convertView.findViewById(R.id.star);
        tv_name.setText(info.getPostBy());
        date.setText(info.getDate());
        detail.setText(info.getDetail());
        String fromStr = info.getFrom();
        // Visibility is set in both branches because a recycled row may still carry the hidden or
        // shown state of another item.
        if (TextUtils.isEmpty(fromStr)) {
            from.setVisibility(View.GONE);
        } else {
            from.setVisibility(View.VISIBLE);
            // The text is the come_from string followed directly by the source, with no separator
            // added.
            from.setText(context.getString(R.string.come_from) + fromStr);
        }
        float score = info.getGrade();
        // A grade of 0 hides the stars instead of drawing an empty bar; any non-zero grade,
        // fractional included, is shown as given.
        if (score == 0) {
            star.setVisibility(View.GONE);
        } else {
            star.setVisibility(View.VISIBLE);
            star.setRating(score);
        }
        return convertView;
    }
}
