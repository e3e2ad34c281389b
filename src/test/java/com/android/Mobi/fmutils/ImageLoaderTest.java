/*
 * Robolectric tests of the fmutils image loader and file downloader, served by LocalServer. setUp
 * builds the server first, because its constructor resets library statics, and then creates the
 * request queue. One test follows one picture through the network, the memory cache, a fresh
 * loader, a local file URL and a missing URL. The other resumes a download from a partial .tmp
 * file and checks its progress reports.
 */
package com.android.Mobi.fmutils;

import static com.android.Mobi.fmutils.LocalServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.android.Mobi.fmutils.cache.MemoryBitmapCache;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.toolbox.FileDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageLoaderTest {
    private Context context;
    private LocalServer server;
    private RequestQueue queue;

    @Before public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LocalServer(context);
        // Created after LocalServer, whose constructor clears RequestFactory's appContext and
        // sharedQueue; the other order would leave this queue built on state from an earlier test.
        queue = RequestFactory.newRequestQueue(context);
    }

    @After public void tearDown() {
        queue.stop();
        server.stop();
    }

    /**
     * Encodes a blank RGB image; only its size matters, and the width tells which picture a view
     * ended up with.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * True only for a BitmapDrawable that has a bitmap of the given width; widths 12 and 9 tell
     * the server picture from the local file.
     */
    private static boolean showsBitmap(NetworkImageView view, int width) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    }

    @Test public void aPictureLoadsIntoTheViewThenComesFromMemoryAndDisk() throws Exception {
        server.files.put("/goods.png", png(12, 8));
        String url = server.url("/goods.png");
        MemoryBitmapCache memory = new MemoryBitmapCache(4 * 1024 * 1024);
        UriImageLoader loader = new UriImageLoader(queue, memory);
        NetworkImageView view = new NetworkImageView(context);
        view.setDefaultImageResId(android.R.drawable.ic_menu_gallery);
        view.setImageUrl(url, loader);
        // Before the reply arrives, the view shows the default resource.
        assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(view.getDrawable()).getCreatedFromResId());
        waitFor(() -> showsBitmap(view, 12) && memory.get(url) != null);

        NetworkImageView again = new NetworkImageView(context);
        again.setImageUrl(url, loader);
        // Asserted without waiting: a second view on the same loader gets the bitmap from memory
        // at once.
        assertTrue(showsBitmap(again, 12));

        NetworkImageView elsewhere = new NetworkImageView(context);
        // A loader with an empty memory cache still shows the picture, while the server count
        // stays at one GET, so the bytes came from the queue's disk cache.
        elsewhere.setImageUrl(url, new UriImageLoader(queue, new MemoryBitmapCache(4 * 1024 * 1024)));
        waitFor(() -> showsBitmap(elsewhere, 12));
        assertEquals(1, server.count("GET /goods.png"));

        File local = new File(context.getCacheDir(), "head.png");
        Files.write(local.toPath(), png(9, 9));
        NetworkImageView fromFile = new NetworkImageView(context);
        fromFile.setImageUrl("sdcard://" + local.getPath(), loader);
        waitFor(() -> showsBitmap(fromFile, 9));
        assertEquals(1, server.requests.size());

        NetworkImageView missing = new NetworkImageView(context);
        missing.setErrorImageResId(android.R.drawable.ic_delete);
        missing.setImageUrl(server.url("/gone.png"), loader);
        // The server answers 404 for an unknown path, and the view falls back to its error
        // resource.
        waitFor(() -> missing.getDrawable() != null
                && shadowOf(missing.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_delete);
    }

    /**
     * Collects download callbacks. The asserted file size of 300000 is the full length, even
     * though the download resumes partway.
     */
    static class DownloadRecorder extends JsonRequestCallback<Void> {
        final List<Long> progress = new ArrayList<Long>();
        boolean done;
        FMutilsError error;
        @Override public void onProgress(long fileSize, long downloadedSize) {
            assertEquals(300000, fileSize);
            progress.add(downloadedSize);
        }
        @Override public void onSuccess(Void result) { done = true; }
        @Override public void onError(FMutilsError e) { error = e; }
    }

    @Test public void aDownloadReportsProgressAndGoesOnFromItsPartialFile() throws Exception {
        // Filling each byte with its index modulo 256 makes a chunk written at the wrong offset
        // show up in the final comparison.
        byte[] content = new byte[300000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        server.files.put("/app.apk", content);
        File target = new File(context.getCacheDir(), "app.apk");
        // The first 100000 bytes already sit in target + ".tmp", so the download should ask for
        // the rest with a Range header, which LocalServer answers with 206.
        Files.write(new File(target.getPath() + ".tmp").toPath(), java.util.Arrays.copyOf(content, 100000));
        FileDownloader downloader = new FileDownloader(queue);
        DownloadRecorder callback = new DownloadRecorder();
        FileDownloader.DownloadController task = downloader.add(target.getPath(), server.url("/app.apk"), callback);
        assertTrue(downloader.contains(server.url("/app.apk")));
        waitFor(() -> callback.done || callback.error != null);

        assertTrue(callback.done);
        assertEquals(3, task.getStatus());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertEquals(Long.valueOf(300000), callback.progress.get(callback.progress.size() - 1));
        // The first progress report is already past 100000, so counting starts from the partial
        // file rather than from zero.
        assertTrue(callback.progress.get(0) > 100000);
        // Once complete, the .tmp file is gone and the bytes are in the target path.
        assertFalse(new File(target.getPath() + ".tmp").exists());
        downloader.remove(server.url("/app.apk"));
        assertFalse(downloader.contains(server.url("/app.apk")));
    }
}
