/*
 * Glide-based ImageView extensions that load a drawable and, when it is animated, play it a single
 * time. loadUrlInto loads from a URL. loadWebPOnceWithCallback and playGifOnce load a drawable
 * resource and report when playback ends. Each function sets the result on the view from its own
 * CustomTarget and starts the animation itself instead of relying on Glide to do so.
 */
package com.alibaba.wow.notification.util

import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 仅仅播放一次的gif
 */
fun ImageView.loadUrlInto(url: String) {
    // Only a GifDrawable is limited to one loop and started; any other result is just shown.
    // Clearing the load leaves the view's current drawable in place.
    Glide.with(context).asDrawable().load(url).into(object : CustomTarget<Drawable>() {
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            if (resource is GifDrawable) {
                resource.setLoopCount(1)
                setImageDrawable(resource)
                resource.start()
            } else {
                setImageDrawable(resource)
            }
        }
    })
}

/**
 * 仅仅播放一次的gif，播放结束后回调
 */
fun ImageView.loadWebPOnceWithCallback(@DrawableRes resourceId: Int, onAnimationEnd: () -> Unit) {
    // Handles both Glide's GifDrawable and, from API 28, the platform AnimatedImageDrawable, which
    // use separate callback types.
    Glide.with(context).asDrawable().load(resourceId).into(object : CustomTarget<Drawable>() {
        override fun onLoadCleared(placeholder: Drawable?) {
            setImageDrawable(placeholder)
        }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            if (resource is GifDrawable) {
                resource.setLoopCount(1)
                // The callback is registered before start() so that the end of the single loop is
                // reported.
                resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        super.onAnimationEnd(drawable)
                        onAnimationEnd.invoke()
                    }
                })
                setImageDrawable(resource)
                resource.start()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && resource is AnimatedImageDrawable) {
                // Animated WebP decoded by the platform: play once and call back at the end.
                resource.repeatCount = 0
                resource.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        super.onAnimationEnd(drawable)
                        onAnimationEnd.invoke()
                    }
                })
                setImageDrawable(resource)
                resource.start()
            } else {
                // Other results are not animated, so the callback is invoked right away.
                setImageDrawable(resource)
                onAnimationEnd.invoke()
            }
        }
    })
}

/**
 * 动画执行一次
 */
fun ImageView.playGifOnce(
    @DrawableRes resourceId: Int,
    onAnimationEnd: (() -> Unit)? = null,
) {
    // Decodes the resource as a GIF only, and restarts from the first frame rather than calling
    // start() as the other two functions do.
    Glide.with(context).asGif().load(resourceId).into(object : CustomTarget<GifDrawable>() {
        override fun onLoadCleared(placeholder: Drawable?) {
            setImageDrawable(placeholder)
        }

        override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
            setImageDrawable(resource)
            resource.setLoopCount(1)
            resource.startFromFirstFrame()

            // Without a callback the GIF still plays once; the callback is attached only when one
            // is given.
            if (onAnimationEnd != null) {
                resource.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        super.onAnimationEnd(drawable)
                        onAnimationEnd.invoke()
                    }
                })
            }
        }

        override fun onDestroy() {
        }
    })
}
