/*
 * Shows the user's check-in state and lets them check in for today: a point total, a day count, a
 * sign button and a 35-cell grid whose first 30 cells mark the days already counted. State comes
 * from the saved bundle after recreation, or else from the launching intent's extras, and is
 * written back in onSaveInstanceState under the same keys. onCreate derives the cell sizes before
 * initViews attaches the adapter, since getView reads them. The check-in request is queued on
 * netClient through requestCheckin, and leaving through back or home returns point and score to
 * the caller only when signed is true.
 */
package com.albetra.welfare;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.TimedRequest;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.skin.ThemeManager;
import com.albetra.view.GridInScroll;
import com.albetra.view.LoadingDialog;

public class SignActivity extends BaseActionBarActivity {

    /**
     * Pixel sizes and two LayoutParams computed once in onCreate and shared by every grid cell the
     * adapter builds.
     */
    private int smallestMargin;
    private int smallerMargin;
    private int itemHeight;
    private int textSize;
    private RelativeLayout.LayoutParams pointItemParams;
    private RelativeLayout.LayoutParams itemParams;

    private RelativeLayout rootLayout;

    TextView pointText;

    TextView daysText;

    Button signButton;

    private GridInScroll gridView;

    SignGridAdapter gridAdapter = null;

    int score;

    int checkinCnt;

    private int checkinScore;
    private int checkinPoints;
    private int checkinToday;

    int point;

    RequestQueue netClient;
    Handler handler;

    LoadingDialog loadingDialog;

    /**
     * Drives both the button state set in initViews and whether finishSign returns a result.
     */
    boolean signed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        View v = FmTmApplication.getInstance().createTitleView(getString(R.string.sign));
        setMiddleView(v);

        netClient = RequestFactory.newRequestQueue(this);
        loadingDialog = new LoadingDialog(this);

        if (savedInstanceState != null) {
            score = savedInstanceState.getInt("score");
            checkinCnt = savedInstanceState.getInt("checkinCnt");
            checkinScore = savedInstanceState.getInt("checkinScore");
            checkinPoints = savedInstanceState.getInt("checkinPoints");
            checkinToday = savedInstanceState.getInt("checkinToday");
            // point is only restored here; on a fresh launch it is not read from the intent and
            // keeps its default of 0.
            point = savedInstanceState.getInt("point");
        } else {
            score = getIntent().getIntExtra("score", 0);
            checkinCnt = getIntent().getIntExtra("checkinCnt", 0);
            checkinScore = getIntent().getIntExtra("checkinScore", 0);
            checkinPoints = getIntent().getIntExtra("checkinPoints", 0);
            checkinToday = getIntent().getIntExtra("checkinToday", 0);
        }

        // seven grid cells per row, separated by six one-dp gaps
        itemHeight = (int) (FmTmApplication.getInstance().getScreenWidth() - FmTmApplication.getInstance().getScreenDensity() * 1f * 6) / 7;
        smallestMargin = getResources().getDimensionPixelOffset(R.dimen.smallest_margin);
        smallerMargin = getResources().getDimensionPixelOffset(R.dimen.smaller_margin);
        // Room left in a cell once its margins are taken off, e.g. 151 - 12 - 6 = 133 with margins
        // of 12 and 6 px.
        int itemTextHeight = itemHeight - smallerMargin - smallestMargin;
        // Keeps a 96:150 width-to-height ratio using integer math: 96 * 133 / 150 = 85.
        int itemWidth = 96 * itemTextHeight / 150;
        // Converts the text height back to dp and takes a quarter of it, e.g. 133 / 3f = 44.33, /
        // 4 = 11.08, truncated to 11.
        textSize = (int) (((float) (itemTextHeight / FmTmApplication.getInstance().getScreenDensity())) / 4f);

