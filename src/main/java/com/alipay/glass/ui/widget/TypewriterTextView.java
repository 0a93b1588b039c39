/*
 * Shows text one character at a time using a Runnable posted on the main looper, optionally draws
 * a leading icon beside the first line, and forces its width to a fraction of the screen width
 * once full text is set. animateText stores the full text, resets the index, clears the visible
 * text and schedules the first step. Each step shows a longer prefix and reposts itself until the
 * whole text is visible, then notifies the listener. Raw paddings and icon size are combined into
 * the real padding so the text starts after the icon, while the icon itself is drawn at the raw
 * left padding.
 */
package com.alipay.glass.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;
import com.alipay.android.glasspay.R;

/**
 * <pre>
 *     desc   : 支持打字机动画文本
 * </pre>
 */
public class TypewriterTextView extends AppCompatTextView {

    private Drawable mIcon;
    private int mIconWidth;
    private int mIconHeight;
    private int mIconPadding;
    /**
     * Fraction of the screen width used as the exact width in onMeasure whenever mFullText is
     * non-empty.
     */
    private float mWidthRatio = 0.9f;


    private CharSequence mFullText;
    private OnAnimationCompleteListener mCompleteListener;


    /**
     * Length of the prefix shown by the next step; only animateText resets it.
     */
    private int mIndex;

