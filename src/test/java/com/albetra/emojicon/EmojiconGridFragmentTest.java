/*
 * Checks that the emoji grid writes into an EmojiconEditText at its cursor and that backspace
 * removes a whole emoji rather than half of one. Host joins the two through the grid's click and
 * backspace listener interfaces, handing each callback to the static input and backspace helpers
 * of EmojiconsFragment.
 */
package com.albetra.emojicon;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.albetra.R;
import com.albetra.emojicon.emoji.Emojicon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EmojiconGridFragmentTest {

    /** A reply box with the emoji panel under it, joined the way NearbyCommentFragment joins them. */
    public static class Host extends FragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
            EmojiconGridFragment.OnEmojiconBackspaceClickedListener {
        EmojiconEditText input;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            input = new EmojiconEditText(this);
            FrameLayout panel = new FrameLayout(this);
            // The container needs an id for the fragment transaction. commitNow adds the grid at
            // once, so its views exist when setup returns.
            panel.setId(1);
            root.addView(input);
            root.addView(panel);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(1, new EmojiconGridFragment()).commitNow();
        }

        @Override
        public void onEmojiconClicked(Emojicon emojicon) {
            EmojiconsFragment.input(input, emojicon);
        }

        @Override
        public void onEmojiconBackspaceClicked(View v) {
            EmojiconsFragment.backspace(input);
        }
    }

    @Test
    public void typesPickedEmojiAtTheCursorAndDeletesThemWhole() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.input.setText("ok");
        host.input.setSelection(2);
        GridView grid = (GridView) host.findViewById(R.id.emojicon_grid);
        // Grid items are clicked by position with no view. Each emoji typed here is a surrogate
        // pair, two chars long.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("ok\uD83D\uDE00\uD83D\uDE01", host.input.getText().toString());

        // With the cursor back at 2, item 2 lands between ok and the first two emoji, not at the
        // end. The cursor then sits after it at 4.
        host.input.setSelection(2);
        grid.performItemClick(null, 2, 2);
        assertEquals("ok\uD83D\uDE02\uD83D\uDE00\uD83D\uDE01", host.input.getText().toString());

        View backspace = host.findViewById(R.id.emojicon_backspace);
        // The first backspace removes both chars of the emoji before the cursor. The second then
        // removes the k, since the cursor is back at 2.
        backspace.performClick();
        assertEquals("ok\uD83D\uDE00\uD83D\uDE01", host.input.getText().toString());
        backspace.performClick();
        assertEquals("o\uD83D\uDE00\uD83D\uDE01", host.input.getText().toString());
        host.input.setSelection(host.input.length());
        backspace.performClick();
        assertEquals("o\uD83D\uDE00", host.input.getText().toString());
    }
}
