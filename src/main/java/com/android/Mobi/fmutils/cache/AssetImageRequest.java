/*
 * Loads an image request's bytes from the app's assets instead of the network. getResponse opens
 * the asset path held as the request url through the loader's AssetManager, reads it fully and
 * wraps the bytes in a NetworkResponse.
 */
package com.android.Mobi.fmutils.cache;

import com.android.Mobi.fmutils.NetworkResponse;
import com.android.Mobi.fmutils.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;

class AssetImageRequest extends ImageRequest {
    final UriImageLoader loader;

    AssetImageRequest(UriImageLoader loader, String url, int maxWidth, int maxHeight) {
        super(url, maxWidth, maxHeight);
        this.loader = loader;
    }

    @Override
    public NetworkResponse getResponse() {
        NetworkResponse response;
        try (InputStream in = loader.assets.open(getUrl())) {
            byte[] data = UriImageLoader.readAllBytes(in);
            response = new NetworkResponse(data, "UTF-8");
        } catch (IOException ie) {
            // Any I/O failure yields a one-byte zero array rather than an exception, so the caller
            // still gets a response.
            response = new NetworkResponse(new byte[1], "UTF-8");
        }
        return response;

    }
}
