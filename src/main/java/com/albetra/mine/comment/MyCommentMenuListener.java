/*
 * Routes middle-menu taps to the activity: index 0 shows the reply list, index 1 the good-comment
 * list, and any other index does nothing.
 */
package com.albetra.mine.comment;

import com.albetra.view.MiddleMenu;

class MyCommentMenuListener implements MiddleMenu.OnItemClickListener {
    final MyCommentActivity activity;

    MyCommentMenuListener(MyCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        switch (index) {
            case 0:
                activity.showReplyFragment();
                break;
            case 1:
                activity.showGoodFragment();
                break;
        }
    }
}
