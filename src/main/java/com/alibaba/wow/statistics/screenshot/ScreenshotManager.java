/*
 * Detects screenshots in debug and beta builds by watching the internal and external image media
 * stores. Both observers deliver changes on one background HandlerThread. While the app is in the
 * foreground, each change queries the newest image in the external files table and accepts it when
 * it was added within 30 seconds and its lowercased path contains a screenshot keyword. Its path
 * then goes to every registered listener unless it repeats the last reported path. The registered
 * flag, set only after both observers register, gates change handling, addListener, removeListener
 * and release, so in other builds they do nothing.
 */
package com.alibaba.wow.statistics.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.statistics.tool.StatisticsLog;

import java.util.ArrayList;

/**
 * 截屏检测：
 * 监听ContentObserver
 * 验证时间范围
 * 包含截图关键字
 * <p>
 * 仅检查最近的一张截屏
 */
public class ScreenshotManager implements MediaContentObserver.IMediaContentObserverCallback {
    private static final String TAG = "ScreenshotHelper";

    /**
     * 图片添加时间与当前时间的间隔上限
     */
    private static final int SCREENSHOT_TIMEOUT_MS = 30000;

    /**
     * 关键字包含
     */
    private static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    /**
     * 单例
     */
    private static volatile ScreenshotManager instance;

    /**
     * Bound in order to the two ? placeholders of the selection in queryLatestImage, so its length
     * must stay two.
     */
    private final String[] IMAGE_MIME_TYPES = new String[]{
            "image/png", "image/jpeg"
    };

    /**
     * queryLatestImage reads columns by position in this array, index 1 for the file path and 6
     * for the add time, so reordering it changes what is read.
     */
    private final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private Handler handler;
    private boolean registered = false;

    private final ArrayList<ScreenshotCaptureListener> listeners = new ArrayList<>();
    /**
     * Path of the last reported screenshot, compared in handleNewImage so the same newest image is
     * not reported twice in a row.
     */
    private String lastImagePath;

    private ScreenshotManager() {
        // release版本不监听截屏操作
        if (WowApp.isDebug() || WowApp.isBeta()) {
            registerObservers();
        }
    }

    /**
     * 判断当前截图是否为截图
     */
    private boolean isScreenshotPath(String imagePath, long imageAddTime) {
        // 判空
        long time = System.currentTimeMillis();
        // DATE_ADDED is in seconds, hence the multiplication by 1000. Example: added at 100 s with
        // current time 125,000 ms gives a 25,000 ms gap, within the 30,000 ms limit; at 140,000 ms
        // the gap is 40,000 and the image is rejected. An image stamped later than now gives a
        // negative gap and passes.
        if (StringUtils.isEmpty(imagePath) || time - imageAddTime * 1000L > SCREENSHOT_TIMEOUT_MS) {
            return false;
        }
        // 截屏关键字
        imagePath = imagePath.toLowerCase();
        // Lowercasing makes the match case-insensitive, e.g. ".../Pictures/Screenshots/a.png"
        // matches "screenshot".
        for (String keyWord : SCREENSHOT_KEYWORDS) {
            if (imagePath.contains(keyWord)) {
                return true;
            }
        }
        return false;
    }

