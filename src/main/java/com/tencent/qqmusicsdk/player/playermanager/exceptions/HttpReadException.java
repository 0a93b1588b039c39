/*
 * A source read failure that also carries an HTTP status code and a separate result state. Both
 * are fixed at construction and are printed by toString together with the message and source.
 */
package com.tencent.qqmusicsdk.player.playermanager.exceptions;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.upstream.SourceReadException;

public class HttpReadException extends SourceReadException {
    private final int statusCode;
    private final int resultState;

    public HttpReadException(String msg, String url, int statusCode, int resultState) {
        super(msg, url);
        this.statusCode = statusCode;
        this.resultState = resultState;
    }

    public HttpReadException(String msg, @Nullable Uri uri, int statusCode, int resultState) {
        // A null Uri is passed on as an empty source string rather than null.
        this(msg, uri == null ? "" : uri.toString(), statusCode, resultState);
    }

    public int getResultState() {
        return resultState;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "HttpReadException{" +
                "msg='" + this.getMessage() + '\'' +
                ", statusCode=" + statusCode +
                ", resultState=" + resultState +
                ", source='" + getSource() + '\'' +
                '}';
    }
}
