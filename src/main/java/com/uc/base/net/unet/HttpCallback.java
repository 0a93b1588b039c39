package com.uc.base.net.unet;

/**
 * Events of one request. onRedirect returns true when the caller handles the redirect itself.
 */
public interface HttpCallback {
    void onResponseStart(HttpRequest request, HttpResponse response);

    boolean onRedirect(HttpRequest request, String newLocation);

    void onBodyReceived(HttpRequest request, HttpResponse response);

    void onFailure(HttpRequest request, HttpException exception);

    void onCancel(HttpRequest request);
}
