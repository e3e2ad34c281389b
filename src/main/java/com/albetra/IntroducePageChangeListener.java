/*
 * Watches the introduction pager and finishes the introduction once the last page is selected and
 * scrolling has stopped.
 */
package com.albetra;

import android.support.v4.view.ViewPager;

class IntroducePageChangeListener implements ViewPager.OnPageChangeListener
{

    final IntroduceActivity activity;

    IntroducePageChangeListener(IntroduceActivity introduceactivity)
    {
        super();
        activity = introduceactivity;
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public void onPageSelected(int i)
    {
        // introShown is true only while the last page (count - 1) is selected; for example, with 4
        // pages only index 3 sets it.
        if(i == activity.pagerAdapter.getCount() - 1)
        {
            activity.introShown = true;
        } else
        {
            activity.introShown = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
        // State 0 is the pager's idle state, so finishing waits until the swipe has settled on the
        // last page.
        if(i == 0 && activity.introShown)
        {
            activity.finishIntroduction();
        }
    }
}