    // 动画间隔时间 (ms)
    private long mDelay = 150;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * For "abc", the steps show "", "a", "ab" and "abc" (mIndex 0 to 3). After "abc" mIndex
     * becomes 4, which is greater than the length, so the listener fires instead of another post,
     * four delays after animateText.
     */
    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            if (mFullText == null) {
                return;
            }
            // 截取动态文本显示
            setText(mFullText.subSequence(0, mIndex++));
            if (mIndex <= mFullText.length()) {
                mHandler.postDelayed(characterAdder, mDelay);
            } else if (mCompleteListener != null) {
                mCompleteListener.onAnimationComplete();
            }
        }
    };

    public TypewriterTextView(@NonNull Context context) {
        super(context);
        init();
    }

    public TypewriterTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void drawLeadingIcon(Canvas canvas) {
        // getLayout() is null until the first layout pass, so nothing is drawn before then.
        if (mIcon == null || getLayout() == null) return;

        // 利用 Layout 获取精准的首行文字中心点
        Layout layout = getLayout();
        // This center is in layout coordinates, so the top padding is added below to convert it to
        // view coordinates.
        int firstLineCenterY = (layout.getLineTop(0) + layout.getLineBottom(0)) / 2;

        // 加上 TextView 的顶部内边距
        int paddingTop = getPaddingTop();

        // 计算 Icon 摆放位置
        int top = paddingTop + firstLineCenterY - mIconHeight / 2;
        // Uses the raw left padding rather than the real one, which already includes the icon
        // width, so the icon sits in the space reserved in front of the text.
        int left = (int) mRawPaddingLeft;
        int right = left + mIconWidth;
        int bottom = top + mIconHeight;

        mIcon.setBounds(left, top, right, bottom);
        mIcon.draw(canvas);
    }


    private void init() {
        // 设置内部布局模式：紧贴左上角，默认支持自动换行
        setGravity(Gravity.START | Gravity.TOP);
        setSingleLine(false);

        // Animated text longer than three lines ends in an ellipsis rather than growing the view.
        setMaxLines(3);

        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * These hold the values given to setTextPadding; the view's real padding is always derived
     * from them, so calling setPadding directly is overwritten by the next icon or padding change.
     */
    private float mRawPaddingLeft;
    private float mRawPaddingRight;
    private float mRawPaddingTopBottom;

    private void updateInternalPadding() {
        // 关键点：TextView 的实际渲染左边距 = 指定的左 Padding + 图标宽度 + 图标右侧留白
        int actualStartPadding = (int) (mRawPaddingLeft + mIconWidth + mIconPadding);

        setPadding(
                actualStartPadding,
                (int) mRawPaddingTopBottom,
                (int) mRawPaddingRight,
                (int) mRawPaddingTopBottom
        );
    }

    /**
     * 设置文本边距 (使用 px)
     *
     * @param paddingLeftpx   左边距，图标绘制在此位置，文字起始位置会再偏移图标宽度与图标留白
     * @param paddingRightpx  右边距
     * @param paddingTopBottompx 上下边距
     */
    public void setTextPadding(float paddingLeftpx, float paddingRightpx, float paddingTopBottompx) {
        mRawPaddingLeft = paddingLeftpx;
        mRawPaddingRight = paddingRightpx;
        mRawPaddingTopBottom = paddingTopBottompx;

        updateInternalPadding();
    }

    public void animateText(CharSequence text) {
        mFullText = text;
        mIndex = 0;
        // Re-measuring is needed because onMeasure switches to the fixed screen-ratio width once
        // mFullText is non-empty.
        requestLayout();
        setText("");
        // Removing any pending step first keeps two chains from advancing the shared mIndex at the
        // same time when animateText is called again.
        mHandler.removeCallbacks(characterAdder);
        // 延迟 mDelay 后开始第一次打字
        mHandler.postDelayed(characterAdder, mDelay);
    }


    /**
     * 取消倒计时，防止内存泄漏
     */
    public void cancelCountdown() {
        // 移除对 Runnable 的回调，停止倒计时
        mHandler.removeCallbacks(characterAdder);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 视图从窗口分离时（即页面销毁），也移除倒计时
        mHandler.removeCallbacks(characterAdder);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 1. 先画我们自己的图标
        drawLeadingIcon(canvas);

        // 2. 紧接着调用 super 画原本的文字
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 关键点：在 TextView 计算文字排版前，强行给它一个规定的宽度
        int targetWidth;
        // mFullText is never cleared after the animation ends, so the fixed width stays in force
        // once any text has been animated.
        if (!TextUtils.isEmpty(mFullText)) {
            int screenWidth = DisplayMetrics.getwidthPixels(getResources().getDisplayMetrics());
            // For example, a 640 px wide screen with ratio 0.9 gives an exact width of 576 px,
            // ignoring the width the parent offers.
            int limitWidth = (int) (screenWidth * mWidthRatio);

            targetWidth = View.MeasureSpec.makeMeasureSpec(limitWidth, View.MeasureSpec.EXACTLY);
        } else {
            targetWidth = widthMeasureSpec;
        }

        super.onMeasure(targetWidth, heightMeasureSpec);
    }

    /**
     * 设置每个字符显示的延迟时间 (ms)
     */
    public void setCharacterDelay(long millis) {
        // Read at each repost, so a change made mid-animation applies from the next character.
        mDelay = millis;
    }

    /**
     * Width and height are pixels used both for the icon bounds and for the extra left padding.
     */
    public void setIcon(Drawable drawable, int width, int height) {
        this.mIcon = drawable;
        this.mIconWidth = width;
        this.mIconHeight = height;
        updateInternalPadding();
        invalidate(); // 触发重绘
    }

    public void setIconPadding(int padding) {
        this.mIconPadding = padding;
        updateInternalPadding();
        invalidate();
    }

    public void setTextColorAndSize(@ColorRes int textColor, @DimenRes int textSize) {
        setTextColor(ContextCompat.getColor(getContext(), textColor));
        // The dimension resource is applied as raw pixels, so it is not scaled again for density.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
        invalidate();
    }

    public void setRayNeoWhiteTheme() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.rayneo_white_common_text_color));
        setBackgroundResource(R.drawable.rayneo_common_bottom_tip_border_white);
        // The tint goes only onto the icon present now; an icon set afterwards is not tinted.
        if (mIcon != null) {
            mIcon.setTint(ContextCompat.getColor(getContext(), R.color.rayneo_white_common_text_color));
        }
        invalidate();
    }

    public void setWidthRatio(float ratio) {
        // No re-layout is requested, so the new ratio takes effect at the next measure pass.
        this.mWidthRatio = ratio;
    }

    public interface OnAnimationCompleteListener {
        void onAnimationComplete();
    }

    public void setOnAnimationCompleteListener(OnAnimationCompleteListener listener) {
        this.mCompleteListener = listener;
    }
}
