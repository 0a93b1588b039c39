/*
 * Loads Lottie animations from assets or raw resources, caches the parsed compositions and plays
 * them on a LottieAnimationView. Parsing runs through LottieCompositionFactory tasks that are
 * deduplicated per key in sOngoingTasks. Each successful task stores its composition in
 * sCompositionCache under an "asset:" or "raw:" key. The apply methods read that cache first and
 * otherwise attach to the pending task, falling back to the view's own setAnimation when parsing
 * fails. setupLottieView installs an image delegate that decodes inline base64 images and can tint
 * them with a shared override colour, caching tinted bitmaps in a size-bounded LRU.
 */
package com.alipay.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.RenderMode;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * LottieHelper
 * <p>
 * - Reusable helper for Lottie animation management
 * - Preload multiple animations (asset / raw)
 * - Two-stage sequence: play once then loop infinite
 *
 */
public class LottieHelper {
    private static final String TAG = "LottieHelper";

    // ========== default values ==========
    private static final int[] DEFAULT_PRELOAD_RAW_IDS = new int[0];
    private static final String[] DEFAULT_PRELOAD_ASSETS = new String[0];

    // Composition memory cache
    private static final Map<String, WeakReference<LottieComposition>> sCompositionCache = new ConcurrentHashMap<>();
    // In-flight tasks to avoid duplicate parse
    private static final Map<String, LottieTask<LottieComposition>> sOngoingTasks = new ConcurrentHashMap<>();

    /**
     * Application context shared by every load path; when init was never called, the apply methods
     * use the view's application context instead.
     */
    private static volatile Context sAppContext;

    /**
     * Init helper (optional preload)
     */
    public static void init(@NonNull Context appContext,
                            @Nullable @RawRes int[] rawIds,
                            @Nullable String[] assetPaths) {
        // Storing the application context rather than the given one keeps an Activity from being
        // held by this static field.
        sAppContext = appContext.getApplicationContext();
        // Null or empty arrays skip preloading, so init(context, null, null) only records the
        // context.
        if (rawIds != null && rawIds.length > 0) {
            preloadFromRawInternal(sAppContext, rawIds);
        }
        if (assetPaths != null && assetPaths.length > 0) {
            preloadFromAssetInternal(sAppContext, Arrays.asList(assetPaths));
        }
    }

    /**
     * Init and play asset animation
     */
    public static void initAndPlayLottieAnimation(@NonNull LottieAnimationView lottieView,
                                                  @NonNull String animationPath,
                                                  boolean sequence) {
        new StringBuilder().append("initAndPlayLottieAnimation animationPath: ").append(animationPath)
                .append(",isInfinite:").append(sequence);
        // A true sequence flag maps to repeat count -1, which loops without end, and false maps to
        // 0, which plays once; the view starts only after the composition is set.
        applyAssetOrLoad(lottieView, animationPath, sequence ? -1 : 0, lottieView::playAnimation);
    }

    /**
     * Init and play raw animation
     */
    public static void initAndPlayLottieAnimation(@NonNull LottieAnimationView lottieView,
                                                  @RawRes int rawResId,
                                                  boolean sequence) {
        // Same as the asset overload, keyed as "raw:" plus the resource id.
        applyRawOrLoad(lottieView, rawResId, sequence ? -1 : 0, lottieView::playAnimation);
    }

