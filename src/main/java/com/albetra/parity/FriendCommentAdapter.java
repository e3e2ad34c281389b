/*
 * Binds friend-comment rows. Each row shows the date, the poster or a guest label, an avatar, an
 * optional source and star rating, the comment text cut to about three lines with tap-to-expand,
 * and the replies. Replies become coloured TextViews that open the reply screen when tapped. A
 * comment with more than three replies shows three plus a toggle label, unless its id equals
 * expandedCommentId, which updateComments sets. Rows are recycled through ViewHolder, so getView
 * sets visibility and listeners in both branches of its checks.
 */
package com.albetra.parity;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapHelper;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetBitmapworkImageView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMFrindCommentListInfoEntity;
import com.albetra.entity.SimpleReplyEntity;
import com.albetra.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class FriendCommentAdapter extends ArrayAdapter<FMFrindCommentListInfoEntity> {

    /**
     * Private copy of the items, filled by the constructor and replaced by updateComments. getItem
     * reads the list handed to the ArrayAdapter superclass instead.
     */
    private List<FMFrindCommentListInfoEntity> comments;

    /**
     * Request queue created for this adapter; imageLoader uses it for the avatar requests made in
     * getView.
     */
    private RequestQueue cacheManager;
    private ImageLoader imageLoader;
    /**
     * Application bitmap cache, used here only for the default head image set as each avatar's
     * error image.
     */
    private BitmapHelper imageCache;

    private int sourceType;
    Activity activity;
    String targetId;

    private int screenWidth = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().widthPixels;

    /**
     * Screen density that turns dp values, such as the 105 dp reserve and the 10 dp reply padding,
     * into pixels.
     */
    private float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;

    /**
     * getCommid() of the comment whose reply list is bound fully expanded. It stays -1 until
     * updateComments sets it.
     */
    private int expandedCommentId = -1;

    public FriendCommentAdapter(Activity activity, List<FMFrindCommentListInfoEntity> objects, int type, String targetId) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(activity, 0, objects);
        cacheManager = RequestFactory.newRequestQueue(getContext());
        imageLoader = new UriImageLoader(cacheManager, null);
        imageCache = FmTmApplication.getInstance().getBitmapCache();
        this.activity = activity;
        this.sourceType = type;
        this.targetId = targetId;
        comments = new ArrayList<FMFrindCommentListInfoEntity>();
        comments.addAll(objects);
    }

    public void refresh() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are cached in a ViewHolder tag. A recycled row
        // reads that tag instead of looking the views up again.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.compare_price_frindcomment_info, parent, false);
            holder = new ViewHolder();
            holder.avatar = (NetBitmapworkImageView) convertView.findViewById(R.id.image);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.detailView = (CustomTextView) convertView.findViewById(R.id.detail);
            holder.fromView = (TextView) convertView.findViewById(R.id.from);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.star);
            holder.repliesLayout = (LinearLayout) convertView.findViewById(R.id.reply_of_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FMFrindCommentListInfoEntity comment = getItem(position);
        holder.dateView.setText(comment.getDate());
        String commentContent = comment.getDetail().trim();
        TextPaint tPaint = holder.detailView.getPaint();
        // This is the single-line pixel width of the whole text. Comparing it with three times one
        // line's usable width gives an approximate three-line limit.
        float s = tPaint.measureText(commentContent);
        // This many dp is taken off the screen width to get one line's usable width. For example,
        // 1080 px at density 3 gives 1080 - 315 = 765 px per line and a 2295 px limit.
        int reserveWidth = 105;
        DisplayMetrics dm = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics();
        // Longer than three lines: cut the text and append a "...>>" marker
        if (s > 3 * (dm.widthPixels - reserveWidth * density)) {
            String showText = "";
            // The prefix grows one character at a time, and the first prefix whose width plus the
            // "...>>" marker passes the limit is kept. If none passes it by the last character,
            // the full text is shown.
            for (int i = 0, len = commentContent.length(); i < len; i++) {
                String partText = commentContent.substring(0, i) + "...>>";
                float partWidth = tPaint.measureText(partText);

                if (partWidth > 3 * (dm.widthPixels - reserveWidth * density)) {
                    showText = commentContent.substring(0, i) + "...>>";
                    break;
                }

                if (i == len - 1) {
                    showText = commentContent;
                    break;
                }

            }
            holder.detailView.setContentText(showText);
            holder.detailView.setVisibility(View.VISIBLE);
            // A tap shows the full text; the listener is created with isToggled true so its first
            // click expands.
            holder.detailView.setOnClickListener(new TextToggleListener(true, commentContent, reserveWidth));
        } else {
            holder.detailView.setContentText(commentContent);
            // Short text gets no click handling, which also clears a listener left over from a
            // recycled long row.
            holder.detailView.setOnClickListener(null);
            holder.detailView.setClickable(false);
        }
        String source = comment.getFrom();
        // The source line is hidden when the comment has no source and otherwise gets the
        // come_from prefix.
        if (TextUtils.isEmpty(source)) {
            holder.fromView.setVisibility(View.GONE);
        } else {
            holder.fromView.setVisibility(View.VISIBLE);
            holder.fromView.setText(activity.getString(R.string.come_from) + source);
        }
        float star = comment.getGrade();
        // A grade of 0 hides the rating bar; any other grade is shown as stars.
        if (star == 0) {
            holder.ratingBar.setVisibility(View.GONE);
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(star);
        }


        String name = "";
        // Guests (getGuest() == 1) are shown with the tourist string instead of a poster name.
        if (comment.getGuest() == 1) {
            name = activity.getString(R.string.tourist);
        } else {
            name = comment.getPostBy();
        }
        holder.nameView.setText(name);

        if (comment.getGuest() == 1) {
        }
        String userpic = "";
        // userpic is the picture URL only for a non-guest with a non-empty name; in every other
        // case null is passed on.
        if (comment.getGuest() == 1) {
            userpic = null;
        } else {
            if (!TextUtils.isEmpty(name)) {
                if (comment.getPicurl() != null) {
                    userpic = comment.getPicurl();
                } else {
                    userpic = null;
                }
            } else {
                userpic = null;
            }
        }
        if (comment.getGuest() == 1 || !TextUtils.isEmpty(userpic)) {

        }
        // The default head bitmap is set as the error image before the URL goes to
        // setcornerImageUrl with the shared loader and density.
        holder.avatar.setErrorImageBitmap(imageCache.getBitmap(R.drawable.user_head));
        holder.avatar.setcornerImageUrl(userpic, imageLoader, density);


        // Recycled rows still hold their old reply views, so the container is emptied before new
        // ones are added.
        holder.repliesLayout.removeAllViews();
        // Reply views are rebuilt on every bind. Expanded or collapsed state therefore survives
        // only in expandedCommentId and in the toggle label's text.
        List<TextView> commentReplies = buildReplyViews(comment.getReplylist(), comment);
        if (commentReplies.size() > 0) {
            convertView.findViewById(R.id.replies_divider).setVisibility(View.VISIBLE);
            holder.repliesLayout.setVisibility(View.VISIBLE);
            // For example, five replies show three rows plus the more-replies label. If this
            // comment is the expanded one, all five show plus the collapse label.
            if (commentReplies.size() > 3) {
                if (expandedCommentId == comment.getCommid()) {
                    for (int i = 0; i < commentReplies.size(); i++) {
                        holder.repliesLayout.addView(commentReplies.get(i));
                    }
                    final TextView moreLayout = new TextView(activity);
                    moreLayout.setText("收回更多>>");
                    moreLayout.setGravity(Gravity.CENTER);
                    holder.repliesLayout.addView(moreLayout);
                    // The toggle listener decides by reading the label. With the collapse label
                    // set here, its first tap goes back to three rows.
                    moreLayout.setOnClickListener(new ReplyExpandClickListener(this,moreLayout,holder,commentReplies));
                } else {
                    for (int i = 0; i < 3; i++) {
                        holder.repliesLayout.addView(commentReplies.get(i));
                    }
                    final TextView moreLayout = new TextView(activity);
                    moreLayout.setText("更多回复>>");
                    moreLayout.setGravity(Gravity.CENTER);
                    holder.repliesLayout.addView(moreLayout);
                    // Here the label asks for more replies, so the first tap appends replies 4 and
                    // onward.
                    moreLayout.setOnClickListener(new ReplyCollapseClickListener(this,moreLayout,holder,commentReplies));
                }

            } else {
                for (int i = 0; i < commentReplies.size(); i++) {
                    holder.repliesLayout.addView(commentReplies.get(i));
                }
            }
        } else {
            // With no replies, both the divider and the reply container are hidden.
            convertView.findViewById(R.id.replies_divider).setVisibility(View.GONE);
            holder.repliesLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Builds one reply view per entry, in list order, each tied to the parent comment.
     */
    private List<TextView> buildReplyViews(List<SimpleReplyEntity> list, FMFrindCommentListInfoEntity comment) {
        List<TextView> views = new ArrayList<TextView>();
        for (int i = 0; i < list.size(); i++) {
            SimpleReplyEntity reply = list.get(i);
            TextView item = buildReplyView(reply, comment);
            views.add(item);
        }
        return views;
    }

    private TextView buildReplyView(SimpleReplyEntity reply, FMFrindCommentListInfoEntity comment) {
        String postBy = reply.getPostBy();
        // An empty poster or target name falls back to the guest word, so each span below covers a
        // real name.
        if (TextUtils.isEmpty(postBy)) {
            postBy = "游客";
        }
        String replyTo = reply.getReplyTo();
        if (TextUtils.isEmpty(replyTo)) {
            replyTo = "游客";
        }
        String replyText = postBy + "回复" + replyTo + "：" + reply.getDetail();
        TextView item = new TextView(activity);
        item.setTextSize(14f);
        item.setTextColor(activity.getResources().getColor(R.color.black));
        SpannableStringBuilder replyBuilder = new SpannableStringBuilder(replyText);
        ForegroundColorSpan span1 = new ForegroundColorSpan(activity.getResources().getColor(R.color.exchange_type_grey));
        // Spans colour the poster grey, the reply verb blue and the target grey. For example,
        // poster A and target B give "A回复B：…" with grey at 0–1, blue at 1–3 and grey at 3–4. The
        // detail keeps the black text colour.
        replyBuilder.setSpan(span1, 0, postBy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.blue));
        replyBuilder.setSpan(span2, postBy.length(), postBy.length() + "回复".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span3 = new ForegroundColorSpan(activity.getResources().getColor(R.color.exchange_type_grey));
        replyBuilder.setSpan(span3, (postBy + "回复").length(), (postBy + "回复").length() + replyTo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setText(replyBuilder);
        // Tapping a reply opens the reply screen aimed at that reply's author.
        item.setOnClickListener(new ReplyClickListener(this,comment,reply));
        // A 10 dp top padding separates consecutive replies.
        item.setPadding(0, (int) (10 * density), 0, 0);
        return item;
    }

    /**
     * Flips a CustomTextView between full and cut text. Each click installs a new listener with
     * the opposite isToggled value instead of changing this one.
     */
    public class TextToggleListener implements View.OnClickListener {

        private boolean isToggled;
        private String content;
        private int reserveWidth;

        public TextToggleListener(boolean isToggled, String content, int reserve) {
            this.isToggled = isToggled;
            this.content = content;
            reserveWidth = reserve;
        }

        @Override
        public void onClick(View view) {
            CustomTextView view1 = (CustomTextView) view;
            // Expanding shows the full text with a cap of 100 lines.
            if (isToggled) {
                view1.setContentText(content);
                view1.setMaxLine(100);
                view1.setOnClickListener(new TextToggleListener(false, content, reserveWidth));
            } else {
                view1.setVisibility(View.VISIBLE);
                String commentContent = content;
                TextPaint tPaint = view1.getPaint();
                float s = tPaint.measureText(commentContent);
                DisplayMetrics dm = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics();
                // The text is cut again with the same prefix search getView uses; if no prefix
                // passes the limit, showText stays the full text. Text under the limit is left
                // unchanged, but the three-line cap applies in both cases.
                if (s > 3 * (dm.widthPixels - reserveWidth * density)) {
                    String showText = commentContent;
                    for (int i = 0, len = commentContent.length(); i < len; i++) {
                        String partText = commentContent.substring(0, i) + "...>>";
                        float partWidth = tPaint.measureText(partText);

                        if (partWidth > 3 * (dm.widthPixels - reserveWidth * density)) {
                            showText = commentContent.substring(0, i) + "...>>";
                            break;
                        }
                    }
                    view1.setContentText(showText);
                }
                view1.setMaxLine(3);
                view1.setOnClickListener(new TextToggleListener(true, content, reserveWidth));
            }
        }
    }


    /**
     * Stores the id of the comment whose replies should bind expanded, replaces the private copy
     * with datas and asks the list to rebind. An id that matches no comment leaves every reply
     * list collapsed.
     */
    public void updateComments(List<FMFrindCommentListInfoEntity> datas, int commentId) {
        expandedCommentId = commentId;
        comments.clear();
        comments.addAll(datas);
        notifyDataSetChanged();
    }


    /**
     * Child views of one row, stored as the row's tag. The reply toggle listeners also keep it so
     * they can edit repliesLayout.
     */
    static class ViewHolder {
        NetBitmapworkImageView avatar;
        TextView nameView;
        TextView dateView;
        TextView fromView;
        CustomTextView detailView;
        RatingBar ratingBar;
        LinearLayout repliesLayout;
    }
}
