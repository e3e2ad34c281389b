/*
 * Opens FMReplyActivity for a tapped row of the good-comment list, using goodAdapter's item at
 * that position.
 */
package com.albetra.parity;

import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.FMFrindCommentListInfoEntity;

class FirstListItemClickListener
    implements AdapterView.OnItemClickListener
{
    final FMFrindCommentActivity activity;

    FirstListItemClickListener(FMFrindCommentActivity fmfrindcommentactivity)
    {
        super();
        activity = fmfrindcommentactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        try
        {
            // The list has no header, so the position is the adapter index.
            FMFrindCommentListInfoEntity fmfrindcommentlistinfoentity = (FMFrindCommentListInfoEntity)activity.goodAdapter.getItem(i);
            // The goods id comes from the activity, and the comment id fills both id slots,
            // followed by the entry's FmUid and PostBy.
            FMReplyActivity.startReplyActivity(activity, activity.goodsId, fmfrindcommentlistinfoentity.getCommid(), fmfrindcommentlistinfoentity.getCommid(), fmfrindcommentlistinfoentity.getFmUid(), fmfrindcommentlistinfoentity.getPostBy());
        }
        catch (Exception exception)
        {
            // Any exception, such as a failed cast or a null item, is only printed, and the tap
            // does nothing.
            exception.printStackTrace();
        }
    }
}