    public static ScreenshotManager getInstance() {
        if (instance == null) {
            synchronized (ScreenshotManager.class) {
                if (instance == null) {
                    // Construction registers the observers, so it happens once, inside the lock;
                    // the volatile field makes the finished instance visible to other threads.
                    instance = new ScreenshotManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the single newest image row by descending _ID from the external files table,
     * whichever uri changed; the uri only appears in the error log. Any exception, including a
     * missing column, is logged and swallowed, and the cursor is closed in every case.
     */
    private void queryLatestImage(Uri uri) {
        Cursor cursor = null;
        try {
            Context ctx = WowApp.getApplication();
            Uri contentUri = MediaStore.Files.getContentUri("external");

            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                            + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                            + " AND " + MediaStore.Files.FileColumns.MIME_TYPE
                            + "=? or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?");

            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, IMAGE_MIME_TYPES);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Files.FileColumns._ID + " DESC");

            // From Android R the limit goes through the raw SQL limit argument; older versions use
            // the separate limit and offset integers. Both ask for one row starting at the first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, "1 offset 0");
            } else {
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            }
            cursor = ctx.getContentResolver().query(
                    contentUri,
                    IMAGE_PROJECTION,
                    queryArgs, null);

            // A null cursor or an empty result is logged and ends handling without notifying
            // anyone.
            if (cursor == null || !cursor.moveToFirst()) {
                StatisticsLog.logError(TAG, "handleMediaContentChange Cursor Error >> uri:" + uri + ", contentUri:" + contentUri);
                return;
            }
            // 获取添加图片的时间
            int dateIndex = cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[6]);
            long imageAddTime = cursor.getLong(dateIndex);
            // 获取图片路径
            int dataIndex = cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]);
            String imagePath = cursor.getString(dataIndex);
            // 判断图片是否为截图
            handleNewImage(imagePath, imageAddTime);
        } catch (Exception e) {
            StatisticsLog.logError(TAG, "handleMediaContentChange error: " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleNewImage(String imagePath, long imageAddTime) {
        if (isScreenshotPath(imagePath, imageAddTime)) {
            // Repeated change callbacks that find the same newest image report it only once in a
            // row.
            if (imagePath.equals(lastImagePath)) {
                return;
            }
            lastImagePath = imagePath;
            StatisticsLog.logDebug(TAG, "监听到截屏事件 >> " + imagePath + "," + imageAddTime);
            // Null entries are skipped; listeners run on the observer thread in the order they
            // were added.
            for (ScreenshotCaptureListener listener : listeners) {
                if (listener != null) {
                    listener.onScreenshotCaptured(imagePath);
                }
            }
        } else if (WowApp.isDebug() || WowApp.isBeta()) {
            StatisticsLog.logDebug(TAG, "非截屏图片 >> imagePath:" + imagePath + ", imageAddTime:" + imageAddTime);
        }
    }

    private void registerObservers() {
        try {
            // A dedicated looper thread receives every onChange, so the media query runs off the
            // main thread.
            HandlerThread thread = new HandlerThread("Wow_Screenshot_Observer");
            thread.start();
            handler = new Handler(thread.getLooper());
            internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler, this);
            externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler, this);
            // 添加截屏事件监听
            ContentResolver resolver = WowApp.getApplication().getContentResolver();
            // Passing true also delivers changes for descendant URIs, such as an individual
            // image's URI under the collection.
            resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
            // Set only after both registrations succeed; if any step throws, it stays false and
            // the manager stays inert.
            registered = true;
        } catch (Exception e) {
            StatisticsLog.logError(TAG, "MediaContentObserver:" + e.getMessage());
        }
    }

    @Override
    public void onMediaContentChanged(Uri uri) {
        // Changes while the app is in the background are ignored, so screenshots taken outside the
        // app are not reported.
        if (!registered || !WowApp.isForeground()) {
            return;
        }
        // 每次媒体库发生变化，都需要检查最新的图片，判断是不是截屏
        queryLatestImage(uri);
    }

    public void addListener(ScreenshotCaptureListener listener) {
        // Listeners are not stored when the observers never registered, since no change would ever
        // reach them.
        if (!registered) {
            return;
        }
        listeners.add(listener);
    }

    public void release() {
        if (!registered) {
            return;
        }
        // Unregisters both observers and drops all listeners.
        ContentResolver resolver = WowApp.getApplication().getContentResolver();
        resolver.unregisterContentObserver(internalObserver);
        resolver.unregisterContentObserver(externalObserver);
        listeners.clear();
    }

    public void removeListener(ScreenshotCaptureListener listener) {
        if (!registered) {
            return;
        }
        listeners.remove(listener);
    }
}
