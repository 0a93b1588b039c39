/*
 * Shows text inside a bordered frame whose width follows its content, with an optional fixed-size
 * icon or looping Lottie animation to the left of the text and an optional seconds suffix for a
 * countdown. Most setters store their values in fields and then go through setText or
 * updateTextForCountdown into setTextInternal. setTextInternal measures the incoming text in the
 * TextSwitcher's hidden child, fixes the switcher's size and moves the shared currentWidth field
 * to the new total width, with a 300 ms animation after the first time. onMeasure reports
 * currentWidth, so the frame resizes smoothly, and onLayout places the icon or Lottie view and
 * then the text. The countdown uses a main-looper Handler that reposts one Runnable every second
 * until the seconds reach zero.
 */
package com.alipay.glass.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;
import com.alipay.android.glasspay.R;
import com.alipay.glass.log.Log;
import com.alipay.util.LottieHelper;

/**
 * 带切换动画和边框背景的 TextSwitcher，
 * 宽度根据内容自适应，可在文字左侧显示图标或 Lottie 动画
 */
public class BorderedTextSwitcher extends FrameLayout {

    /**
     * Holds the two TextViews made by the factory: the current one is visible, and getNextView is
     * used to measure incoming text before a switch.
     */
    private TextSwitcher textSwitcher;
    /**
     * Raw text without the countdown suffix; buildDisplayText turns null into an empty string.
     */
    private CharSequence mText;
    private ImageView mIconView;
    /**
     * When non-null this drawable takes priority over the Lottie view in measure, layout and width
     * calculation, even if a Lottie file is set.
     */
    private Drawable mIconDrawable;
    /**
     * Icon size in pixels; the icon is measured and laid out only when both width and height are
     * above zero.
     */
    private int mIconWidth;
    private int mIconHeight;
    /**
     * Horizontal gap between the icon and the text; init reads it from a dimension resource.
     */
    private int mIconPadding;
    /**
     * Gap between the Lottie view and the text; it starts equal to mIconPadding.
     */
    private int mLottiePadding;
    private String mLottieAnimationFileName;
    private int mLottieWidth;
    private int mLottieHeight;


    /**
     * The left and right values are not applied to the TextViews; they are only added to the width
     * arithmetic in setTextInternal, onMeasure and onLayout.
     */
    private float textInternalPaddingLeft;
    private float textInternalPaddingRight;
    /**
     * Applied as top and bottom padding on every TextView, rounded to whole pixels.
     */
    private float textInternalPaddingVertical;
    private int textColor;
    private float textSizePx;

    private int outerStrokeWidth;
    private int innerStrokeWidth;
    /**
     * Used as the frame's padding on all four sides, so every getPadding call below returns this
     * value unless other code changes the padding.
     */
    private int borderLayerGap;
    /**
     * Width that onMeasure reports. Zero means no width has been computed yet; after that it
     * changes only through setTextInternal's assignment or animator.
     */
    private int currentWidth = 0;


    // LottieAnimationView 实例
    private LottieAnimationView mLottieAnimationView;

    /**
     * Whenever this is above zero, buildDisplayText appends the suffix, even if the countdown has
     * not been started.
     */
    private int mCountdownSeconds = 0;
    /**
     * Gate for the Runnable: a tick that is already posted does nothing once this is false.
     */
    private boolean mCountdownEnabled = false;
    /**
     * Bound to the main looper, so ticks and the view updates they cause run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Worked example: starting at 3, the display shows 3s, then 2s after one second and 1s
            // after two. At three seconds the value reaches 0, the suffix is dropped and the
            // listener fires.
            if (!mCountdownEnabled) return;

            mCountdownSeconds--;
            if (mCountdownSeconds > 0) {
                // 倒计时未结束，先更新显示
                updateTextForCountdown(false);
                // 安排下一次
                mHandler.postDelayed(this, 1000);
            } else {
                // 倒计时结束，停止自我安排并回调外部
                mCountdownSeconds = 0;
                // Cleared before the listener runs, so the listener can call setCountdown and
                // startCountdown to begin a new countdown.
                mCountdownEnabled = false;
                updateTextForCountdown(false);
                if (mCountdownFinishedListener != null) {
                    mCountdownFinishedListener.onCountdownFinished();
                }
            }
        }
    };
    /**
     * Receives the single callback when the countdown reaches zero.
     */
    private OnCountdownFinishedListener mCountdownFinishedListener;

