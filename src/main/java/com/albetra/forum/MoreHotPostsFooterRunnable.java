/*
 * Posted by PageLoadTask. It shows the pull-to-refresh loading footer when the list has no footer
 * view yet.
 */
package com.albetra.forum;

class MoreHotPostsFooterRunnable implements Runnable {
	
	final MoreHotPostsActivity.PageLoadTask holder;
	
	MoreHotPostsFooterRunnable(MoreHotPostsActivity.PageLoadTask holder) {
		this.holder = holder;
	}
	
	@Override
	public void run() {
		if(holder.activity.list.getFooterViewsCount() < 1){
			holder.activity.refreshList.setFooterVisibity(true);
		}
	}

}
