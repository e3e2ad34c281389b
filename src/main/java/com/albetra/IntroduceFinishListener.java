/*
 * Connects the pager's finish callback to the introduction activity by forwarding onFinish to
 * finishIntroduction.
 */
package com.albetra;

class IntroduceFinishListener implements IntroducePagerAdapter.OnFinishListener
{
    final IntroduceActivity activity;


    IntroduceFinishListener(IntroduceActivity introduceactivity)
    {
        super();
        activity = introduceactivity;
    }

	@Override
	public void onFinish() {
		activity.finishIntroduction();
	}

}
