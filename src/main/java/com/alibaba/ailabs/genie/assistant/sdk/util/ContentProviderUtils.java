/*
 * Frees a cursor or a provider client. Both methods do nothing on null and print any exception
 * instead of throwing it, so they can run in finally blocks.
 */
package com.alibaba.ailabs.genie.assistant.sdk.util;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.os.Build;

/**
 * Quiet release of provider resources.
 */
public class ContentProviderUtils {

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void releaseClient(ContentProviderClient client) {
        if (client != null) {
            try {
                // close() on ContentProviderClient exists from API 24 (N). Older releases only
                // offer release().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.close();
                } else {
                    client.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
