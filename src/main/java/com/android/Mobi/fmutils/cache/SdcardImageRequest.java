package com.android.Mobi.fmutils.cache;

import com.android.Mobi.fmutils.NetworkResponse;
import com.android.Mobi.fmutils.request.ImageRequest;

import java.io.FileInputStream;
import java.io.IOException;

class SdcardImageRequest extends ImageRequest {
    final UriImageLoader loader;

    SdcardImageRequest(UriImageLoader loader, String url, int maxWidth, int maxHeight) {
        super(url, maxWidth, maxHeight);
        this.loader = loader;
    }

    @Override
    public NetworkResponse getResponse() {
        NetworkResponse response;
        try (FileInputStream in = new FileInputStream(getUrl())) {
            byte[] data = UriImageLoader.readAllBytes(in);
            response = new NetworkResponse(data, "UTF-8");
        } catch (IOException ie) {
            // A missing or unreadable file yields a one-byte zero array instead of an exception.
            response = new NetworkResponse(new byte[1], "UTF-8");
        }
        return response;

    }
}