    // Override color for bitmap rendering
    private static Integer sOverrideColor = null;
    /**
     * Capacity counts bytes through sizeOf, so 5 * 1024 * 1024 = 5,242,880 bytes holds about 131
     * tinted 100x100 ARGB_8888 bitmaps at 40,000 bytes each.
     */
    private static final int MEMORY_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
    private static final LruCache<String, Bitmap> sBitmapCache = new LruCache<String, Bitmap>(MEMORY_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Only records the application context and starts no preloading.
     */
    public static void init(@NonNull Context appContext) {
        sAppContext = appContext.getApplicationContext();
    }

    /**
     * Setup LottieAnimationView rendering and image asset delegate
     */
    public static void setupLottieView(@NonNull LottieAnimationView lottieView) {
        // Runs on every apply call, so the delegate below is reinstalled each time a composition
        // is set.
        lottieView.enableMergePathsForKitKatAndAbove(true);

        // Hardware rendering
        lottieView.setRenderMode(RenderMode.HARDWARE);

        // Resolves embedded images only when the file name is a data URL starting with
        // "data:image/"; any other name returns null.
        lottieView.setImageAssetDelegate(asset -> {
            new StringBuilder().append("fetchBitmap called for: ").append(asset.getFileName());
            String dataUrl = asset.getFileName();
            if (dataUrl != null && dataUrl.startsWith("data:image/")) {
                try {
                    // Adding 7 skips the "base64," marker, so for "data:image/png;base64,AAAA"
                    // decoding starts at "AAAA"; if the marker is absent, indexOf gives -1 and the
                    // substring starts at index 6.
                    String base64Data = dataUrl.substring(dataUrl.indexOf("base64,") + 7);
                    byte[] decodedBytes = Base64.decode(base64Data, Base64.NO_WRAP);

                    // The override colour is read at decode time, so a colour set later affects
                    // only images decoded after it.
                    if (sOverrideColor != null) {
                        // Memory caching logic
                        String cacheKey = dataUrl + "_" + sOverrideColor; // Use URL + Color as unique key
                        // The key joins the whole data URL with the colour, e.g. colour 0xFFFF0000
                        // ends the key in "_-65536", so one image tinted two ways is cached twice.
                        Bitmap cachedBitmap = sBitmapCache.get(cacheKey);

                        // A recycled bitmap cannot be drawn, so it is treated as a miss and
                        // decoded again.
                        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                            return cachedBitmap;
                        }

                        // Create original bitmap temporarily for processing
                        Bitmap originalBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                        // If decodeByteArray returns null, the copy inside changeBitmapColor
                        // throws, and the catch below turns that into a null image.
                        Bitmap modifiedBitmap = changeBitmapColor(originalBitmap, sOverrideColor);

                        // Store the modified bitmap in cache
                        sBitmapCache.put(cacheKey, modifiedBitmap);
                        return modifiedBitmap;
                    } else {
                        // No override color, decode and return original
                        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    }
                } catch (Exception e) {
                    // Any decode or tint failure yields a null bitmap for this image instead of
                    // propagating out of the delegate.
                    Log.e(TAG, "decode error", e);
                    return null;
                }
            }
            return null;
        });
    }

    /**
     * Core: use cache first; if absent, parse asynchronously and set after ready.
     */
    private static void applyAssetOrLoad(@NonNull LottieAnimationView lottieView,
                                          @NonNull String assetPath,
                                          int loopCount,
                                          @Nullable Runnable afterReady) {
        // Listeners are cleared before loading so a listener from an earlier animation on this
        // view cannot fire for the new one.
        setupLottieView(lottieView);
        lottieView.removeAllAnimatorListeners();
        String key = keyForAsset(assetPath);
        // A cache hit applies the composition, sets the repeat count and runs afterReady
        // synchronously on the calling thread.
        LottieComposition cached = getCached(key);
        if (cached != null) {
            lottieView.setComposition(cached);
            lottieView.setRepeatCount(loopCount);
            if (afterReady != null) afterReady.run();
            return;
        }
        // Prefers the context given to init and otherwise uses the view's application context.
        Context ctx = sAppContext != null ? sAppContext : lottieView.getContext().getApplicationContext();
        LottieTask<LottieComposition> task = ensureTaskForAsset(ctx, assetPath);
        // These listeners attach to the shared task, so several views waiting on the same path are
        // each updated when one parse finishes.
        task.addListener(composition -> {
            lottieView.setComposition(composition);
            lottieView.setRepeatCount(loopCount);
            if (afterReady != null) afterReady.run();
        });
        // On a parse failure the view is asked to load the asset by itself, still applying the
        // repeat count and running afterReady.
        task.addFailureListener(throwable -> {
            Log.e(TAG, "Load asset failed (fallback to setAnimation): " + assetPath, throwable);
            lottieView.setAnimation(assetPath);
            lottieView.setRepeatCount(loopCount);
            if (afterReady != null) afterReady.run();
        });
    }

    /**
     * Cache-only composition for asset (does not create task).
     */
    public static boolean applyCachedAsset(@NonNull LottieAnimationView lottieView,
                                           @NonNull String assetPath) {
        // Returns false and leaves the view untouched on a miss; on a hit it sets the composition
        // but neither sets a repeat count nor starts playback.
        LottieComposition cached = getCached(keyForAsset(assetPath));
        if (cached != null) {
            setupLottieView(lottieView);
            lottieView.removeAllAnimatorListeners();
            lottieView.setComposition(cached);
            return true;
        }
        return false;
    }

    /**
     * Cache-only composition for raw (does not create task).
     */
    public static boolean applyCachedRaw(@NonNull LottieAnimationView lottieView,
                                          @RawRes int rawResId) {
        // Raw-resource twin of applyCachedAsset with the same hit and miss behaviour.
        LottieComposition cached = getCached(keyForRaw(rawResId));
        if (cached != null) {
            setupLottieView(lottieView);
            lottieView.removeAllAnimatorListeners();
            lottieView.setComposition(cached);
            return true;
        }
        return false;
    }

