package com.tencent.qqmusiccommon.cgi.request;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;

/**
 * Entry point for a plain CGI request: builds the RequestArgs that RequestQueue runs as a CgiRequest.
 */
public final class MusicRequest {

    private static final int TYPE_CGI = 200;

    private MusicRequest() {
    }

    @NonNull
    public static RequestArgs create(@NonNull Cgi cgi) {
        return new RequestArgs(TYPE_CGI, cgi);
    }
}
