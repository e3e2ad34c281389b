/*
 * Extends the network image loader so an image url may name an asset, a file path, or a raw or
 * drawable resource as well as http or https. createRequest picks a request class by prefix. Each
 * local request reads its bytes through the helpers here and the loader's AssetManager or
 * Resources, so later stages receive a NetworkResponse just as for a download.
 */
package com.android.Mobi.fmutils.cache;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.loader.NetworkImageLoader;
import com.android.Mobi.fmutils.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class UriImageLoader extends NetworkImageLoader {
    AssetManager assets;
    Resources resources;

    public UriImageLoader(RequestQueue requestQueue, ImageLoader.ImageCache cache) {
        super(requestQueue, cache);
        assets = requestQueue.getContext().getAssets();
        resources = requestQueue.getContext().getResources();
    }

    @Override
    public ImageRequest createRequest(String url, int maxWidth, int maxHeight) {
        // A url matching none of the prefixes gives null, so callers must expect it.
        ImageRequest request;
        if (url.startsWith("assets://")) {
            request = new AssetImageRequest(this, url.substring("assets://".length()), maxWidth, maxHeight);
        } else if (url.startsWith("sdcard://")) {
            request = new SdcardImageRequest(this, url.substring("sdcard://".length()), maxWidth, maxHeight);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            request = new ImageRequest(url, maxWidth, maxHeight);
        } else if (url.startsWith("raw://")) {
            // Raw and drawable requests return here and get no cache expiry. They also keep the
            // full uri so the resource id can be parsed from it.
            return new RawImageRequest(this, url.substring("raw://".length()), maxWidth, maxHeight, url);
        } else if (url.startsWith("drawable://")) {
            return new DrawableImageRequest(this, url.substring("drawable://".length()), maxWidth, maxHeight, url);
        } else {
            return null;
        }
        applyExpiry(request);
        return request;
    }


    public void applyExpiry(ImageRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Ten days on Gingerbread and later; older versions pass a null unit and zero.
            request.setCacheExpiry(TimeUnit.DAYS, 10);
        } else {
            request.setCacheExpiry(null, 0);
        }
    }


    /**
     * Decodes the resource and recompresses it as PNG at quality 100. If decoding fails
     * (decodeResource returning null makes compress throw), the exception is swallowed and an
     * empty array is returned.
     */
    static byte[] drawableToBytes(int id, Resources resources) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap = BitmapFactory.decodeResource(resources, id);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } catch (Exception e) {
            // ignore
        }
        return baos.toByteArray();
    }

    /**
     * Returns whatever was copied before an error, and exceptions are not passed on.
     */
    static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            copyCapped(inputStream, baos);
        } catch (Exception e) {
            // ignore
        }
        return baos.toByteArray();
    }


    private static int copyCapped(InputStream input, OutputStream output)
            throws IOException {
        long total = copyAll(input, output);
        // Totals above Integer.MAX_VALUE map to -1, and readAllBytes ignores this result.
        return total > Integer.MAX_VALUE ? -1 : (int) total;
    }


    public static long copyAll(InputStream input, OutputStream output)
            throws IOException {
        // Copies in 4,096-byte chunks until read returns -1 and returns the byte count as a long.
        byte[] buffer = new byte[1024 * 4];
        long count = 0;
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
