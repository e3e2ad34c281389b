/*
 * Shows a list of image URLs as an auto-advancing ViewPager carousel with one indicator dot per
 * image. setImages is the entry point: it queues a request for the first image, stores the list,
 * rebuilds the dots, installs a fresh BannerPagerAdapter and page-change listener, and then starts
 * timed scrolling. With two or more images the adapter reports an almost unbounded page count and
 * maps each page index back into the list with a modulo, so swiping can go on past the last image.
 * Timed scrolling runs on a single-thread scheduled executor, while loopHandler is bound to the
 * main looper.
 */
package com.albetra.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.request.ImageRequest;
import com.albetra.FmTmApplication;
import com.albetra.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ImageBanner extends RelativeLayout {
    /**
     * Image URLs; each page index is reduced modulo imageCount to pick one.
     */
    private List<String> images;
    private List<Integer> extraIds;
    private int intervalMillis; // 图片滚动间隔
    private Context context;
    private RequestQueue requestQueue;
    /**
     * Created anew on each start and set back to null on stop.
     */
    private ScheduledExecutorService scheduler = null;
    private DurationScroller scroller = null;
    private boolean autoPlaying; // 是否正在自动滚动

    ViewPager viewPager;
    LinearLayout dotsLayout;
    Handler loopHandler;
    /**
     * Both positions are reset to 0 by setImages; the selected dot is the one at currentPosition %
     * imageCount.
     */
    int currentPosition = 0;
    int lastPosition = 0;
    /**
     * Cached images.size(), read by the adapter count, the dots and the auto-scroll guard, so it
     * must match images.
     */
    int imageCount;
    OnBannerClickListener clickListener;

    public ImageBanner(Context context) {
        super(context);
        init(context);
    }

    public ImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21; TargetApi silences
     * lint but does not make it callable on older platforms.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageBanner(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout's children to the banner, so rootView is the
     * banner itself and both lookups search its new children.
     */
    private void init(Context context) {
        requestQueue = RequestFactory.newRequestQueue(context);
        this.context = context;
        View rootView = View.inflate(context, R.layout.view_image_banner, this);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.dots_layout);
        // Bound to the main looper, so messages it gets are handled on the UI thread whichever
        // thread sends them.
        loopHandler = new BannerHandler(this, context.getMainLooper());
    }
    
    public void setImages(List<String> images) {
        setImages(images, 5000);
    }
    
    public void setImages(List<String> images, List<Integer> extraIds) {
        setImages(images, extraIds, 5000);
    }

    public void setImages(List<String> images, int intervalMillis) {
        setImages(images, null, intervalMillis);
    }

    /**
     * A repeat call replaces images and adapter, but startAutoScroll does nothing while already
     * playing, so a new interval applies only after stopAutoScroll. An empty list throws
     * IndexOutOfBoundsException at images.get(0) before any field changes.
     */
    public void setImages(List<String> images, List<Integer> extraIds, int intervalMillis) {
        // Requests the first image at screen width, height 0, ARGB_8888, and passes the full list
        // to BannerBitmapCallback.
        ImageRequest imageRequest = new ImageRequest(images.get(0), new BannerBitmapCallback(this, images),
                FmTmApplication.getInstance().getScreenWidth(), 0, Bitmap.Config.ARGB_8888);
        requestQueue.add(imageRequest);

        this.images = images;
        this.extraIds = extraIds;
        this.intervalMillis = intervalMillis;
        imageCount = images.size();
        // Reset before createDots, which selects the dot at currentPosition % imageCount.
        currentPosition = 0;
        lastPosition = 0;
        createDots();
        setupPager();
        startAutoScroll();
    }

    /**
     * Each dot is 8 dp square with 2 dp on each side: at density 3.0 that is 24 px with 6 px
     * margins, 36 px per dot.
     */
    private void createDots() {
        dotsLayout.removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = new ImageView(context);
            if (i == currentPosition % imageCount) {
                imageView.setBackgroundResource(R.mipmap.dot_sel);
            } else {
                imageView.setBackgroundResource(R.mipmap.dot);
            }
            float newDensity = FmTmApplication.getInstance().getScreenDensity();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (8 * newDensity), (int) (8 * newDensity));
            params.setMargins((int) (2 * newDensity), 0, (int) (2 * newDensity), 0);
            imageView.setLayoutParams(params);
            dotsLayout.addView(imageView, i);
        }
    }

    private void setupPager() {
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setOnPageChangeListener(new BannerPageChangeListener(this));
    }
    
    /**
     * Needs two or more images. With 5000 ms the task runs at 5 s, 10 s, 15 s and on, on the
     * executor's own thread, so view changes must go to the main thread.
     */
    public void startAutoScroll() {
        if (imageCount > 1 && !autoPlaying) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            autoPlaying = true;
            scheduler.scheduleAtFixedRate(new BannerAutoScrollRunnable(this), intervalMillis, intervalMillis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Under the default executor policy shutdown cancels the periodic task; a run already in
     * progress is not interrupted.
     */
    public void stopAutoScroll() {
        if (scheduler != null && autoPlaying) {
            autoPlaying = false;
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Replaces ViewPager's private mScroller by reflection with a DurationScroller using an
     * accelerating interpolator; later calls only set its duration. Any reflection exception is
     * swallowed and the default scroller stays.
     */
    private void setScrollerTime(int scrollTime) {
        // 控制图片 滑动速度、滚动时间
        Field mScroller;
        try {
            if (scroller != null) {
                scroller.setScrollDuration(scrollTime);
            } else {
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                // 设置加速器，达到翻页效果
                scroller = new DurationScroller(viewPager.getContext(), new AccelerateInterpolator());
                scroller.setScrollDuration(scrollTime);
                mScroller.set(viewPager, scroller);
            }
        } catch (Exception e) {
        }
    }

    public void setOnClick(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnBannerClickListener {
        void onItemClick(int position);
    }

    class BannerPagerAdapter extends PagerAdapter {
        final ImageBanner banner = ImageBanner.this;
        private List<NetworkImageView> pageViews = new ArrayList<>();

        @Override
        public int getCount() {
            // With two or more images the count is Integer.MAX_VALUE - 1; with one or zero it is
            // the real count and nothing wraps.
            return imageCount > 1 ? Integer.MAX_VALUE - 1 : imageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                container.removeView((View) object);
                pageViews.remove(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NetworkImageView imageView = new NetworkImageView(context);
            // These may be MATCH_PARENT or WRAP_CONTENT constants rather than pixel sizes.
            int width = viewPager.getLayoutParams().width;
            int height = viewPager.getLayoutParams().height;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            imageView.setLayoutParams(layoutParams);

            // Each page gets its own loader on the banner's request queue, and the memory cache is
            // shared from the application.
            UriImageLoader imageLoader = new UriImageLoader(requestQueue,
                    FmTmApplication.getInstance().getMemoryCache());
            // The default resource shows until the URL loads; FIT_XY stretches the image to the
            // page without keeping its aspect ratio.
            imageView.setDefaultImageResId(R.mipmap.banner_bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // With 3 images, page 7 shows images.get(7 % 3), the second URL.
            imageView.setImageUrl(images.get(position % imageCount), imageLoader);
            // The listener gets the raw page index, not the index into images.
            imageView.setOnClickListener(new BannerDotClickListener(this, position));
            if (imageView.getParent() != null) { // 不知道为何始终为null
                ViewGroup viewGroup = (ViewGroup) imageView.getParent();// 先移除
                viewGroup.removeView(imageView);
            }
            container.addView(imageView);
            pageViews.add(imageView);
            return imageView;
        }

    }


}
