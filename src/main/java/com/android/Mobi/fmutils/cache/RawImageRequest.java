package com.android.Mobi.fmutils.cache;

import com.android.Mobi.fmutils.NetworkResponse;
import com.android.Mobi.fmutils.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;

class RawImageRequest extends ImageRequest {
    final UriImageLoader loader;
    private final String uri;

    RawImageRequest(UriImageLoader loader, String url, int maxWidth, int maxHeight, String uri) {
        super(url, maxWidth, maxHeight);
        this.loader = loader;
        this.uri = uri;
    }

    @Override
    public NetworkResponse getResponse() {
        NetworkResponse response;
        int id = Integer.parseInt(uri.substring("raw://".length(), uri.length()));
        InputStream in = loader.resources.openRawResource(id);
        byte[] data;
        try {
            data = UriImageLoader.readAllBytes(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        response = new NetworkResponse(data, "UTF-8");
        return response;
    }
}