    /**
     * 设置图标（Drawable），可指定透明度和宽高（像素）。传 null 则清除图标。
     * 会自动重新布局并重绘，不播放动画。
     */
    public void setIcon(@Nullable Drawable drawable, int drawableAlpha, int width, int height) {
        // 更新成员变量
        mIconDrawable = drawable;
        // Sizes are in pixels, and a zero width or height stops the icon from being measured or
        // laid out.
        mIconWidth = width;
        mIconHeight = height;

        // Drawable.setAlpha takes values from 0 (transparent) to 255 (opaque) and changes this
        // drawable instance.
        if (mIconDrawable != null) {
            mIconDrawable.setAlpha(drawableAlpha);
            // 显示并设置 Drawable
            mIconView.setImageDrawable(mIconDrawable);
            mIconView.setVisibility(VISIBLE);
        } else {
            // 清除并隐藏
            mIconView.setImageDrawable(null);
            mIconView.setVisibility(GONE);
        }

        // 确保 Lottie 隐藏
        if (mLottieAnimationView != null) {
            // An icon and the Lottie view are never shown together; measure and layout also skip
            // Lottie while mIconDrawable is set.
            mLottieAnimationView.setVisibility(GONE);
        }

        // 触发重新布局和渲染
        updateTextForCountdown(false);

    }




    /**
     * Each constructor chains to the three-argument one, which calls init.
     */
    public BorderedTextSwitcher(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Same as the alpha overload, but the drawable keeps whatever alpha it already has.
     */
    public void setIcon(@Nullable Drawable drawable, int width, int height) {
        // 更新成员变量
        mIconDrawable = drawable;
        mIconWidth = width;
        mIconHeight = height;

        if (mIconDrawable != null) {
            // 显示并设置 Drawable
            mIconView.setImageDrawable(mIconDrawable);
            mIconView.setVisibility(VISIBLE);
        } else {
            // 清除并隐藏
            mIconView.setImageDrawable(null);
            mIconView.setVisibility(GONE);
        }

        // 确保 Lottie 隐藏
        if (mLottieAnimationView != null) {
            mLottieAnimationView.setVisibility(GONE);
        }

        // 触发重新布局和渲染
        updateTextForCountdown(false);

    }

    /**
     * Colours only the first occurrence of subText. Example: for text "Pay 10 now" and subText
     * "10", indexOf gives 4 and the span covers 4 to 6. A subText that is missing, null or empty
     * shows the plain text.
     */
    public void setText(@NonNull String text, @Nullable String subText , @ColorInt int color) {
        //先判断下是否有特殊文案
        if(subText != null && !subText.isEmpty()){
            int startIndex = text.indexOf(subText);
            if (startIndex == -1) {
                Log.i("BorderedTextSwitcher", "startIndex not found return");
                setText(text);
                return;
            }
            // 2. 创建 Spannable 对象并设置颜色样式
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color); // 使用传入的 color
            spannableString.setSpan(
                    colorSpan,
                    startIndex,
                    startIndex + subText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );

            // 3. 调用 setText(CharSequence) 设置新文本
            setText(spannableString);
        } else {
            Log.i("BorderedTextSwitcher", "coloredPart null return");
            setText(text);
        }


    }

    public BorderedTextSwitcher(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }



    public BorderedTextSwitcher(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Colours the first occurrence of each array element. If any element is missing from the text,
     * the plain text is shown and spans already built are dropped. Each loop pass calls setText
     * with the spannable built so far.
     */
    public void setText(@NonNull String text, @Nullable String[] subTextArgs, @ColorInt int color) {
            //先判断下是否有特殊文案
            if (subTextArgs != null && subTextArgs.length != 0) {
                SpannableString spannableString = new SpannableString(text);
                for (int i = 0; i < subTextArgs.length; i++) {
                    int startIndex = text.indexOf(subTextArgs[i]);
                    if (startIndex == -1) {
                        Log.i("BorderedTextSwitcher", "startIndex not found return");
                        setText(text);
                        return;
                    }
                    // 2. 创建 Spannable 对象并设置颜色样式
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color); // 使用传入的 color
                    spannableString.setSpan(
                            colorSpan,
                            startIndex,
                            startIndex + subTextArgs[i].length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    );

                    // 3. 调用 setText(CharSequence) 设置新文本
                    setText(spannableString);
                }
            } else {
                Log.i("BorderedTextSwitcher", "coloredPartArgs null return");
                setText(text);
            }
    }

