/*
 * Decides whether a streaming read failure is retried, allowing at most one retry per URI.
 * getRetryDelay uses up the retry budget, and setLastUri restores it when the playing URI changes.
 */
package com.tencent.qqmusicsdk.player.playermanager.online;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.tencent.qqmusicsdk.player.playermanager.exceptions.HttpReadException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.TPDownloadProxyPlayException;

import java.io.IOException;

/**
 * 流播放错误处理
 */
public class StreamingErrorHandler {


    private static final int MAX_RETRY_COUNT = 1;
    @Nullable
    private Uri lastUri;
    private int retryCount;

    /**
     * 获取重试间隔，如果应该停止重试则返回 < 0
     *
     * @param e 异常
     * @return < 0 则停止重试
     */
    public long getRetryDelay(IOException e) {
        // Retry is decided by the wrapped cause, not the IOException itself. E.g. a first
        // HttpReadException cause returns 1000 and sets the count to 1, and a second returns -1.
        final Throwable cause = e.getCause();
        if (cause instanceof HttpReadException
                || cause instanceof TPDownloadProxyPlayException) {
            if (this.retryCount < MAX_RETRY_COUNT) {
                retryCount++;
                return 1000;
            }
        }
        return -1;
    }

    public void setLastUri(Uri curUri) {
        final Uri oldUri = this.lastUri;
        // curUri must be non-null. The first call always resets, because lastUri is still null,
        // while the same URI keeps the count so repeated calls grant no new retry.
        if (!curUri.equals(oldUri)) {
            // 切歌了，则重置重试次数
            retryCount = 0;
        }
        this.lastUri = curUri;
    }

}
