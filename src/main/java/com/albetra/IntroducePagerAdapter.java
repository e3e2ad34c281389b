/*
 * Supplies one page per entry of the introduce_pic array; each inflated page shows its picture and
 * a skip view whose click listener receives this adapter, and completion reaches the owner through
 * OnFinishListener.
 */
package com.albetra;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class IntroducePagerAdapter extends PagerAdapter {
    /**
     * Resource IDs read once in the constructor; an entry that is not a resource becomes 0.
     */
    int[] pictureIds;
    OnFinishListener listener;
    private Context context;

    public IntroducePagerAdapter(Context context) {
        this.context = context;
        TypedArray pictures = context.getResources().obtainTypedArray(R.array.introduce_pic);
        int length = pictures.length();
        pictureIds = new int[length];
        for (int i = 0; i < length; i++) {
            pictureIds[i] = pictures.getResourceId(i, 0);
        }
        // The TypedArray is recycled only after all IDs are copied out.
        pictures.recycle();
    }

    @Override
    public int getCount() {
        return pictureIds.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // page's key.
        return arg0 == arg1;
    }

    // 应该是只要显示该项就会调用该方法
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_main_introduction, null);
        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        TextView skipView = (TextView) view.findViewById(R.id.skip);
        picture.setImageResource(pictureIds[position]);
        skipView.setOnClickListener(new IntroduceButtonListener(this));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem so the container holds only live pages.
        container.removeView((View) object);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        // A null argument is ignored, so a listener that is already set stays.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
