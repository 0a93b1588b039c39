/*
 * Plays a list of image slices, parsed from the JSON "slices" property, one after another in an
 * ImageView through Glide, with all timing on a main-looper Handler. startAnimation loads the
 * first slice. When Glide reports the resource, a static image moves on after its duration, and a
 * GIF after its loop end or its duration, whichever comes first; a failed load moves on at once.
 * scheduleNextSlice posts an increment of currentIndex followed by loadCurrentSlice, which wraps
 * to the start and counts finished passes against the sequence repeat. stopAnimation clears the
 * playing flag and the pending callbacks, so later timeouts and advance requests see isPlaying
 * false and do not move on.
 */
package com.pelrilia.glasses.ui.render.internal.blocks.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.annotation.JSONField;
import com.pelrilia.glasses.ui.ral.RenderCommand;
import com.pelrilia.glasses.ui.render.internal.blocks.RenderContext;
import com.pelrilia.glasses.ui.render.internal.blocks.Renderable;
import com.pelrilia.glasses.ui.render.internal.helper.ImageLoadHelper;
import com.pelrilia.glasses.ui.render.internal.style.PropertyApplier;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 卡片动画组件
 * 支持多图片轮播动画，使用 Glide 统一处理所有资源类型
 */
public class CardAnimation extends Renderable {
    
    private static final String TAG = "CardAnimation";
    
    private ImageView imageView;
    
