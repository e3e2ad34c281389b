/*
 * Loads an image from a path through the application's bitmap cache and turns it upright by its
 * stored rotation. It then scales the image so neither side exceeds a limit, and re-encodes it as
 * JPEG at falling quality until the bytes fit a size limit or the quality reaches 10.
 */
package com.albetra.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.albetra.FmTmApplication;

import java.io.ByteArrayOutputStream;

public class ImageCompressor {
    /**
     * 将图片压缩至100K以内，边长不超过1024
     */
    public static byte[] compressImage(String bitmapPath)
    {
        return compressImageToSize(bitmapPath, 1024, 100.0);
    }

    /**
     * 将图片压缩到指定尺寸大小范围内
     * @param bitmapPath 图片路径
     * @param maxSize 最大边长
     * @param maxSizeKb 最大大小（KB）
     * @return JPEG数据
     */
    public static byte[] compressImageToSize(String bitmapPath, int maxSize, double maxSizeKb)
    {
        Log.e("OMG", "bitmap path:" + bitmapPath);
        BitmapHelper bitmapHelper = FmTmApplication.getInstance().getBitmapCache();
        Bitmap image = bitmapHelper.decodeBitmap(bitmapPath);
        int degree = BitmapUtil.readPictureDegree(bitmapPath);
        if (degree != 0) // 当图片需要旋转时，执行旋转
        {
            image = BitmapUtil.rotateBitmap(degree, image);
        }

        // 进行过大图片的尺寸缩放
        int width = image.getWidth();
        int height = image.getHeight();
        if (width > maxSize || height > maxSize)
        {
            if (height > width)
            {
                // Integer arithmetic keeps the aspect ratio: 1500x4000 with a limit of 1024
                // becomes 384x1024, and in the else branch 3000x2000 becomes 1024x682.
                width = (int) (width * maxSize / height);
                height = maxSize;
            }
            else
            {
                height = (int) (height * maxSize / width);
                width = maxSize;
            }
        }
        image = bitmapHelper.scaleBitmap(image, width, height);

        // Starting at 110 makes the first pass encode at quality 100, then 90, 80 and so on. At 10
        // the loop stops even if the data is still over maxSizeKb, so the result can exceed that
        // limit.
        int size = 110;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        do
        {
            baos.reset();//重置baos即清空baos
            if (size > 10)
            {
                size -= 10;// 每次都减少10
            }
            image.compress(Bitmap.CompressFormat.JPEG, size, baos);
        }
        while (baos.toByteArray().length / 1024.0 > maxSizeKb && size > 10);

        return baos.toByteArray();
    }
}