    /**
     * Core: raw version.
     */
    private static void applyRawOrLoad(@NonNull LottieAnimationView lottieView,
                                        @RawRes int rawResId,
                                        int loopCount,
                                        @Nullable Runnable afterReady) {
        // Mirrors applyAssetOrLoad step for step, differing only in the raw key, the raw task and
        // the setAnimation(int) fallback.
        setupLottieView(lottieView);
        lottieView.removeAllAnimatorListeners();
        String key = keyForRaw(rawResId);
        LottieComposition cached = getCached(key);
        if (cached != null) {
            lottieView.setComposition(cached);
            lottieView.setRepeatCount(loopCount);
            if (afterReady != null) afterReady.run();
            return;
        }
        Context ctx = sAppContext != null ? sAppContext : lottieView.getContext().getApplicationContext();
        LottieTask<LottieComposition> task = ensureTaskForRaw(ctx, rawResId);
        task.addListener(composition -> {
            lottieView.setComposition(composition);
            lottieView.setRepeatCount(loopCount);
            if (afterReady != null) afterReady.run();
        });
        task.addFailureListener(throwable -> {
            Log.e(TAG, "Load raw failed (fallback to setAnimation): " + rawResId, throwable);
            lottieView.setAnimation(rawResId);
            lottieView.setRepeatCount(loopCount);
            if (afterReady != null) afterReady.run();
        });
    }

    /**
     * Starts background parsing so a later apply call can hit the cache; it returns at once and
     * reports nothing.
     */
    public static void preloadFromAsset(@NonNull Context context, @NonNull String... assetPaths) {
        Context appCtx = context.getApplicationContext();
        preloadFromAssetInternal(appCtx, Arrays.asList(assetPaths));
    }

    private static void preloadFromAssetInternal(@NonNull Context appCtx, @NonNull Collection<String> assetPaths) {
        if (assetPaths.isEmpty()) return;
        for (String p : assetPaths) {
            // Null or empty paths in the list are skipped instead of producing an "asset:" key.
            if (p == null || p.isEmpty()) continue;
            String key = keyForAsset(p);
            // Already cached paths start no task, and paths still parsing reuse their pending task
            // through ensureTaskForAsset.
            if (getCached(key) != null) continue;
            ensureTaskForAsset(appCtx, p);
        }
    }

    public static void preloadFromRaw(@NonNull Context context, @NonNull @RawRes int... rawIds) {
        Context appCtx = context.getApplicationContext();
        preloadFromRawInternal(appCtx, rawIds);
    }

    /**
     * Raw ids are not filtered, so every id that is not cached gets a task or reuses a pending
     * one.
     */
    private static void preloadFromRawInternal(@NonNull Context appCtx, @NonNull @RawRes int[] rawIds) {
        if (rawIds.length == 0) return;
        for (int rid : rawIds) {
            String key = keyForRaw(rid);
            if (getCached(key) != null) continue;
            ensureTaskForRaw(appCtx, rid);
        }
    }

