/*
 * Click listener that ends the introduction by calling the finish listener held by the given pager
 * adapter.
 */
package com.albetra;

import android.view.View;

class IntroduceButtonListener
    implements android.view.View.OnClickListener
{

    final IntroducePagerAdapter adapter;

    IntroduceButtonListener(IntroducePagerAdapter introducepageradapter)
    {
        super();
        adapter = introducepageradapter;
    }

    @Override
    public void onClick(View view)
    {
        adapter.listener.onFinish();
    }

}