    // 动画控制
    private List<AnimationSlice> slices = new ArrayList<>();
    private int currentIndex = 0;
    /**
     * Every slice timeout and advance is posted here, and they can only be removed through the
     * Runnable references kept in nextFrameRunnable and durationTimeoutRunnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable nextFrameRunnable;
    private Runnable durationTimeoutRunnable;
    private boolean isPlaying = false;
    private boolean isAutoPlay = true;
    private int sequenceRepeat = 0; // 序列级别的重复次数：0=无限循环，>0=播放N次后停止
    private int currentSequenceCount = 0; // 当前序列已播放的次数
    private volatile boolean currentSliceCompleted = false; // 当前片段是否已完成，防止重复调用
    private GifDrawable currentGifDrawable; // 当前正在播放的 GIF，用于清理动画回调
    
    public CardAnimation(String tag) {
        super(tag);
    }
    
    @Override
    protected View createView(RenderCommand command, RenderContext context) {
        // 创建 ImageView
        imageView = new ImageView(context.getContext());
        
        // 解析动画片段
        parseSlices(command.getProperties());
        
        // 应用图片属性
        PropertyApplier.applyImageProperties(command.getProperties(), imageView, context.getContext());
        
        // 检查自动播放设置
        checkAutoPlay(command.getProperties());
        
        // 检查序列重复设置
        checkSequenceRepeat(command.getProperties());
        
        // 开始播放动画
        if (isAutoPlay && !slices.isEmpty()) {
            // Starts only after slices, auto_play and repeat have been read, because
            // loadCurrentSlice needs the slices and the repeat count to decide when a pass ends.
            startAnimation(context.getContext());
        }
        
        return imageView;
    }
    
    @Override
    public void destroy() {
        // 停止动画
        stopAnimation();
        
        // 清理资源
        clearImageView();
        
        // 清理事件监听
        if (imageView != null) {
            ImageLoadHelper.clearEventListeners(imageView);
        }
        
        // 清理切片数据
        if (slices != null) {
            slices.clear();
            slices = null;
        }
        
        // 清理 GIF 引用
        currentGifDrawable = null;
        
        // 清理 Runnable
        nextFrameRunnable = null;
        durationTimeoutRunnable = null;
        
        super.destroy();
        // imageView and handler are nulled last because stopAnimation, clearImageView and
        // clearEventListeners above still use them.
        imageView = null;
        handler = null;
    }
    
    @Override
    public void update(RenderCommand command, RenderContext context) {
        Map<String, String> newProperties = command.getProperties();
        
        // 检查是否有动画序列相关属性变化（slices、repeat）
        boolean hasSequenceChanges = false;
        // The presence of a key counts as a sequence change, not a changed value, so resending the
        // same slices to a playing animation restarts it from the first slice.
        if (newProperties.containsKey("slices")) {
            hasSequenceChanges = true;
        }
        if (newProperties.containsKey("repeat")) {
            hasSequenceChanges = true;
        }
        
        // 如果动画序列发生变化，重新加载
        if (hasSequenceChanges) {
            boolean wasPlaying = isPlaying;
            boolean hadNoSlices = slices.isEmpty();
            stopAnimation();
            
            // 重新解析切片
            if (newProperties.containsKey("slices")) {
                parseSlices(command.getProperties());
            }
            
            // 重新检查序列重复设置
            if (newProperties.containsKey("repeat")) {
                checkSequenceRepeat(command.getProperties());
            }
            
            // Playback resumes if it was running, or if there were no slices before, so a card
            // created with empty slices starts once slices arrive; startAnimation always begins
            // again at index 0 with a pass count of 0.
            if ((wasPlaying || hadNoSlices) && isAutoPlay && !slices.isEmpty()) {
                startAnimation(context.getContext());
            }
        }
        
        // 检查自动播放设置变化
        if (newProperties.containsKey("auto_play")) {
            checkAutoPlay(command.getProperties());
            // Only the auto_play flag starts or stops playback here; for example, auto_play
            // "false" while playing stops at the current slice, and nothing clears the image it
            // shows.
            if (isAutoPlay && !isPlaying && !slices.isEmpty()) {
                startAnimation(context.getContext());
            } else if (!isAutoPlay && isPlaying) {
                stopAnimation();
            }
        }
        
        // 支持手动跳转到指定片段
        if (newProperties.containsKey("current_index")) {
            try {
                int index = Integer.parseInt(newProperties.get("current_index"));
                // Out-of-range indices are ignored. When stopped, the slice is shown at once and
                // stays, since scheduleNextSlice does nothing while not playing. When playing, the
                // next advance increments from this index, so the slice after the current one is
                // index + 1.
                if (index >= 0 && index < slices.size()) {
                    currentIndex = index;
                    if (!isPlaying) {
                        loadCurrentSlice(context.getContext());
                    }
                }
            } catch (NumberFormatException e) {
                Log.w(TAG, "Invalid current_index value: " + newProperties.get("current_index"));
            }
        }
        
        // 应用样式属性变化
        PropertyApplier.applyImageProperties(newProperties, imageView, context.getContext());
        
        // 更新命令
        this.command.getProperties().putAll(newProperties);
    }
    
    /**
     * 解析动画片段
     */
    private void parseSlices(Map<String, String> properties) {
        // Clears and rewinds first, so a missing, blank or malformed slices value leaves an empty
        // list and nothing to play.
        slices.clear();
        currentIndex = 0;
        
        String slicesJson = properties.get("slices");
        
        if (slicesJson == null || slicesJson.trim().isEmpty()) {
            Log.w(TAG, "slices 属性为空");
            return;
        }
        
        try {
            List<AnimationSlice> parsedSlices = JSON.parseArray(slicesJson, AnimationSlice.class);
            if (parsedSlices != null) {
                // 验证每个切片
                for (AnimationSlice slice : parsedSlices) {
                    // Entries with a null or blank src are dropped, so indices into slices count
                    // only the kept entries.
                    if (slice != null && slice.src != null && !slice.src.trim().isEmpty()) {
                        slices.add(slice);
                    } else {
                        Log.w(TAG, "跳过无效的 slice: " + (slice != null ? slice.src : "null"));
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "解析 slices JSON 失败", e);
        } catch (Exception e) {
            Log.e(TAG, "解析 slices 时发生未知错误", e);
        }
    }
    
    /**
     * 检查自动播放设置
     */
    private void checkAutoPlay(Map<String, String> properties) {
        String autoPlay = properties.get("auto_play");
        // Only a missing value or exactly "true" enables auto-play; "TRUE", "1" and "false" all
        // disable it.
        isAutoPlay = (autoPlay == null || "true".equals(autoPlay));
    }
    
    /**
     * 检查序列重复设置
     */
    private void checkSequenceRepeat(Map<String, String> properties) {
        String repeatStr = properties.get("repeat");
        try {
            // A missing or unparsable value gives 0, meaning endless passes; a negative number
            // also never stops playback, because loadCurrentSlice stops only when the value is
            // above 0.
            sequenceRepeat = repeatStr != null ? Integer.parseInt(repeatStr) : 0;
        } catch (NumberFormatException e) {
            Log.w(TAG, "Invalid repeat value: " + repeatStr + ", using default 0");
            sequenceRepeat = 0;
        }
    }
    
    /**
     * 开始播放动画
     */
    private void startAnimation(Context context) {
        // Returns while already playing, so a repeated start does not rewind the index and pass
        // count of a running sequence.
        if (slices.isEmpty() || isPlaying) {
            return;
        }
        
        isPlaying = true;
        currentIndex = 0;
        currentSequenceCount = 0;
        
        loadCurrentSlice(context);
    }
    
    /**
     * 停止播放动画
     */
    private void stopAnimation() {
        // Clearing the flag first makes timeouts and advance requests that still arrive bail out;
        // removing the stored Runnables drops the queued advance and timeout.
        isPlaying = false;
        
        if (nextFrameRunnable != null) {
            handler.removeCallbacks(nextFrameRunnable);
            nextFrameRunnable = null;
        }
        
        if (durationTimeoutRunnable != null) {
            handler.removeCallbacks(durationTimeoutRunnable);
            durationTimeoutRunnable = null;
        }
        
        // 清理 GIF 动画回调
        if (currentGifDrawable != null) {
            try {
                currentGifDrawable.clearAnimationCallbacks();
                currentGifDrawable.stop();
            } catch (Exception e) {
                Log.w(TAG, "清理 GIF 回调失败", e);
            }
            currentGifDrawable = null;
        }
    }
    
    /**
     * 加载当前片段
     */
    private void loadCurrentSlice(Context context) {
        // With three slices and sequenceRepeat 2, reaching index 3 makes the count 1 and replays
        // from slice 0; reaching 3 again makes it 2 and stops. With sequenceRepeat 0 the count
        // grows but never ends the loop.
        if (currentIndex >= slices.size()) {
            // 当前序列播放完成
            currentSequenceCount++;
            
            // 播放指定次数后停止
            if (sequenceRepeat > 0 && currentSequenceCount >= sequenceRepeat) {
                stopAnimation();
                return;
            }
            
            // 继续播放下一轮（无限循环，或者还没达到指定次数）
            currentIndex = 0;
            if (!slices.isEmpty()) {
                // Recurses at most once, because index 0 is in range whenever the list is
                // non-empty.
                loadCurrentSlice(context);
            }
            return;
        }
        
        // 重置完成标志
        currentSliceCompleted = false;
        
        AnimationSlice slice = slices.get(currentIndex);
        
        loadSliceWithGlide(slice, context);
    }
    
    /**
     * 使用 Glide 加载图片/GIF
     */
    private void loadSliceWithGlide(AnimationSlice slice, Context context) {
        // A missing slice or context skips to the next slice instead of stalling the sequence.
        if (slice == null || context == null) {
            scheduleNextSlice();
            return;
        }
        
        Object source = getGlideSource(slice);
        
        // 检查图标资源是否有效
        if ("icon".equalsIgnoreCase(slice.srcType) && source instanceof Integer && ((Integer) source) == 0) {
            Log.w(TAG, "无效的icon资源: " + slice.src + "，跳过此片段");
            scheduleNextSlice();
            return;
        }
        
        try {
            // Loads into the shared ImageView, where Glide replaces any earlier request on that
            // view; the listener decides from the resulting drawable how long the slice lasts.
            Glide.with(context)
                .load(source)
                .placeholder(android.R.color.transparent)
                .error(android.R.color.darker_gray)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.w(TAG, "加载图片失败: " + slice.src, e);
                        scheduleNextSlice();
                        return false; // 允许 Glide 显示 error 占位符
                    }
                    
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, 
                                                 DataSource dataSource, boolean isFirstResource) {
                        // 判断是否为 GIF 图片
                        boolean isGif = resource instanceof GifDrawable;
                        
                        // A GIF advances on its loop end or its duration, and anything else only
                        // by duration.
                        if (isGif) {
                            handleGifDrawable((GifDrawable) resource, slice);
                        } else {
                            handleStaticImage(slice);
                        }
                        
                        return false; // 允许 Glide 将资源设置到目标
                    }
                })
                .into(imageView);
                
        } catch (Exception e) {
            // A failure thrown while starting the load also skips ahead, so playback keeps moving.
            Log.e(TAG, "Glide 加载异常", e);
            scheduleNextSlice();
        }
    }
    
    /**
     * 处理 GIF 图片
     */
    private void handleGifDrawable(GifDrawable gifDrawable, AnimationSlice slice) {
        // 清理之前的 GIF
        if (currentGifDrawable != null && currentGifDrawable != gifDrawable) {
            try {
                currentGifDrawable.clearAnimationCallbacks();
                currentGifDrawable.stop();
            } catch (Exception e) {
                Log.w(TAG, "清理之前的 GIF 失败", e);
            }
        }
        
        // 保存当前 GIF 引用
        currentGifDrawable = gifDrawable;
        
        // 设置循环次数
        if (slice.repeat > 0) {
            // With the default repeat of 1 the GIF plays through once and then reports its end.
            gifDrawable.setLoopCount(slice.repeat);
        } else {
            // 默认无限循环，由 duration 控制播放时长
            gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
        }
        
        // 监听 GIF 播放完成事件
        if (slice.repeat > 0) {
            // 如果设置了重复次数，注册播放完成回调
            gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    // 在主线程中执行
                    handler.post(() -> {
                        if (isPlaying && !currentSliceCompleted) {
                            currentSliceCompleted = true;
                            // 取消 duration 超时
                            clearDurationTimeout();
                            scheduleNextSlice();
                        }
                    });
                }
            });
        }
        // 注意：如果 repeat <= 0，GIF 将无限循环播放，由 duration 控制播放时长
        
        // 设置最大时长超时
        if (slice.duration > 0) {
            // Removes any timeout left from an earlier slice before storing the new one, because
            // only the Runnable held in the field can be cancelled later.
            clearDurationTimeout();
            
            durationTimeoutRunnable = () -> {
                if (isPlaying && !currentSliceCompleted) {
                    currentSliceCompleted = true;
                    
                    // 主动停止当前 GIF
                    if (currentGifDrawable != null) {
                        try {
                            currentGifDrawable.clearAnimationCallbacks();
                            currentGifDrawable.stop();
                        } catch (Exception e) {
                            Log.w(TAG, "停止 GIF 失败", e);
                        }
                    }
                    
                    scheduleNextSlice();
                }
            };
            
            handler.postDelayed(durationTimeoutRunnable, slice.duration);
        }
        
        // Starts from the first frame, so the loop count and the timeout both run from the start
        // of the animation.
        gifDrawable.startFromFirstFrame();
    }
    
    /**
     * 处理静态图片
     */
    private void handleStaticImage(AnimationSlice slice) {
        // 清理 GIF 回调
        if (currentGifDrawable != null) {
            try {
                currentGifDrawable.clearAnimationCallbacks();
                currentGifDrawable.stop();
            } catch (Exception e) {
                Log.w(TAG, "清理 GIF 资源失败", e);
            }
            currentGifDrawable = null;
        }
        
        // 静态图片使用 duration 控制播放时长；未设置 duration 时保持显示（不自动切换）
        if (slice.duration > 0) {
            clearDurationTimeout();
            
            durationTimeoutRunnable = () -> {
                if (isPlaying && !currentSliceCompleted) {
                    currentSliceCompleted = true;
                    scheduleNextSlice();
                }
            };
            
            handler.postDelayed(durationTimeoutRunnable, slice.duration);
        }
    }
    
    /**
     * 安排下一个片段
     */
    private void scheduleNextSlice() {
        // Does nothing once stopped, so late Glide results and callbacks cannot move the sequence
        // forward.
        if (!isPlaying) return;
        
        // The advance is posted instead of run here, so it happens on a later main-loop turn and
        // not inside the Glide listener or animation callback that asked for it; stopAnimation can
        // still cancel it until then.
        nextFrameRunnable = () -> {
            currentIndex++;
            // loadCurrentSlice handles running past the last slice, so the increment needs no
            // bounds check.
            loadCurrentSlice(imageView.getContext());
        };
        
        handler.post(nextFrameRunnable);
    }
    
    /**
     * 获取 Glide 加载源
     */
    private Object getGlideSource(AnimationSlice slice) {
        return ImageLoadHelper.parseImageSource(slice.src, slice.srcType, imageView.getContext());
    }
    
    /**
     * 清除动画片段切换定时器
     */
    private void clearDurationTimeout() {
        if (durationTimeoutRunnable != null) {
            handler.removeCallbacks(durationTimeoutRunnable);
            durationTimeoutRunnable = null;
        }
    }
    
    /**
     * 清理 ImageView
     */
    private void clearImageView() {
        ImageLoadHelper.clearImage(imageView);
    }
    
    /**
     * 动画片段数据结构
     */
    private static class AnimationSlice {
        /**
         * Any field that a JSON entry leaves out keeps the default given below.
         */
        @JSONField(name = "src")
        public String src;
        
        @JSONField(name = "src_type")
        public String srcType = "url";
        
        /**
         * Read only for GIFs; static images ignore it.
         */
        @JSONField(name = "repeat")
        public int repeat = 1;
        
        /**
         * Milliseconds, passed straight to postDelayed; 0 or less sets no timeout, so a static
         * image then stays until playback is stopped.
         */
        @JSONField(name = "duration")
        public long duration = 3000;
    }
}
