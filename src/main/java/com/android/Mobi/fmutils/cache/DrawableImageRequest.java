package com.android.Mobi.fmutils.cache;

import com.android.Mobi.fmutils.NetworkResponse;
import com.android.Mobi.fmutils.request.ImageRequest;

class DrawableImageRequest extends ImageRequest {
    final UriImageLoader loader;
    private final String uri;

    DrawableImageRequest(UriImageLoader loader, String url, int maxWidth, int maxHeight, String uri) {
        super(url, maxWidth, maxHeight);
        this.loader = loader;
        this.uri = uri;
    }

    @Override
    public NetworkResponse getResponse() {
        NetworkResponse response;
        int id = Integer.parseInt(uri.substring("drawable://".length(), uri.length()));
        byte[] data = UriImageLoader.drawableToBytes(id, loader.resources);
        response = new NetworkResponse(data, "UTF-8");
        return response;
    }
}