        // Taller box for the day-10, 20 and 30 cells, which show a second text line with
        // checkinPoints.
        pointItemParams = new RelativeLayout.LayoutParams(itemWidth, itemTextHeight);
        pointItemParams.setMargins(0, smallestMargin, smallerMargin, smallerMargin);
        pointItemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pointItemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Square box for ordinary day cells; both boxes sit at the cell's bottom-right corner with
        // the same margins.
        itemParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        itemParams.setMargins(0, smallestMargin, smallerMargin, smallerMargin);
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        itemParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        initHandler();
        initViews();
    }

    @Override
    public void changeSkin() {
        rootLayout.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getSkin().backgroundColor));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("score", score);
        outState.putInt("checkinCnt", checkinCnt);
        outState.putInt("checkinScore", checkinScore);
        outState.putInt("checkinPoints", checkinPoints);
        // Stores 1 once signed so that a recreated activity shows the button as already signed
        // instead of the stale extra.
        outState.putInt("checkinToday", signed ? 1 : checkinToday);
        outState.putInt("point", point);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Falls through to super, so the home item still gets its default handling after
            // finishSign.
            finishSign();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The event is still passed to super after finishSign, so the default back handling
            // also runs.
            finishSign();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishSign() {
        // With signed still false no result is set, so the caller gets no point or score values
        // back.
        if (signed) {
            Intent intent = new Intent();
            intent.putExtra("point", point);
            intent.putExtra("score", score);
            setResult(RESULT_OK, intent);
        }
        exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue after the activity is torn down, so queued requests started by
        // requestCheckin are not left running against it.
        netClient.stop();
    }

    private void initHandler() {
        handler = new SignHandler(this);
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rlayout_sign);
        rootLayout.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getSkin().backgroundColor));

        pointText = (TextView) findViewById(R.id.text_sign_point);
        pointText.setText(String.format(getString(R.string.sign_point), score));
        daysText = (TextView) findViewById(R.id.text_sign_days);
        daysText.setText(String.format(getString(R.string.sign_days), checkinCnt));

        signButton = (Button) findViewById(R.id.btn_sign);
        // Only the exact value 1 counts as checked in; any other value leaves the button
        // clickable.
        if (checkinToday == 1) {
            signed = true;
            signButton.setText(getString(R.string.sign_today));
            // No click listener is attached in this branch, so an already-signed button does
            // nothing.
            signButton.setClickable(false);
        } else {
            signed = false;
            signButton.setText(getString(R.string.sign_now));
            signButton.setClickable(true);
            signButton.setOnClickListener(new SignClickListener(this));
        }

        gridView = (GridInScroll) findViewById(R.id.grid);
        gridAdapter = new SignGridAdapter();
        gridView.setAdapter(gridAdapter);

        if (gridAdapter != null)
            gridAdapter.notifyDataSetChanged();
    }

    final void requestCheckin() {
        String params = "";
        String token = "" + FmTmApplication.getInstance().getFmuid() + "}";
        // The dismiss listener is set before the request is queued, so it is in place whenever the
        // loading dialog closes during this request.
        loadingDialog.setOnDismissListener(new SignDismissListener(this));
        TimedRequest request = new TimedRequest(this, params, token, FmTmApplication.getInstance().getFmUtil(),
                100, new SignRequestCallback(this));
        // The "checkin" tag labels this request within netClient.
        request.setTag((Object) "checkin");
        request.setShowLoading(true);
        netClient.add(request);
    }

    class SignGridAdapter extends BaseAdapter {

        /**
         * Private constructor, so only SignActivity creates the grid adapter.
         */
        private SignGridAdapter() {
        }

        @Override
        public int getCount() {
            // Five rows of seven cells; only the first 30 positions are filled, the last 5 keep
            // the bare inflated layout.
            return 35;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new view is inflated on every call and the recycled view is ignored, so no state
            // from a previous cell can leak in.
            view = View.inflate(SignActivity.this, R.layout.item_sign, null);
            view.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

            TextView textOrder = (TextView) view.findViewById(R.id.text_order);
            RelativeLayout rlayout = (RelativeLayout) view.findViewById(R.id.rlayout);
            ImageView scoreImage = (ImageView) view.findViewById(R.id.image_sign);
            TextView scoreText = (TextView) view.findViewById(R.id.text_score);
            TextView pointText = (TextView) view.findViewById(R.id.text_point);

            if (position < 30) {
                textOrder.setText(position + 1 + "");
                textOrder.setTextSize(textSize);

                // Counts days within the current 30-day cycle, e.g. checkinCnt 45 gives 15 marked
                // cells and 0 gives none.
                int count = checkinCnt % 30;
                // A full cycle such as 60 would wrap to 0, so every nonzero multiple of 30 shows
                // all 30 cells marked.
                if (count == 0 && checkinCnt >= 30) count = 30;

                if (position < count) {
                    // Positions 9, 19 and 29 are days 10, 20 and 30, the cells that also show
                    // checkinPoints.
                    if (position == 9 || position == 19 || position == 29) {
                        rlayout.setLayoutParams(pointItemParams);
                        scoreImage.setImageResource(R.mipmap.sign_score_point);
                        scoreText.setText("+" + checkinScore);
                        scoreText.setTextSize(textSize);
                        pointText.setText(checkinPoints + "");
                        pointText.setTextSize(textSize);
                    } else {
                        rlayout.setLayoutParams(itemParams);
                        scoreImage.setImageResource(R.mipmap.sign_score);
                        scoreText.setText("+" + checkinScore);
                        scoreText.setTextSize(textSize);
                    }
                } else {
                    // Days not yet reached in the cycle use the same layout but the not-signed
                    // images.
                    if (position == 9 || position == 19 || position == 29) {
                        rlayout.setLayoutParams(pointItemParams);
                        scoreImage.setImageResource(R.mipmap.not_sign_score_point);
                        scoreText.setText("+" + checkinScore);
                        scoreText.setTextSize(textSize);
                        pointText.setText(checkinPoints + "");
                        pointText.setTextSize(textSize);
                    } else {
                        rlayout.setLayoutParams(itemParams);
                        scoreImage.setImageResource(R.mipmap.not_sign_score);
                        scoreText.setText("+" + checkinScore);
                        scoreText.setTextSize(textSize);
                    }
                }
            }

            return view;
        }
    }

}
