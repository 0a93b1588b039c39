package com.alibaba.wow.baseutil.bitmap;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * glide相关工具类
 *
 */
public class GlideUtil {
    /**
     * 各图片host对应的缩放参数模板
     */
    public static String hostParamTemplates = "{\"img1.cdn.example\":\"x-oss-process=image/resize,m_lfit,h_$height,w_$width\",\"img2.cdn.example\":\"x-oss-process=image/resize,m_lfit,h_$height,w_$width\",\"p1.music.126.net\":\"param=$widthy$height\"}";

    /**
     * 私有化
     */
    private GlideUtil() {

    }

    /**
     * 判断context是否已销毁
     * @param context
     */
    public static boolean isContextDestroyed(Context context) {
        // A null context counts as destroyed, so every loader returns without starting a request.
        if (context == null) {
            return true;
        }
        // Activity is itself a ContextWrapper, so this check must come first. Otherwise the
        // activity would be unwrapped to its base context and never reported as finishing or
        // destroyed.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        } else if (context instanceof ContextWrapper) {
            // Nested wrappers are unwrapped recursively until an Activity or a non-wrapper context
            // is reached.
            return isContextDestroyed(((ContextWrapper) context).getBaseContext());
        } else {
            // Any context that is neither an Activity nor a wrapper has no finishing state to
            // check, so it is treated as alive.
            return false;
        }
    }

    /**
     * 加载圆形资源图片
     *
     * @param context     Context
     * @param resId       int
     * @param imageView   imageView
     */
    public static void loadCircleRes(Context context, @DrawableRes int resId, ImageView imageView) {
        RequestOptions options = new RequestOptions().transforms(new CircleCrop());
        // The check must run before Glide.with, which rejects an Activity that is already
        // destroyed. The options built above are simply dropped on early return, and the same
        // order holds in every loader below.
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载圆形网络图片(带占位图和错误占位图)
     *
     * @param context          Context
     * @param url              url
     * @param placeHolderResId resId
     * @param imageView        imageView
     */
    public static void loadCirclePlaceholderUrl(Context context, String url, @DrawableRes int placeHolderResId, @DrawableRes int defaultResId, ImageView imageView) {
        RequestOptions options = new RequestOptions().transforms(new CircleCrop()).error(defaultResId).placeholder(placeHolderResId);
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载圆形网络图片
     *
     * @param context   context
     * @param url       url
     * @param imageView imageView
     */
    public static void loadCircleUrl(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions().transforms(new CircleCrop());
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载带边框圆形资源图片
     *
     * @param context      Context
     * @param url        url
     * @param borderColor  borderColor
     * @param borderWidth  borderWidth
     * @param imageView    imageView
     */
    public static void loadCircleTransformUrl(Context context, String url, int borderWidth, int borderColor, ImageView imageView) {
        // This and loadCircleBorderUrl differ only in the last argument passed to
        // GlideCircleTransform.
        RequestOptions options = new RequestOptions().transforms(new GlideCircleTransform(context, borderWidth, borderColor, false));
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载带边框圆形资源图片
     *
     * @param context      Context
     * @param url        url
     * @param borderColor  borderColor
     * @param borderWidth  borderWidth
     * @param imageView    imageView
     */
    public static void loadCircleBorderUrl(Context context, String url, int borderWidth, int borderColor, ImageView imageView) {
        // Same as loadCircleTransformUrl except that the final constructor argument is true.
        RequestOptions options = new RequestOptions().transforms(new GlideCircleTransform(context, borderWidth, borderColor, true));
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载图片res
     *
     * @param context     context
     * @param resId       ResId
     * @param imageView   imageView
     */
    public static void loadResIfAlive(Context context, @DrawableRes int resId, ImageView imageView) {
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(resId)
                .into(imageView);
    }

    /**
     * 加载图片drawable
     *
     * @param context     context
     * @param drawable    drawable
     * @param imageView   imageView
     */
    public static void loadDrawableIfAlive(Context context, Drawable drawable, ImageView imageView) {
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(drawable)
                .into(imageView);
    }

    /**
     * 加载带RequestOptions的资源图片
     *
     * @param context context
     * @param options options
     * @param imageView imageView
     */
    public static void loadResWithOptions(Context context, RequestOptions options,@DrawableRes int resId, ImageView imageView) {
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载带RequestOptions的网络图片
     *
     * @param context context
     * @param options options
     * @param imageView imageView
     */
    public static void loadUrlWithOptions(Context context, RequestOptions options, String url,ImageView imageView) {
        if (isContextDestroyed(context)) {
            return;
        }

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载普通地址图片 居中裁剪
     *
     * @param context context
     * @param url     url
     * @param imageView imageView
     */
    public static void loadCenterCropUrl(Context context, String url, @DrawableRes int defaultResId, @DrawableRes int errorResId, final ImageView imageView) {
        // No fallback drawable is set, so Glide shows errorResId for a null url as well as for a
        // failed load.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop()).error(errorResId).placeholder(defaultResId);
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载普通地址图片
     *
     * @param context context
     * @param url     url
     * @param imageView imageView
     */
    public static void loadPlainUrl(Context context, String url, ImageView imageView) {

        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 传入dp大小做资源图的加载
     *
     * @param context           context
     * @param radiusInDp        图片圆角, 单位dp
     * @param resId             resId
     * @param defaultResId      loading图片
     * @param errorResId        error图片
     * @param imageView         imageView
     */
    public static void loadRoundedRes(Context context, int radiusInDp, int resId, @DrawableRes int defaultResId, @DrawableRes int errorResId, ImageView imageView) {
        int pixelRadius = ConvertUtils.dp2px(context, radiusInDp);
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the already-cropped
        // image. In the reverse order the crop would cut the rounded corners away. Every rounded
        // loader keeps this order.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(pixelRadius)).error(errorResId).placeholder(defaultResId);
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * 传入dp大小做资源图的加载, 需要知道加载情况需要传回调
     *
     * @param context           context
     * @param radiusInDp        图片圆角, 单位dp
     * @param resId             resId
     * @param defaultResId      loading图片
     * @param errorResId        error图片
     * @param imageView         imageView
     * @param imgLoadListener   加载回调
     */
    public static void loadRoundedResWithListener(Context context, int radiusInDp, int resId, @DrawableRes int defaultResId, @DrawableRes int errorResId, ImageView imageView, ImgLoadListener imgLoadListener) {
        int pixelRadius = ConvertUtils.dp2px(context, radiusInDp);
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(pixelRadius)).error(errorResId).placeholder(defaultResId);
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(resId)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide still hand the drawable to the ImageView. True
                    // would mark the event as handled, and the view would keep its placeholder.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A null listener is allowed: the image still loads and only the callback
                        // is skipped.
                        if(imgLoadListener != null) {
                            imgLoadListener.onLoaded(true);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if(imgLoadListener != null){
                            imgLoadListener.onLoaded(false);
                        }
                        // False lets Glide go on to show errorResId after the listener has been
                        // told of the failure.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 传入dp大小做资源图的加载, 不需要加载失败占位图
     *
     * @param context           context
     * @param radiusInDp        图片圆角, 单位dp
     * @param resId             resId
     * @param imageView         imageView
     */
    public static void loadRoundedResNoError(Context context, int radiusInDp, @DrawableRes int resId, ImageView imageView) {
        int pixelRadius = ConvertUtils.dp2px(context, radiusInDp);
        // No placeholder or error drawable is set, so the view is empty while loading and stays
        // empty if the load fails.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(pixelRadius));
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     *
     * @param context           context
     * @param radiusInDp        图片圆角, 单位dp
     * @param url               图片地址
     * @param defaultResId      loading图片
     * @param errorResId        error图片
     * @param imageView         imageView
     */
    public static void loadRoundedUrl(Context context, int radiusInDp, String url, @DrawableRes int defaultResId, @DrawableRes int errorResId, ImageView imageView) {
        int pixelRadius = ConvertUtils.dp2px(context, radiusInDp);
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(pixelRadius)).error(errorResId).placeholder(defaultResId);
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }



    /**
     * 需要知道加载情况需要传回调
     *
     * @param context           context
     * @param radiusInDp        图片圆角, 单位dp
     * @param url               图片地址
     * @param defaultResId      loading图片
     * @param errorResId        error图片
     * @param imageView         imageView
     * @param imgLoadListener   加载回调
     */
    public static void loadRoundedUrlWithListener(Context context, int radiusInDp, String url, @DrawableRes int defaultResId, @DrawableRes int errorResId, ImageView imageView, ImgLoadListener imgLoadListener) {
        int pixelRadius = ConvertUtils.dp2px(context, radiusInDp);
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(pixelRadius)).error(errorResId).placeholder(defaultResId);
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(imgLoadListener != null) {
                            imgLoadListener.onLoaded(true);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if(imgLoadListener != null){
                            imgLoadListener.onLoaded(false);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 加载图片, 占位图和错误占位图都是同一个
     * @param context           context
     * @param radiusInDp        图片圆角, 单位dp
     * @param url               图片地址
     * @param resId             loading图片
     * @param imageView         imageView
     */
    public static void loadRoundedUrlDefault(Context context, int radiusInDp, String url, @DrawableRes int resId, ImageView imageView) {
        // Uses AUTOMATIC disk caching, with the same drawable for the placeholder and the error.
        loadRoundedUrlWithCache(context, radiusInDp, url, resId, imageView,false);
    }


    /**
     * 加载图片, 占位图和错误占位图都是同一个, 需要监听
     * @param context           context
     * @param radiusInDp        图片圆角, 单位dp
     * @param url               图片地址
     * @param resId             loading图片
     * @param imageView         imageView
     * @param imgLoadListener   加载回调
     */
    public static void loadRoundedUrlWithListenerDefault(Context context, int radiusInDp, String url, @DrawableRes int resId, ImageView imageView, ImgLoadListener imgLoadListener) {
        int pixelRadius = ConvertUtils.dp2px(context, radiusInDp);
        // The same resId serves as placeholder and error, so a failed load looks like a pending
        // one. Only the listener tells them apart.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(pixelRadius)).error(resId).placeholder(resId);
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(imgLoadListener != null) {
                            imgLoadListener.onLoaded(true);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if(imgLoadListener != null){
                            imgLoadListener.onLoaded(false);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }


    /**
     * 加载圆角图片(radiusInDp)(没有错误占位图)
     *
     * @param context           context
     * @param radiusInDp        图片圆角, 单位dp
     * @param url               图片地址
     * @param imageView         imageView
     */
    public static void loadRoundedUrlNoError(Context context, int radiusInDp, String url, ImageView imageView) {
        int pixelRadius = ConvertUtils.dp2px(context, radiusInDp);
        // Without placeholder or error drawables, the view shows nothing until the image arrives
        // and nothing if it fails.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(pixelRadius));
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载带fallback的图片
     *
     * @param context           context
     * @param radiusInDp        图片圆角, 单位dp
     * @param preferredUrl      首先加载的图片
     * @param fallbackUrl       第二选择, 如果preferredUrl不可用的话
     * @param resId             占位图
     * @param imageView         imageView
     */
    public static void loadUrlWithFallback(Context context, int radiusInDp, String preferredUrl, String fallbackUrl, @DrawableRes int resId, ImageView imageView) {
        // The choice is made before loading, not on load failure. A preferredUrl that fails to
        // load shows resId and is not retried with fallbackUrl.
        if(!StringUtils.isEmpty(preferredUrl)) {
            loadRoundedUrlWithCache(context, radiusInDp, preferredUrl, resId, imageView, false);
        } else if(!StringUtils.isEmpty(fallbackUrl)) {
            // If StringUtils.isEmpty is true for both urls, no request starts and the view keeps
            // whatever it showed before.
            loadRoundedUrlWithCache(context, radiusInDp, fallbackUrl, resId, imageView, false);
        }
    }


    /**
     * 加载图片, 全缓存
     *
     * @param context           context
     * @param radiusInDp        图片圆角, 单位dp
     * @param url               图片地址
     * @param resId             占位图
     * @param imageView         imageView
     */
    public static void loadRoundedUrlFullCache(Context context, int radiusInDp, String url, @DrawableRes int resId, ImageView imageView) {
        loadRoundedUrlWithCache(context, radiusInDp, url, resId, imageView,true);
    }

    /**
     * 加载图片, 带缓存
     *
     * @param context           context
     * @param radiusInDp        图片圆角, 单位dp
     * @param url               图片地址
     * @param resId             占位图
     * @param imageView         imageView
     * @param fullCache         全缓存
     */
    public static void loadRoundedUrlWithCache(Context context, int radiusInDp, String url, @DrawableRes int resId, ImageView imageView, boolean fullCache) {
        int pixelRadius = ConvertUtils.dp2px(context, radiusInDp);
        // The one resId is used as both placeholder and error drawable. Transformation order
        // matches the other rounded loaders.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(pixelRadius)).error(resId).placeholder(resId)
                .diskCacheStrategy(fullCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.AUTOMATIC);
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载图片回调
     */
    interface ImgLoadListener {
        /**
         * Receives true from onResourceReady and false from onLoadFailed. The interface is
         * package-private, so only classes in this package can implement it.
         */
        void onLoaded(boolean success);
    }
}
