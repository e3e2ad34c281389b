/*
 * Seeds HistoryManager with a barcode entry of type 0 and a text entry of type 3, plus a 7×5
 * bitmap saved under the text entry's key, then opens FMBarcodeHistoryActivity and reads its
 * adapter. Tapping a row starts a screen chosen by the entry: the text row goes to
 * FMTwoDimensionCodeActivity with a "text" extra, the barcode row to FMComparePriceActivity with a
 * "barcode" extra. The menu_history_clear_text item then leads to deleting a checked row with del
 * and to emptying everything with clear plus a dialog confirmation. Each deletion is checked
 * against a new HistoryManager, so the checks cover what was stored, not only what the list shows.
 */
package com.albetra.mine.history;

import static com.albetra.mine.MineSession.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.albetra.R;
import com.albetra.compare.FMTwoDimensionCodeActivity;
import com.albetra.entity.FMHistoryBarcodeEntity;
import com.albetra.parity.FMComparePriceActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The scan history as the scanner's history button opens it: view, open, delete checked rows, clear. */
@RunWith(RobolectricTestRunner.class)
public class FMBarcodeHistoryActivityTest {

    /**
     * A fresh row view is built from the adapter and handed to performItemClick, which fires the
     * list's item-click listener for that position with id 0.
     */
    private static void tap(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, 0);
    }

    @Test public void historyIsShownOpenedDeletedAndCleared() throws Exception {
        HistoryManager history = new HistoryManager();
        // Both entries get the same current time, so both rows show the same relative time label.
        String now = history.currentTimeText();
        history.saveHistory(new FMHistoryBarcodeEntity(0, "6901234500028", "草原纯牛奶 250ml×12", "¥36.50", "h1", now, 0, "", "", "", ""));
        history.saveHistory(new FMHistoryBarcodeEntity(3, "周末去超市", "周末去超市", "", "h2", now, 0, "", "", "", ""));
        // The bitmap is saved under "h2", the text entry's key; its width of 7 is what identifies
        // it in the thumbnail check below.
        history.saveBitmap("h2", Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888), true);
        FMBarcodeHistoryActivity activity = Robolectric.buildActivity(FMBarcodeHistoryActivity.class, new Intent()).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Two entries were saved, so the adapter must hold exactly two rows.
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 holds the entry that was saved second, the text one.
        assertEquals(Arrays.asList("文本", "周末去超市", "刚刚"), texts(list.getAdapter().getView(0, null, list)));
        // the text row shows the thumbnail kept under its key
        ImageView thumbnail = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.image);
        assertEquals(7, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        assertEquals(Arrays.asList("草原纯牛奶 250ml×12", "条码：6901234500028", "¥36.50", "刚刚"), texts(list.getAdapter().getView(1, null, list)));
        // Tapping position 0, the text row, must start the code screen carrying the entry's text.
        tap(list, 0);
        Intent code = shadowOf(activity).getNextStartedActivity();
        assertEquals(FMTwoDimensionCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("周末去超市", code.getStringExtra("text"));
        tap(list, 1);
        Intent compare = shadowOf(activity).getNextStartedActivity();
        assertEquals(FMComparePriceActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals("6901234500028", compare.getStringExtra("barcode"));

        // Choosing this menu item first is what lets the tap below mark row 0 for the del button.
        shadowOf(activity).clickMenuItem(R.id.menu_history_clear_text);
        tap(list, 0);
        activity.findViewById(R.id.del).performClick();
        list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // A new HistoryManager reads the saved history again, so a size of 1 shows the removal
        // reached storage and not only the adapter.
        assertEquals(1, new HistoryManager().getHistory().size());

        // The same menu item is chosen again to reach the clear button; nothing is emptied until
        // the dialog's rightButton is pressed.
        shadowOf(activity).clickMenuItem(R.id.menu_history_clear_text);
        activity.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        // With no entries left, noHistory must be visible, and the new HistoryManager must find
        // zero entries in storage.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noHistory).getVisibility());
        assertEquals(0, new HistoryManager().getHistory().size());
    }
}
