/*
 * Plays a list of images as a frame animation on an ImageFrameView and decodes each image on a
 * background HandlerThread. start() stores the view and the paths, then posts a message that makes
 * initCache() load up to three frames into a circular, doubly linked ring of FrameInfo and show
 * the first one. After each draw the view posts another message. playNext() then moves the display
 * one slot forward and refills the slot behind it with the next path, reusing that slot's bitmap
 * memory. The ring, the path list and the path index are shared by the caller's thread and the
 * loader thread, and this object's monitor guards them.
 */
package com.alibaba.ailabs.tg.agismaster.agis.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageFrameUtil {
    /**
     * Message codes read by LoaderHandler: SET_BITMAP_MESSAGE advances one frame, and
     * INIT_CATCH_LIST_MESSAGE builds or refills the ring.
     */
    public static final int SET_BITMAP_MESSAGE = 0;
    public static final int INIT_CATCH_LIST_MESSAGE = 1;
    /**
     * These choose whether a path is opened from the app's assets or as a file path; with any
     * other value decodeBitmap returns null.
     */
    public static final int LOAD_TYPE_BITMAP_FROM_ASSETS = 10001;
    public static final int LOAD_TYPE_BITMAP_FROM_ABSOLUTE = 10002;

    private static final String TAG = "ImageFrameUtil";
    /**
     * Size of the frame ring; a shorter path list gives one node per path.
     */
    private static final int MAX_CACHE_FRAME = 3;

    private volatile ImageFrameView mCurView;
    /**
     * Head of the frame ring, null until initCache() first builds it.
     */
    private FrameInfo cacheFrameLinkedList;
    private Handler loaderHandler;
    private int loadType = LOAD_TYPE_BITMAP_FROM_ASSETS;
    private Context mContext = null;
    private HandlerThread ht = null;
    private BitmapFactory.Options mOptinos = null;

    private List<String> mPath = new ArrayList<>();
    private FrameInfo mCurFrameInfo = null;
    /**
     * Position in mPath of the next image to load; start() resets it and each loaded frame
     * advances it.
     */
    private volatile int mPathIndex = 0;

    private boolean isCircle = false;
    /**
     * Set by start() so that the first playNext() only reveals frames initCache() already loaded.
     */
    private boolean isStart = false;

    public ImageFrameUtil(Context context) {
        this.mContext = context;
        mOptinos = new BitmapFactory.Options();
        // Bitmaps reused through inBitmap must be mutable, so decoded frames are made mutable.
        mOptinos.inMutable = true;
        mOptinos.inDither = false;
        mOptinos.inSampleSize = 1;
        mOptinos.inPurgeable = true;
        mOptinos.inInputShareable = true;
        // The loader thread starts here, so every instance holds a running thread until quit().
        initHandler();
    }

    /**
     * Opens a stream for the load type and decodes it. Any exception is printed and yields null,
     * and the stream is closed in every case.
     */
    public static Bitmap decodeBitmap(Context context, int loadType, String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            if (loadType == LOAD_TYPE_BITMAP_FROM_ASSETS) {
                is = context.getAssets().open(path);
            } else if (loadType == LOAD_TYPE_BITMAP_FROM_ABSOLUTE) {
                is = new FileInputStream(new File(path));
            }
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * A null or empty path gives null. If decoding with the options fails, for example because the
     * bitmap in inBitmap cannot be reused, it decodes again with no options so that a fresh bitmap
     * is allocated.
     */
    public static Bitmap getImageFromFile(Context context, int loadType, String path, BitmapFactory.Options options) {
        if (path == null || path.length() == 0) {
            return null;
        }
        Bitmap bitmap = decodeBitmap(context, loadType, path, options);
        if (bitmap == null) {
            bitmap = decodeBitmap(context, loadType, path, null);
        }
        return bitmap;
    }

    /**
     * Runs on the loader thread. It either reloads the existing ring or builds a new one, then
     * shows the head frame; a failed decode returns early and shows nothing.
     */
    private void initCache() {
        String path = null;
        synchronized (ImageFrameUtil.this) {
            // 缓存链已存在，循环重新加载数据
            if (cacheFrameLinkedList != null && mPath.size() >= MAX_CACHE_FRAME) {
                // Walks the ring from its head and loads each slot with the next path, wrapping
                // the index to 0. With five paths after start(), slots 0, 1 and 2 get paths 0, 1
                // and 2, and the index ends at 3.
                FrameInfo temp = cacheFrameLinkedList;
                int size = mPath.size();
                int catchId = 0;
                boolean success = false;
                do {
                    if (mPathIndex >= size) {
                        mPathIndex = 0;
                    }
                    path = mPath.get(mPathIndex);
                    temp.path = path;
                    temp.view = mCurView;
                    temp.index = mPathIndex;
                    temp.cacheId = catchId++;
                    if (temp.bitmap != null) {
                        mOptinos.inBitmap = temp.bitmap;
                    }
                    Bitmap bitmap = getImageFromFile(mContext, loadType, path, mOptinos);
                    if (bitmap == null) {
                        return;
                    } else {
                        temp.bitmap = bitmap;
                        mPathIndex++;

                        temp = temp.next;
                        if (temp == cacheFrameLinkedList) {
                            success = true;
                        }
                    }
                } while (!success && mPathIndex < size);
            } else { // 缓存链不存在或mPaths中缓存路径不满足最小路径要求，初始化缓存链
                // With fewer than three paths only that many frames are built. The last frame built
                // closes the ring, so a shorter list still forms one.
                int count = mPath.size() < MAX_CACHE_FRAME ? mPath.size() : MAX_CACHE_FRAME;
                // Each new frame gets its own bitmap, not the one last reused by playback.
                mOptinos.inBitmap = null;
                for (int i = 0; i < count; i++) {
                    path = mPath.get(mPathIndex);
                    FrameInfo cacheFrame = new FrameInfo();
                    cacheFrame.path = path;
                    cacheFrame.view = mCurView;
                    cacheFrame.index = mPathIndex;
                    cacheFrame.cacheId = i;
                    Bitmap bitmap = getImageFromFile(mContext, loadType, path, mOptinos);
                    if (bitmap == null) {
                        return;
                    } else {
                        cacheFrame.bitmap = bitmap;
                        if (i == 0) {
                            cacheFrameLinkedList = cacheFrame;
                            mCurFrameInfo = cacheFrame;
                            // a single frame is a ring of its own
                            cacheFrame.next = cacheFrame;
                            cacheFrame.prev = cacheFrame;
                        } else {
                            // While building, mCurFrameInfo holds the last frame linked so far; it
                            // is reset to the head afterwards.
                            FrameInfo lastFrame = mCurFrameInfo;
                            if (lastFrame != null) {
                                lastFrame.next = cacheFrame;
                            }
                            cacheFrame.prev = lastFrame;
                            if (i == count - 1) {
                                // the last cached frame closes the ring back to the head
                                cacheFrame.next = cacheFrameLinkedList;
                                if (cacheFrameLinkedList != null)
                                    cacheFrameLinkedList.prev = cacheFrame;
                            }
                            mCurFrameInfo = cacheFrame;
                        }
                        mPathIndex++;
                    }
                }
            }
            // Showing the head triggers a redraw, and that redraw starts the view's frame loop.
            mCurFrameInfo = cacheFrameLinkedList;
            startSwitch(mCurFrameInfo, false);
        }
    }

    /**
     * initCache() and playNext() run on this looper, so all decoding stays off the calling thread.
     */
    private void initHandler() {
        ht = new HandlerThread("c");
        ht.start();
        Looper looper = ht.getLooper();
        loaderHandler = new LoaderHandler(looper);
    }

    /**
     * Advances the display one slot and refills the slot behind it. The display moves to next
     * first, so with three frames prev is off screen while its bitmap is overwritten; a shorter
     * ring refills a frame with the image it already holds.
     */
    private void playNext() {
        String path = null;
        FrameInfo nextInfo = null;
        synchronized (ImageFrameUtil.this) {
            int size = mPath.size();

            // On the first step initCache() has already loaded the frames ahead, so the display
            // only moves on and does not overwrite the unseen frame behind the head.
            if (isStart && mCurFrameInfo != null && mCurFrameInfo.index == 0) {
                startSwitch(mCurFrameInfo.next, false);
                isStart = false;
                return;
            }

            // Past the end, a non-circular run returns without switching, so no new bitmap reaches
            // the view from here. A circular run wraps instead: index 5 with five paths becomes 0.
            if (size <= mPathIndex || mPathIndex < 0) {
                if (!isCircle) return;
                mPathIndex %= size;
            }

            path = mPath.get(mPathIndex);
            if (TextUtils.isEmpty(path)) return;
            // The frame behind the current one is refilled, and the display switches before its
            // decode starts.
            nextInfo = mCurFrameInfo.prev;
            nextInfo.path = path;
            nextInfo.view = mCurView;
            nextInfo.index = mPathIndex;
            startSwitch(mCurFrameInfo.next, false);
        }
        // Decoding runs outside the monitor, offering the slot's old bitmap for reuse.
        if (nextInfo.bitmap != null) {
            mOptinos.inBitmap = nextInfo.bitmap;
        }
        Bitmap bitmap = getImageFromFile(mContext, loadType, path, mOptinos);
        synchronized (ImageFrameUtil.this) {
            // The result may be null, and the index advances even then.
            nextInfo.bitmap = bitmap;
            mPathIndex++;
        }
    }

    /**
     * Sets the view's bitmap and the current frame only when both the frame and the view are
     * non-null; every caller in this class passes false for isLastImage.
     */
    private void startSwitch(FrameInfo frameInfo, boolean isLastImage) {
        if (frameInfo != null && mCurView != null) {
            mCurView.setBitmap(frameInfo.bitmap, isLastImage);
            mCurFrameInfo = frameInfo;
        }
    }

    public Handler getLoaderHandler() {
        return loaderHandler;
    }

    public void quit() {
        if (ht != null) {
            ht.quit();
            // Cleared so that a second call does nothing.
            ht = null;
        }
    }

    /**
     * Pending loader messages are removed first, so work queued for the previous list does not run
     * against the new one. A null or empty list returns after the index reset, keeps the old paths
     * and sends no message.
     */
    public void start(ImageFrameView imageFrameView, int loadType, ArrayList<String> pathList, boolean isCircle) {
        this.isCircle = isCircle;
        isStart = true;
        loaderHandler.removeCallbacksAndMessages(null);

        synchronized (ImageFrameUtil.this) {
            this.mCurView = imageFrameView;
            if (mCurView != null) {
                this.mCurView.setBitmap(null, true);
                // Links the view back here so its onDraw can post the next-frame message.
                this.mCurView.setHandleUtil(ImageFrameUtil.this);
            }
            mPathIndex = 0;
            this.loadType = loadType;

            if (pathList == null || pathList.size() == 0) {
                return;
            }
            mPath.clear();
            mPath.addAll(pathList);
        }
        this.loaderHandler.sendEmptyMessage(INIT_CATCH_LIST_MESSAGE);
    }

    /**
     * One slot of the ring: index is the frame's position in mPath, cacheId its position in the
     * ring, and next and prev the ring links.
     */
    public static class FrameInfo {
        public String path;
        public Bitmap bitmap;
        public int index;
        public FrameInfo next;
        public FrameInfo prev;
        public ImageFrameView view;
        public int cacheId;

        @Override
        public String toString() {
            return "FrameInfo{" +
                    "path='" + path + '\'' +
                    ", index=" + index +
                    ", cacheId=" + cacheId +
                    '}';
        }
    }

    /**
     * Dispatches the two message codes on the loader thread and ignores any other code.
     */
    public class LoaderHandler extends Handler {
        public LoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_CATCH_LIST_MESSAGE:
                    initCache();
                    break;
                case SET_BITMAP_MESSAGE:
                    playNext();
                    break;
                default:
                    break;
            }
        }
    }
}
