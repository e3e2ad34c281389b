/*
 * When run, waits 400 ms on the goods name field and then shows its soft keyboard through
 * ShowDetailKeyboardRunnable.
 */
package com.albetra.plan;

class EditDetailFocusRunnable implements Runnable {
	final FMEditPlanDetailActivity activity;
	
	EditDetailFocusRunnable(FMEditPlanDetailActivity activity) {
		this.activity = activity;
	  }
	
	 @Override
	 public void run()
     {
		 // 延迟弹出软键盘
		 this.activity.goodsNameEdit.postDelayed(new ShowDetailKeyboardRunnable(this), 400);
     }
}
