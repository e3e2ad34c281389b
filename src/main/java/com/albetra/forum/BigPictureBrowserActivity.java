/*
 * Shows a list of pictures full screen, one page each, in a swipeable pager, starting from a given
 * index. The paths and index come from saved state when present, otherwise from the launching
 * intent's extras, and both are saved again in onSaveInstanceState. Each page queues its own
 * cached image request on a queue owned by the activity, and that queue is stopped in onDestroy.
 */
package com.albetra.forum;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.ImageRequest;
import com.albetra.BasicActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.HackyViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class BigPictureBrowserActivity extends BasicActivity {
    ArrayList<String> picturePaths;
    HackyViewPager pager;
    TextView indicator;
    int picIndex;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_photo_browser);
        FmTmApplication.getInstance().addActivity(this);
        // The queue is created before the adapter is set, because setting the adapter makes the
        // pager create pages, and each page adds a request to this queue.
        requestQueue = RequestFactory.newRequestQueue(this);

        if (savedInstanceState != null) {
            picturePaths = savedInstanceState.getStringArrayList("picturePath");
            picIndex = savedInstanceState.getInt("picIndex");
        } else {
            Bundle bundle = getIntent().getExtras();
            picturePaths = bundle.getStringArrayList("picturePath");
            picIndex = bundle.getInt("picIndex");
        }

        indicator = (TextView) findViewById(R.id.tv_indicator);

        pager = (HackyViewPager) findViewById(R.id.hacky_pager);
        pager.setAdapter(new PictureAdapter());
        pager.setCurrentItem(picIndex);
        // The counter is one-based. Index 0 among 5 pictures shows "1/5".
        indicator.setText(picIndex + 1 + "/" + picturePaths.size());
        pager.setOnPageChangeListener(new PicturePageListener(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("picturePath", picturePaths);
        outState.putInt("picIndex", picIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue so requests still running for pages do not deliver into a destroyed
        // activity.
        requestQueue.stop();
        super.onDestroy();
    }

    class PictureAdapter extends PagerAdapter {
        final BigPictureBrowserActivity activity = BigPictureBrowserActivity.this;


        @Override
        public int getCount() {
            return picturePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflated page view itself is the key object the pager stores for this position.
            return createItemView(container, position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }

        public View createItemView(ViewGroup container, int position) {
            final View view = View.inflate(container.getContext(), R.layout.item_big_pic, null);

            PhotoView photoView = (PhotoView) view.findViewById(R.id.pv);
            photoView.setOnViewTapListener(new BigPictureTapListener(this));
            // Width and height limits of 0 are passed, and RGB_565 uses two bytes per pixel, half
            // of ARGB_8888.
            ImageRequest request = new ImageRequest(picturePaths.get(position),
                    new ImageLoadListener(this, position), 0, 0, Bitmap.Config.RGB_565);
            request.setTag("imageRequest:");
            request.setShouldCache(true);
            requestQueue.add(request);
            view.setTag(position);
            // The page is added to the container here because instantiateItem must attach its
            // view. destroyItem removes that same view.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View)object;
            container.removeView(view);
        }


    }
}
