package com.android.Mobi.fmutils.cache;

import com.android.Mobi.fmutils.NetworkResponse;
import com.android.Mobi.fmutils.request.ImageRequest;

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
        byte[] data = UriImageLoader.readAllBytes(loader.resources.openRawResource(id));
        response = new NetworkResponse(data, "UTF-8");
        return response;
    }
}
