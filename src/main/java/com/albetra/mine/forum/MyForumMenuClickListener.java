/*
 * Maps taps on the MiddleMenu to MyForumActivity: position 0 shows the reply list, position 1 the
 * user's posts, and any other position does nothing.
 */
package com.albetra.mine.forum;

import com.albetra.view.MiddleMenu;

class MyForumMenuClickListener implements MiddleMenu.OnItemClickListener {
    final  MyForumActivity activity;
    MyForumMenuClickListener(MyForumActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(int position) {
        switch(position) {
        case 0 :
            activity.showReply();
            break;
        case 1 :
            activity.showMyPost();
            break;
        }
    }
}