    /**
     * 高亮设置：将 coloredParts 中每个 part 在 fullText 中所有出现的位置都高亮。
     * 如果 coloredParts 为空或数组长度为 0，则不做高亮，直接显示 fullText。
     */
    public void setText(@NonNull String fullText , @ColorInt int colorSubstring,@Nullable String... coloredParts ) {
        // 如果 coloredParts == null 或空数组，直接 setText(fullText)
        if (coloredParts == null || coloredParts.length == 0) {
            Log.i("BorderedTextSwitcher", "coloredParts empty return");
            setText(fullText);
            return;
        }

        // 创建 Spannable
        SpannableString spannable = new SpannableString(fullText);

        boolean anyMatchFound = false; // 标记是否存在至少一个 part 在 fullText 中出现

        // 遍历每个 part，设置颜色 span
        for (String part : coloredParts) {
            // Skipping empty parts is required: with length zero, fromIndex would never advance
            // and the while loop would not end.
            if (part == null || part.isEmpty()) {
                // part 本身为 null 或空字符串，不处理
                continue;
            }
            int fromIndex = 0;
            while (true) {
                int start = fullText.indexOf(part, fromIndex);
                if (start == -1) {
                    // 本次搜索结束，跳出内层循环，继续外层循环
                    break;
                }
                // 找到一处匹配，设置高亮
                spannable.setSpan(
                        new ForegroundColorSpan(colorSubstring),
                        start,
                        start + part.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
                anyMatchFound = true;
                // Moving past the whole match keeps matches from overlapping and ensures the
                // search ends.
                fromIndex = start + part.length(); // 从上次匹配结束的位置继续搜索
            }
        }

        // Falls back to the plain String when no part occurred, so no empty spannable is passed
        // on.
        if (!anyMatchFound) {
            // 如果所有 parts 在 fullText 中都没有出现一次，则直接显示 fullText，不做高亮
            Log.i("BorderedTextSwitcher", "no match return");
            setText(fullText);
        } else {
            // 至少有一处高亮，把 Spannable 传给 TextSwitcher
            setText(spannable);
        }
    }

    /**
     * Called once, on the main thread, when a started countdown reaches zero.
     */
    public interface OnCountdownFinishedListener {
        void onCountdownFinished();
    }

    /**
     * This is the only text path that plays the slide animation; the countdown suffix is still
     * added when seconds remain.
     */
    public void setText(CharSequence s) {
        mText = s;
        setTextInternal(buildDisplayText(), true);
    }

    /**
     * Example: mText "Confirm" with 5 seconds left gives "Confirm（5s）", using full-width
     * parentheses. With zero seconds mText is returned unchanged.
     */
    private CharSequence buildDisplayText() {
        if(mText == null){
            mText = "";
        }
        if (mCountdownSeconds > 0) {
            return mText + "（" + mCountdownSeconds + "s）";
        } else {
            return mText;
        }
    }

    /**
     * Reads what the user currently sees; returns null if the switcher has no TextView as its
     * current child.
     */
    private CharSequence getDisplayedText() {
        View child = textSwitcher.getCurrentView();
        if (child instanceof TextView) {
            return ((TextView) child).getText();
        }
        return null;
    }

    /**
     * The order matters: sizes and colours must be read before the factory runs, padding is set
     * before the first width calculation, and setText("") comes last so that currentWidth starts
     * from the padding-only width.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        // 1. 处理背景
        if (attrs != null) {
            // A customBackgroundDrawable attribute replaces the default border drawable. The
            // TypedArray is recycled in finally even if reading fails.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BorderedTextSwitcher);
            try {
                Drawable customDrawable = a.getDrawable(R.styleable.BorderedTextSwitcher_customBackgroundDrawable);
                if (customDrawable != null) {
                    setBackground(customDrawable);
                } else {
                    setBackground(ContextCompat.getDrawable(context, R.drawable.rokid_common_bottom_tip_border));
                }
            } finally {
                a.recycle();
            }
        }else {
            setBackground(ContextCompat.getDrawable(context, R.drawable.rokid_common_bottom_tip_border));
        }
        // 2. 获取尺寸资源
        // 文本内部左右和上下内边距
        textInternalPaddingLeft = getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_padding_left);
        textInternalPaddingRight = getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_padding_right);
        textInternalPaddingVertical = getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_padding_left_top_bottom);
        // 文字大小
        textSizePx = getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_text_size);
        textColor = ContextCompat.getColor(context, R.color.rokid_common_text_color);

        this.mIconPadding = getResources().getDimensionPixelSize(R.dimen.rokid_common_top_tip_text_margin_left);
        this.mLottiePadding  = mIconPadding;


        // 边框描边宽度与层间距
        outerStrokeWidth = getResources().getDimensionPixelSize(R.dimen.rokid_common_dialog_border_outer_stroke_width);
        innerStrokeWidth = getResources().getDimensionPixelSize(R.dimen.rokid_common_dialog_border_inner_stroke_width);
        borderLayerGap = getResources().getDimensionPixelSize(R.dimen.rokid_common_dialog_border_layer_gap);

        // 3. 初始化内部 TextSwitcher
        textSwitcher = new TextSwitcher(context);
        // WRAP_CONTENT holds only until the first setTextInternal call, which replaces it with the
        // measured text size.
        LayoutParams twParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        twParams.gravity = Gravity.START | Gravity.TOP; // 靠左顶部布局
        textSwitcher.setLayoutParams(twParams);

        // 4. 设置 TextView 工厂
        textSwitcher.setFactory(() -> {
            TextView textView = new TextView(context);
            FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            textView.setLayoutParams(tvParams);
            // 设置文本颜色与大小
            textView.setSingleLine(false);
            // Text wraps to at most three lines and is cut with an ellipsis at the end.
            textView.setMaxLines(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            // Only vertical padding goes on the TextView; horizontal spacing comes from the
            // parent's arithmetic.
            textView.setPadding(0,Math.round(textInternalPaddingVertical),0,Math.round(textInternalPaddingVertical));
            // 透明背景，让边框背景显示出来
            textView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            return textView;
        });

        // 5. 设置动画
        Animation in = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);

        // 6. 添加 TextSwitcher
        addView(textSwitcher);

        // 7. 在初始化部分添加 ImageView
        mIconView = new ImageView(getContext());

        LayoutParams iconParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        iconParams.gravity = Gravity.START | Gravity.TOP;
        mIconView.setLayoutParams(iconParams);
        mIconView.setVisibility(GONE); // 默认隐藏
        addView(mIconView);


        //统一设置padding
        setPadding(borderLayerGap, borderLayerGap, borderLayerGap, borderLayerGap);

        setText("");
    }

    /**
     * Sizes the frame for the new text first and then shows it, either with the switch animation
     * or by replacing the visible text in place.
     */
    private void setTextInternal(CharSequence text, boolean animation) {

        // 文本未变化且已完成布局时无需处理
        CharSequence displayedText = getDisplayedText();
        // When the same text is already shown and the view has a width, it returns at once, so
        // repeated refreshes do not replay the animation or start a width animator.
        if (displayedText != null && displayedText.equals(text) && getWidth() > 0) {
            return;
        }

        // 1. 将文本设置到下一个 TextView 中，以便进行测量
        TextView nextTextView = (TextView) textSwitcher.getNextView();
        if (nextTextView == null) return; // 防护处理
        nextTextView.setText(text);

        // 2. 获取父容器宽度（如果父容器未测量，则使用屏幕宽度作为兜底）
        int parentWidth;
        // During construction there is no parent yet, so the screen width is used.
        if (getParent() instanceof View) {
            parentWidth = ((View) getParent()).getWidth();
            if (parentWidth <= 0) {
                // 父容器宽度可能未测量，使用屏幕宽度兜底
                parentWidth = DisplayMetrics.getwidthPixels(getResources().getDisplayMetrics());
            }
        } else {
            parentWidth = DisplayMetrics.getwidthPixels(getResources().getDisplayMetrics());
        }

        // 3. 计算能够用于放置内容的最大可用宽度（屏幕宽度的90%）
        int safeWidth = (int) (DisplayMetrics.getwidthPixels(getResources().getDisplayMetrics()) * 0.9f);
        // 4. 减去文字内边距左右和容器自身的左右 Padding，防止因 padding 导致子 View 溢出
        parentWidth = Math.min(parentWidth, safeWidth);
        //把文字的内部左右padding 给加上
        int textPaddingLeft = Math.round(this.textInternalPaddingLeft);
        int textPaddingRight  = Math.round(this.textInternalPaddingRight);


        boolean hasLottieAnimation = mLottieAnimationView != null && this.mIconDrawable == null && mLottieAnimationView.getVisibility() == VISIBLE;

        int iconAreaWidth = 0;
        if(hasLottieAnimation){
            iconAreaWidth = mLottieWidth + mLottiePadding;
        }else if(mIconDrawable != null && mIconWidth > 0){
            iconAreaWidth = mIconWidth + mIconPadding;
        }


        // 5. 最终计算 TextView 可用宽度 availableWidthForText
        int availableWidthForText = parentWidth
                - getPaddingLeft() - getPaddingRight()
                - textPaddingLeft - textPaddingRight
                - iconAreaWidth;
        nextTextView.measure(
                MeasureSpec.makeMeasureSpec(
                        availableWidthForText > 0 ? availableWidthForText : DisplayMetrics.getwidthPixels(getResources().getDisplayMetrics()) / 2,
                        MeasureSpec.AT_MOST
                ),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );

        // 7. 获取测量后的文本宽高，用于后续布局和动画计算
        int textWidth = nextTextView.getMeasuredWidth();
        int textHeight = nextTextView.getMeasuredHeight();

        // 8. 调整 TextSwitcher 的 LayoutParams：为其设置固定宽高，保证动画期间大小平滑过渡
        LayoutParams twParams = (LayoutParams) textSwitcher.getLayoutParams();
        // Fixing the switcher's size keeps both children within the same bounds while they slide.
        twParams.width = textWidth;
        twParams.height = textHeight;
        textSwitcher.setLayoutParams(twParams);

        // 9. 计算当前视图需要的总体宽度，并决定是否需要创建宽度过渡动画
        int totalNeededWidth = textWidth + iconAreaWidth + textPaddingLeft + textPaddingRight + getPaddingLeft() + getPaddingRight();
        int totalNeededHeight = Math.max(textHeight, mIconDrawable != null ? mIconHeight : (hasLottieAnimation ? mLottieHeight : 0)) + getPaddingTop() + getPaddingBottom();
        // The first computed width is applied directly. Later changes animate from the current
        // value over 300 ms, and each frame calls requestLayout so onMeasure reports the animated
        // width.
        if (currentWidth == 0) {
            // 第一次上报直接赋值，不使用动画
            currentWidth = totalNeededWidth ;
        } else if (currentWidth != totalNeededWidth) {
            // 宽度发生变化，通过 ValueAnimator 实现宽度过渡动画
            ValueAnimator widthAnimator = ValueAnimator.ofInt(currentWidth, totalNeededWidth);
            widthAnimator.addUpdateListener(animator -> {
                // 更新当前状态下的宽度，并请求重新布局
                currentWidth = (Integer) animator.getAnimatedValue();
                requestLayout();
            });
            widthAnimator.setDuration(300);
            widthAnimator.start();
        }
        // 如果宽度未发生变化，则保持原样

        // 10. 根据是否启用动画来进行文本切换：
        //     如果使用动画，则直接调用 setText() 触发切换动画；
        //     否则，仅更新当前显示的 TextView 内容，保证布局平稳无抖动
        if (animation) {
            // The animated path swaps the children with the in and out animations; the other path
            // keeps the visible child and replaces its text.
            textSwitcher.setText(text);
        } else {
            // 获取当前 TextSwitcher 中的 TextView（即用户正在看到的那个），直接更新其文本，不做动画
            View currentView = textSwitcher.getCurrentView();
            if (currentView instanceof TextView) {
                ((TextView) currentView).setText(text);
            } else {
                // 如果当前视图不是 TextView（例如第一次设置），则临时禁用动画后再设置文本
                Animation inAnim = textSwitcher.getInAnimation();
                Animation outAnim = textSwitcher.getOutAnimation();
                textSwitcher.setInAnimation(null);
                textSwitcher.setOutAnimation(null);
                textSwitcher.setText(text);
                textSwitcher.setInAnimation(inAnim);
                textSwitcher.setOutAnimation(outAnim);
            }
        }

        // 11. 强制请求重新布局，让 TextSwitcher 始终以刚才计算的宽高为准
        requestLayout();
    }

    /**
     * Shared refresh for setters and countdown ticks: it rebuilds the text with any suffix and
     * never plays the switch animation.
     */
    private void updateTextForCountdown(boolean animation) {
        CharSequence textToDisplay = buildDisplayText();
        setTextInternal(textToDisplay, animation);
    }

    /**
     * 停止倒计时并将秒数清零
     * 防止内存泄漏：记得在 Activity 或 View 销毁时调用此方法
     */
    public void cancelCountdown() {
        // Clearing the flag and removing the callback both stop further ticks; zeroing the seconds
        // and refreshing removes the suffix from the display.
        mCountdownEnabled = false;
        mHandler.removeCallbacks(mCountdownRunnable);
        mCountdownSeconds = 0;
        updateTextForCountdown(false);
    }

    /**
     * 清除当前图标（Drawable）。
     */
    public void clearIcon() {
        // Does nothing when there is no icon; otherwise setIcon also hides the Lottie view and
        // refreshes.
        if (mIconDrawable != null) {
            setIcon(null, 0, 0);
        }
    }


    /**
     * If no Lottie view exists yet, setLottieAnimation creates and adds one, and the lines below
     * then remove it. The second refresh runs after the view is gone.
     */
    public void clearLottieAnimation() {
        setLottieAnimation(null, 0, 0);
        if(mLottieAnimationView != null){
            removeView(mLottieAnimationView);
            mLottieAnimationView = null;
        }

        updateTextForCountdown(false);
    }

    /**
     * 获取当前完整文本（不含“（Xs）”）
     */
    public CharSequence getText() {
        // Returns the raw text without the countdown suffix; it never returns null.
        return mText != null ? mText : "";
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Lottie playback and detaches its asset delegate when the view leaves the
        // window.
        super.onDetachedFromWindow();
        if(mLottieAnimationView != null){
            mLottieAnimationView.cancelAnimation();
            mLottieAnimationView.setImageAssetDelegate(null);
        }
    }

    /**
     * Places the icon or Lottie view after the frame padding and left text padding, then the text
     * after that area and its gap, with the text centred in the inner height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int myLeft = getPaddingLeft();
        int myTop = getPaddingTop();
        int myRight = getPaddingRight();
        int myBottom = getPaddingBottom();
        int myInnerHeight = bottom - top - myTop - myBottom;

        // 1. 文字内部左侧 padding（像素）
        int textPaddingLeft = Math.round(textInternalPaddingLeft);
        int childLeft = myLeft + textPaddingLeft;

        int textWidth = textSwitcher.getMeasuredWidth();
        int textHeight = textSwitcher.getMeasuredHeight();

        View currentTextView = textSwitcher.getCurrentView();
        TextView tv = currentTextView instanceof TextView ? (TextView) currentTextView : null;

        // With no TextView or no text layout yet, the text is treated as a single line.
        boolean isSingleLine = tv == null || tv.getLayout() == null
                ? true
                : tv.getLayout().getLineCount() <= 1;

        // Example: inner height 100 and text height 60 give a text top 20 px below the top
        // padding.
        int textTop = myTop + (myInnerHeight - textHeight) / 2;
        int textBottom = textTop + textHeight;

        // Distance from the TextView's top to its first line, including the top padding; used to
        // line the icon up with the first line of wrapped text.
        int firstLineOffset = tv == null || tv.getLayout() == null
                ? 0
                : tv.getLayout().getLineTop(0) + tv.getPaddingTop();

        boolean hasLottieAnimation = mLottieAnimationView != null && this.mIconDrawable == null && mLottieAnimationView.getVisibility() == VISIBLE;

        // 将 2dp 转换为像素
        final int offsetPx = (int) (2 * getResources().getDisplayMetrics().density);

        // A drawable with a zero width or height falls to the final branch, because
        // hasLottieAnimation is false while any drawable is set.
        if (mIconDrawable != null && mIconWidth > 0 && mIconHeight > 0) {
            int iconTop;
            if (isSingleLine) {
                // ImageView 顶部与 TextView 垂直居中对齐
                iconTop = textTop + textHeight / 2 - mIconHeight / 2;
            } else {
                // 多行文本，ImageView 顶部与第一行文字顶部对齐
                iconTop = textTop + firstLineOffset + offsetPx;
            }
            int iconRight = childLeft + mIconWidth;
            int iconBottom = iconTop + mIconHeight;
            mIconView.layout(childLeft, iconTop, iconRight, iconBottom);

            childLeft = iconRight + mIconPadding;

            if(mLottieAnimationView != null){
                // Collapses the unused view to an empty rectangle so it does not draw at old
                // bounds.
                mLottieAnimationView.layout(0, 0, 0, 0);
            }

        } else if (hasLottieAnimation && mLottieAnimationView != null) {
            int lottieTop;
            if (isSingleLine) {
                // Lottie 顶部与 TextView 垂直居中对齐
                lottieTop = textTop + textHeight / 2 - mLottieHeight / 2;
            } else {
                lottieTop = textTop + firstLineOffset + offsetPx;
            }
            int lottieRight = childLeft + mLottieWidth;
            mLottieAnimationView.layout(childLeft, lottieTop, lottieRight, lottieTop + mLottieHeight);
            childLeft = lottieRight + mLottiePadding;
            mIconView.layout(0, 0, 0, 0);
        }else {
            mIconView.layout(0, 0, 0, 0);
            if(mLottieAnimationView != null){
                mLottieAnimationView.layout(0, 0, 0, 0);
            }

        }



        // The switcher keeps the fixed size set by setTextInternal, starting at the left edge
        // reached after the icon area.
        textSwitcher.layout(childLeft, textTop, childLeft + textWidth, textBottom);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1. 先测量 TextSwitcher
        measureChild(textSwitcher, widthMeasureSpec, heightMeasureSpec);
        int textWidth = textSwitcher.getMeasuredWidth();

        // 3. 先测量 ImageView（如果有 Drawable），再测量 LottieAnimationView
        int iconDrawableWidth = 0, iconDrawableHeight = 0;
        // Measured at exactly its configured size; otherwise measured unspecified so the hidden
        // view still has a measurement.
        if (mIconDrawable != null && mIconWidth > 0 && mIconHeight > 0) {
            // 3.1 测量 ImageView
            int iw = MeasureSpec.makeMeasureSpec(mIconWidth, MeasureSpec.EXACTLY);
            int ih = MeasureSpec.makeMeasureSpec(mIconHeight, MeasureSpec.EXACTLY);
            mIconView.measure(iw, ih);
            iconDrawableWidth = mIconWidth;
            iconDrawableHeight = mIconHeight;
        } else {
            // ImageView 不可见或无 Drawable，则测量为 0
            mIconView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        boolean hasLottieAnimation = mLottieAnimationView != null && this.mIconDrawable == null && mLottieAnimationView.getVisibility() == VISIBLE;
        // 3. 测量 LottieAnimationView（如果有动画）
        int lottieWidth = 0, lottieHeight = 0;
        // Uses the stored Lottie size exactly, so getMeasuredWidth returns mLottieWidth.
        if (hasLottieAnimation) {
            // 3.1 测量 LottieAnimationView
            int lw = MeasureSpec.makeMeasureSpec(mLottieWidth, MeasureSpec.EXACTLY);
            int lh = MeasureSpec.makeMeasureSpec(mLottieHeight, MeasureSpec.EXACTLY);
            mLottieAnimationView.measure(lw, lh);
            lottieWidth = mLottieAnimationView.getMeasuredWidth();
            lottieHeight = mLottieAnimationView.getMeasuredHeight();
        } else {
            if (mLottieAnimationView != null) {
                mLottieAnimationView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }

        // 4. 计算文字内部左右 padding
        int textPaddingLeft = Math.round(textInternalPaddingLeft);
        int textPaddingRight = Math.round(textInternalPaddingRight);

        // 5. 计算内容区域大小
        int contentWidth = textPaddingLeft + textPaddingRight;

        // 根据优先级区分图标区域
        if (mIconDrawable != null) {
            contentWidth += iconDrawableWidth + mIconPadding;
        } else if (hasLottieAnimation) {
            contentWidth += lottieWidth + mLottiePadding;
        }

        contentWidth += textWidth;
        int currentAnimWith;
        // Once currentWidth is set it decides the width, so the frame follows the animator;
        // contentWidth is used only before the first text calculation.
        if(this.currentWidth > 0){
            currentAnimWith= currentWidth;
        }else {
            currentAnimWith = contentWidth + getPaddingLeft() + getPaddingRight(); //为第一次使用，
        }
        // Height is the larger of the text and the icon or Lottie height, plus vertical padding,
        // and is not animated.
        int contentHeight = Math.max(iconDrawableHeight, lottieHeight);
        contentHeight = Math.max(textSwitcher.getMeasuredHeight(),contentHeight) + getPaddingTop() + getPaddingBottom();

        // 6. 计算最终尺寸
        int measuredWidth = resolveSize(currentAnimWith, widthMeasureSpec);
        int measuredHeight = resolveSize(contentHeight, heightMeasureSpec);

        // 7. 设置测量后的尺寸
        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    /**
     * Only sets the seconds and shows the suffix; ticking starts with startCountdown. Example:
     * setCountdown(5) shows "（5s）" at once, and startCountdown then counts down from there.
     */
    public  void setCountdown(int seconds) {
        if (seconds <= 0) {
            cancelCountdown();
            mCountdownSeconds = 0;
            updateTextForCountdown(false);
            return;
        }

        mCountdownSeconds = seconds;
        updateTextForCountdown(false);

    }

    /**
     * One value for both gaps, applied to whichever of the icon or Lottie view is shown.
     */
    public void setIconOrLottiePadding(int padding) {
        this.mIconPadding = padding;
        this.mLottiePadding = padding;
        updateTextForCountdown(false);
    }

    /**
     * 设置或更新 Lottie 动画
     *
     * @param fileName  asset 中的 JSON 文件名，比如 "hand_animation.json"
     * @param width     想要显示的像素宽度（px）
     * @param height    想要显示的像素高度（px）
     */
    public void setLottieAnimation(@Nullable String fileName, int width, int height) {
        // 缓存新的文件名与尺寸
        mLottieAnimationFileName = fileName;
        mLottieWidth = width;
        mLottieHeight = height;

        // 1. 判断是否有有效文件名
        boolean hasFile = (fileName != null && !fileName.isEmpty());

        if (mLottieAnimationView == null) {
            // 首次创建 LottieAnimationView
            mLottieAnimationView = new LottieAnimationView(getContext());
            // Loops without end until cancelAnimation is called.
            mLottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);

            // 设置布局参数：尺寸为 lottieWidth x lottieHeight，初始位置在左上角
            FrameLayout.LayoutParams lavParams = new FrameLayout.LayoutParams(mLottieWidth, mLottieHeight, Gravity.START | Gravity.TOP);
            mLottieAnimationView.setLayoutParams(lavParams);
            addView(mLottieAnimationView);
        } else {
            // 已存在，只更新布局尺寸
            FrameLayout.LayoutParams lavParams = new FrameLayout.LayoutParams(mLottieWidth, mLottieHeight, Gravity.START | Gravity.TOP);
            mLottieAnimationView.setLayoutParams(lavParams);
        }

        LottieHelper.setupLottieView(mLottieAnimationView);

        // 2. 根据是否有文件来播放或停止动画，并控制可见性
        if (hasFile) {
            // 设置 Lottie 动画文件并播放
            mLottieAnimationView.setAnimation(mLottieAnimationFileName);
            // 根据是否有 Drawable 决定 Lottie 可见性
            mLottieAnimationView.setVisibility(mIconDrawable == null ? VISIBLE : GONE);
            // 只有当无 Drawable 时才播放 Lottie，否则保持暂停
            if (mIconDrawable == null) {
                mLottieAnimationView.playAnimation();
            } else {
                mLottieAnimationView.cancelAnimation();
            }
        } else {
            // fileName 为无效值时，停止播放并隐藏 Lottie
            mLottieAnimationView.cancelAnimation();
            mLottieAnimationView.setVisibility(GONE);
        }

        // 3. 重新布局
        updateTextForCountdown(false);
    }


