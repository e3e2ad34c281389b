/*
 * Toggles the extra replies under the comment at index inside a layout given at construction.
 * Reply views come from the activity's replyViews and the state from replyExpandState. A state of
 * 1 means collapsed, and a missing entry is handled as expanded. The first three reply views stay
 * in the layout in both states.
 */
package com.albetra.parity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class ToggleCommentRowClickListener implements View.OnClickListener {
    final FMComparePriceActivity activity;
    final int index;
    final LinearLayout layout;
    final TextView textView;

    ToggleCommentRowClickListener(FMComparePriceActivity activity, int index, LinearLayout layout, TextView textView) {
        this.activity = activity;
        this.index = index;
        this.layout = layout;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        List _replyViews = this.activity.replyViews.get(this.index);
        Integer replyState = null;
        if (this.activity.replyExpandState.get(this.index) != null) {
            replyState = this.activity.replyExpandState.get(this.index);
        }

        // the first three replies always stay; the rest are shown or hidden
        if (replyState != null && replyState == 1) {
            this.activity.replyExpandState.put(this.index, 0);
            // The label is removed and added back after the extra views so it stays last. With 5
            // replies, views 3 and 4 are appended and then the label.
            this.layout.removeView(this.textView);

            for (int i = 3; i < _replyViews.size(); ++i) {
                this.layout.addView((View) _replyViews.get(i));
            }

            this.textView.setText("收回更多>>");
            this.layout.addView(this.textView);
        } else {
            this.activity.replyExpandState.put(this.index, 1);
            this.textView.setText("更多回复>>");

            for (int i = 3; i < _replyViews.size(); ++i) {
                // Each removal at position 3 shifts the next view into that slot. With 5 replies
                // followed by the label, two removals drop replies 3 and 4 and leave the label at
                // position 3.
                this.layout.removeViewAt(3);
            }
        }

    }

}