    /**
     * Plays the first asset once, then switches the same view to the second asset on an endless
     * loop.
     */
    public static void playAnimationSequence(@NonNull LottieAnimationView lottieView,
                                             @NonNull String animationOncePath,
                                             @NonNull String animationInfinitePath) {
        setupLottieView(lottieView);
        // This reset is repeated inside applyAssetOrLoad, which is also why the stage-two listener
        // must be added after that call rather than before it.
        lottieView.removeAllAnimatorListeners();
        // Captured here so the stage-two callback can start a load without touching the view's
        // context again.
        Context ctx = sAppContext != null ? sAppContext : lottieView.getContext().getApplicationContext();

        // Stage 1: load once
        applyAssetOrLoad(lottieView, animationOncePath, 0, () -> lottieView.playAnimation());

        // Stage 2: after stage 1 ends -> loop infinite
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing itself makes stage two run only once, since the looping animation also
                // dispatches end events.
                lottieView.removeAnimatorListener(this);
                // Posting defers the composition swap until the end callback has returned.
                lottieView.post(() -> {
                    // A cache hit swaps the composition immediately, and the repeat count and play
                    // calls below then start the loop.
                    LottieComposition cached = getCached(keyForAsset(animationInfinitePath));
                    if (cached != null) {
                        lottieView.setComposition(cached);
                    } else {
                        // On a miss the view restarts its current composition here, and the task
                        // listener later replaces it with the loaded one and restarts it looping.
                        LottieTask<LottieComposition> infTask = ensureTaskForAsset(ctx, animationInfinitePath);
                        infTask.addListener(composition -> {
                            lottieView.setComposition(composition);
                            lottieView.setRepeatCount(-1);
                            lottieView.playAnimation();
                        });
                        infTask.addFailureListener(throwable -> {
                            Log.e(TAG, "Sequence load infinite failed, fallback setAnimation: " + animationInfinitePath, throwable);
                            lottieView.setAnimation(animationInfinitePath);
                        });
                    }
                    // Runs after both branches, so on a miss the first animation's composition
                    // loops until the second one arrives.
                    lottieView.setRepeatCount(-1);
                    lottieView.playAnimation();
                });
            }
        });
    }

    /**
     * Clear all cache
     */
    public static void clearCache() {
        // Tasks already running keep their listeners, so a parse that finishes after this call
        // still fills the composition cache.
        sBitmapCache.evictAll();
        sCompositionCache.clear();
        sOngoingTasks.clear();
    }

    /**
     * Set color to override asset colors
     */
    public static void setOverrideColor(@Nullable Integer color) {
        // Passing null turns tinting off; cached tinted bitmaps stay in the LRU under their
        // colour-specific keys.
        sOverrideColor = color;
    }

    /**
     * Change bitmap color
     */
    private static Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
        // The copy is mutable ARGB_8888 because the Canvas below needs a writable bitmap with an
        // alpha channel.
        Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // SRC_IN keeps each pixel's alpha and replaces its colour, so opaque areas take the
        // override colour and transparent areas stay transparent.
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Create and store task for asset if not existing
     */
    @NonNull
    private static LottieTask<LottieComposition> ensureTaskForAsset(@NonNull Context appCtx, @NonNull String assetPath) {
        // The same key format as getCached, so a completed task's result is found by later
        // lookups.
        String key = keyForAsset(assetPath);
        LottieTask<LottieComposition> existing = sOngoingTasks.get(key);
        // Returning the pending task lets concurrent callers share one parse instead of starting
        // duplicates.
        if (existing != null) return existing;
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromAsset(appCtx, assetPath);
        // The task is registered before its listeners are added, so a caller arriving meanwhile
        // reuses it.
        sOngoingTasks.put(key, task);
        task.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                // The composition is cached first and the task dropped second, so a later lookup
                // finds one or the other.
                putCache(key, composition);
                sOngoingTasks.remove(key);
                new StringBuilder().append("Preloaded asset: ").append(assetPath);
            }
        });
        task.addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {
                // Dropping the failed task lets the next request for this key start a fresh parse.
                sOngoingTasks.remove(key);
                Log.e(TAG, "Preload asset failed: " + assetPath, throwable);
            }
        });
        return task;
    }

    @NonNull
    private static LottieTask<LottieComposition> ensureTaskForRaw(@NonNull Context appCtx, @RawRes int rawResId) {
        // Same flow as ensureTaskForAsset, written with lambdas and keyed by the raw id.
        String key = keyForRaw(rawResId);
        LottieTask<LottieComposition> existing = sOngoingTasks.get(key);
        if (existing != null) return existing;
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromRawRes(appCtx, rawResId);
        sOngoingTasks.put(key, task);
        task.addListener(composition -> {
            putCache(key, composition);
            sOngoingTasks.remove(key);
            new StringBuilder().append("Preloaded raw: ").append(rawResId);
        });
        task.addFailureListener(throwable -> {
            sOngoingTasks.remove(key);
            Log.e(TAG, "Preload raw failed: " + rawResId, throwable);
        });
        return task;
    }

    @Nullable
    private static LottieComposition getCached(@NonNull String key) {
        // Entries are weak references, so a composition no view or caller still holds can be
        // collected and then reads as a miss.
        WeakReference<LottieComposition> ref = sCompositionCache.get(key);
        if (ref == null) return null;
        LottieComposition comp = ref.get();
        // A cleared reference is pruned here so the map does not keep dead entries.
        if (comp == null) {
            sCompositionCache.remove(key);
        }
        return comp;
    }

    private static void putCache(@NonNull String key, @NonNull LottieComposition comp) {
        // A later put for the same key replaces the earlier reference.
        sCompositionCache.put(key, new WeakReference<>(comp));
    }

    /**
     * Distinct prefixes keep an asset path and a raw id from ever mapping to the same key.
     */
    private static String keyForAsset(@NonNull String assetPath) { return "asset:" + assetPath; }
    private static String keyForRaw(@RawRes int rawResId) { return "raw:" + rawResId; }

    @Nullable
    private static Context obtainAppContextByReflect() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object app = at.getDeclaredMethod("currentApplication").invoke(null);
            if (app instanceof Application) return ((Application) app).getApplicationContext();
        } catch (Throwable ignored) { }
        return null;
    }
}