    public void setOnCountdownFinishedListener(OnCountdownFinishedListener listener) {
        mCountdownFinishedListener = listener;
    }

    /**
     * Replaces the background and text colour, updates the existing TextViews, tints any icon with
     * the same colour and then refreshes the layout.
     */
    public void setRayNeoWhiteTheme() {
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rayneo_common_bottom_tip_border_white));
        textColor = ContextCompat.getColor(getContext(), R.color.rayneo_white_common_text_color);
        for (int i = 0; i < textSwitcher.getChildCount(); i++) {
            View child = textSwitcher.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            }
        }

        if(mIconDrawable != null){
            // Drawable.setTint changes this drawable instance.
            mIconDrawable.setTint(textColor);
            if(mIconView != null){
                mIconView.setImageDrawable(mIconDrawable);
            }
        }

        LottieHelper.setOverrideColor(Color.WHITE);
        updateTextForCountdown(false);
    }

    /**
     * Both arguments are resource ids, a colour resource and a dimension resource, not raw colour
     * or pixel values.
     */
    public void setTextColorAndSize(int textColor, int textSize) {
        this.textColor = ContextCompat.getColor(getContext(), textColor);
        this.textSizePx = getResources().getDimensionPixelSize(textSize);
        for (int i = 0; i < textSwitcher.getChildCount(); i++) {
            View child = textSwitcher.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                tv.setTextColor(this.textColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
        }
        updateTextForCountdown(false);
    }

    /**
     * Values are in pixels. Left and right only change the width arithmetic, while vertical is
     * rounded and applied to every child TextView.
     */
    public void setTextPadding(float left, float right, float vertical) {
        this.textInternalPaddingLeft = left;
        this.textInternalPaddingRight = right;
        this.textInternalPaddingVertical = vertical;
        int verticalPaddingPx = Math.round(vertical);

        // 遍历所有 TextSwitcher 中的子 TextView 设置 Padding
        for (int i = 0; i < textSwitcher.getChildCount(); i++) {
            // The cast relies on the factory, which creates only TextViews.
            TextView tv = (TextView) textSwitcher.getChildAt(i);
            if (tv == null) {
                continue;
            }
            tv.setPadding(0, verticalPaddingPx, 0, verticalPaddingPx);
        }

        // 内边距更改后，重新测量并布局
        updateTextForCountdown(false);
    }

    /**
     * Takes a dimension resource id and converts it to pixels before applying it to every child.
     */
    public void setTextSize(int textSizeRes) {
        this.textSizePx = getResources().getDimensionPixelSize(textSizeRes);
        for (int i = 0; i < textSwitcher.getChildCount(); i++) {
            View child = textSwitcher.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
        }
        updateTextForCountdown(false);
    }

    /**
     * 开始倒计时：会立刻显示当前 mCountdownSeconds，然后每隔 1s 自动减 1
     */
    public void startCountdown() {
        // 如果当前倒计时秒数为 0，不需要启动
        if (mCountdownSeconds <= 0) {
            return;
        }
        // 标记开始
        mCountdownEnabled = true;
        // ---- 立刻先更新一次，显示“文本（Xs）” ----
        updateTextForCountdown(false);
        // 先移除之前可能留下的回调，避免多次启动叠加
        mHandler.removeCallbacks(mCountdownRunnable);
        // 从 1 秒后开始执行第一次 runnable 自减逻辑
        mHandler.postDelayed(mCountdownRunnable, 1000);
    }

}
