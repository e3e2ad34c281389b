/*
 * Drives HorizontalListView under Robolectric with ten rows, each forced to 100 by 50 px, in a 350
 * by 50 box. It checks which rows are attached, where the first one sits, and which indices reach
 * the scroll listener. Scrolling is done by writing nextX directly and laying out again, so no
 * touch or fling code runs.
 */
package com.albetra.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The colour strip of the code result page: rows laid out left to right, scrolled, and the edges reported. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    /**
     * Starts at -2 so a listener that was never called can be told apart from one that reported
     * -1.
     */
    int left = -2, right = -2;

    @Test public void rowsFillTheWidthAndAScrollMovesTheVisibleRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListView list = new HorizontalListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}) {
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
                return view;
            }
        });
        list.setOnScrollListener(new HorizontalListView.OnScrollChangedListener() {
            @Override public void onScrollChanged(int leftViewIndex, int rightViewIndex) {
                left = leftViewIndex;
                right = rightViewIndex;
            }
        });
        layout(list);
        // 350 px of width over 100 px rows attaches rows 0 to 3, the fourth only partly shown (300
        // to 400). The listener gets -1 and 4, the indices just outside that range.
        assertEquals(4, list.getChildCount());
        assertEquals("0", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(-1, left);
        assertEquals(4, right);

        // An offset of 250 puts row 2 first (250 / 100), starting 250 - 200 = 50 px left of the
        // edge. Rows 2 to 5 cover -50 to 350, so the listener reports 1 and 6.
        list.nextX = 250;
        layout(list);
        assertEquals("2", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(-50, list.getChildAt(0).getLeft());
        assertEquals(1, left);
        assertEquals(6, right);

        // Past the end the list stops with the last row at the right edge.
        list.nextX = 5000;
        // Ten rows end at 1000 px, so an offset of 5000 has to be held back to 1000 - 350 = 650
        // for the last row to end at 350. The check follows a second pass.
        layout(list);
        layout(list);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("9", ((TextView) last).getText().toString());
        assertEquals(350, last.getRight());
    }

    /**
     * requestLayout marks the view so measure is not skipped for unchanged specs. The exact 350 by
     * 50 specs and the layout at 0,0 stand in for a parent's pass.
     */
    private static void layout(HorizontalListView list) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 350, 50);
    }
}
