package com.alipay.glass.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alipay.android.glasspay.R;
import com.alipay.glass.log.Log;

@SuppressWarnings("unused")
public class DialogBorderLayout extends FrameLayout {
    private static final String TAG = "DialogBorderLayout";
    private float cornerRadius;
    private Paint outerPaint;
    private Paint innerPaint;
    private float outerStrokeWidth;
    private float innerStrokeWidth;
    private float layerGap;
    private Path path;
    private float gapWidth;
    private boolean drawGap = true;
    private Paint outerLeftGradientPaint, outerRightGradientPaint,
                  innerLeftGradientPaint, innerRightGradientPaint;
    private boolean isWhiteTheme = false;
    
    public DialogBorderLayout(@NonNull Context context) {
        super(context);
        initDrawingTools(null);
    }
    
    public DialogBorderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDrawingTools(attrs);
    }
    
    public DialogBorderLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawingTools(attrs);
    }
    
    private void drawBorderWithGap(Canvas canvas, Paint paint,
            Paint leftGradientPaint, Paint rightGradientPaint, float offset) {
        // Create a path for the main shape with a gap at the top
        path.reset();
        
        // The stroke is centred on the path, so insetting by half the stroke width keeps the whole
        // stroke inside the view. With a 2 px stroke and offset 0, left is 1.
        float left = paint.getStrokeWidth() / 2 + offset;
        float top = paint.getStrokeWidth() / 2 + offset;
        float right = getWidth() - offset - paint.getStrokeWidth() / 2;
        float bottom = getHeight() - offset - paint.getStrokeWidth() / 2;
        
        // The gap is centred horizontally. With width 400 and gapWidth 100, gapStart is 150,
        // gapEnd is 250 and center is 200.
        float gapStart = (getWidth() - gapWidth) / 2;
        float gapEnd = gapStart + gapWidth;
        // Calculate the center of the view for gradient direction
        float center = getWidth() / 2f;
        
        // Start from the left top corner
        path.moveTo(left + cornerRadius, top);
        // The solid segment stops at gapStart, so the solid paint never strokes the top edge
        // between gapStart and gapEnd. This assumes gapStart lies right of the top-left corner
        // (left + cornerRadius).
        path.lineTo(gapStart, top);
        // Draw the left part with solid color
        canvas.drawPath(path, paint);
        path.reset();
        // Draw the left part with gradient
        path.moveTo(gapStart, top);
        // The left fade runs from gapStart halfway to the center: 150 to 175 in the example. These
        // end points must match the left shader in updateGradients, or the fade will not reach
        // transparent at the segment end.
        path.lineTo(gapStart + (center - gapStart) / 2, top); // Adjust the end point for gradient
        canvas.drawPath(path, leftGradientPaint);
        path.reset();
        
        path.moveTo(gapEnd, top);
        // The right fade runs from 250 back to 225, mirroring the left one. Nothing is drawn
        // between 175 and 225, which leaves the visible gap.
        path.lineTo(gapEnd - (gapEnd - center) / 2, top); // Adjust the end point for gradient
        canvas.drawPath(path, rightGradientPaint);
        path.reset();
        
        // Continue with the right top corner
        path.moveTo(gapEnd, top);
        // This assumes gapEnd lies left of the top-right corner (right - cornerRadius).
        path.lineTo(right - cornerRadius, top);
        // Continue to the rest of the shape
        path.arcTo(new RectF(right - cornerRadius * 2, top, right, top + cornerRadius * 2), 270, 90, false);
        path.lineTo(right, bottom - cornerRadius);
        path.arcTo(new RectF(right - cornerRadius * 2, bottom - cornerRadius * 2, right, bottom), 0, 90, false);
        path.lineTo(left + cornerRadius, bottom);
        path.arcTo(new RectF(left, bottom - cornerRadius * 2, left + cornerRadius * 2, bottom), 90, 90, false);
        path.lineTo(left, top + cornerRadius);
        path.arcTo(new RectF(left, top, left + cornerRadius * 2, top + cornerRadius * 2), 180, 90, false);
        
        // Finish the path
        canvas.drawPath(path, paint);
    }
    
    /**
     * This uses the same half-stroke inset as drawBorderWithGap, so both modes place the border at
     * the same position.
     */
    private void drawSolidBorder(Canvas canvas, Paint paint, float offset) {
        path.reset();
        float left = paint.getStrokeWidth() / 2 + offset;
        float top = paint.getStrokeWidth() / 2 + offset;
        float right = getWidth() - offset - paint.getStrokeWidth() / 2;
        float bottom = getHeight() - offset - paint.getStrokeWidth() / 2;
        
        path.addRoundRect(new RectF(left, top, right, bottom), cornerRadius, cornerRadius,
                          Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
    
    private void initDrawingTools(@Nullable AttributeSet attrs) {
        setWillNotDraw(false); // Important! Make sure to call this to allow onDraw to be
        // called.
        
        // Get values from resources
        cornerRadius =
                getResources().getDimension(R.dimen.rokid_common_dialog_corner_radius);
        outerStrokeWidth =
                getResources().getDimension(R.dimen.rokid_common_dialog_border_outer_stroke_width);
        innerStrokeWidth =
                getResources().getDimension(R.dimen.rokid_common_dialog_border_inner_stroke_width);
        layerGap =
                getResources().getDimension(R.dimen.rokid_common_dialog_border_layer_gap);
        gapWidth =
                getResources().getDimension(R.dimen.rokid_common_dialog_border_gap_width);
        
        // Only gapWidth and drawGap can be overridden from XML. Radius, stroke widths and layerGap
        // always come from the dimension resources.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DialogBorderLayout);
            try {
                gapWidth = a.getDimension(R.styleable.DialogBorderLayout_dbl_gapWidth, gapWidth);
                drawGap = a.getBoolean(R.styleable.DialogBorderLayout_dbl_drawGap, drawGap);
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                a.recycle();
            }
        }
        
        path = new Path();
        
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(outerStrokeWidth);
        // The initial colors are the same ones setDefaultGreenTheme applies.
        outerPaint.setColor(ContextCompat.getColor(getContext(), R.color.rokid_border_out_color));
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(innerStrokeWidth);
        innerPaint.setColor(ContextCompat.getColor(getContext(), R.color.rokid_border_in_color));
        
        outerLeftGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Inside class, when initializing `outerLeftGradientPaint`, `outerRightGradientPaint`,
        // `innerLeftGradientPaint`, and `innerRightGradientPaint` paints, we don't set the shaders
        // right away because we need to calculate the gradient based on the actual width of the
        // view, which is not available in the initialization method. We must wait for a layout
        // pass to occur.
        // So, we should use these paints in the onDraw method after the shaders are set in
        // `updateGradients()`.
        outerLeftGradientPaint.setStyle(Paint.Style.STROKE);
        outerLeftGradientPaint.setStrokeWidth(outerStrokeWidth);
        
        outerRightGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerRightGradientPaint.setStyle(Paint.Style.STROKE);
        outerRightGradientPaint.setStrokeWidth(outerStrokeWidth);
        
        innerLeftGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerLeftGradientPaint.setStyle(Paint.Style.STROKE);
        innerLeftGradientPaint.setStrokeWidth(innerStrokeWidth);
        
        innerRightGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerRightGradientPaint.setStyle(Paint.Style.STROKE);
        innerRightGradientPaint.setStrokeWidth(innerStrokeWidth);
    }
    
    /**
     * The shaders depend on the current width and on isWhiteTheme, so they are rebuilt before
     * every gap draw. The y coordinates are 0 at both ends, which makes each gradient purely
     * horizontal.
     */
    private void updateGradients() {
        // Define colors
        int outColor = isWhiteTheme ? ContextCompat.getColor(getContext(),
                R.color.rayneo_white_border_out_color) : ContextCompat.getColor(getContext(), R.color.rokid_border_out_color);
        int inColor = isWhiteTheme ? ContextCompat.getColor(getContext(),
                R.color.rayneo_white_border_in_color) : ContextCompat.getColor(getContext(), R.color.rokid_border_in_color);
        
        // Calculate the positions of the gap
        Log.d(TAG, "gapWidth = " + gapWidth);
        // This must use the same gap and center formulas as drawBorderWithGap, or the fades will
        // not line up with their segments.
        float gapStart = (getWidth() - gapWidth) / 2;
        float gapEnd = gapStart + gapWidth;
        
        // Calculate the center of the view for gradient direction
        float fullLength = getWidth();
        float center = fullLength / 2;
        
        // Create gradients for left side with updated positions
        LinearGradient outerLeftGradient = new LinearGradient(
                gapStart,
                0, // Start x (at gapStart)
                gapStart + (center - gapStart) / 2,
                0, // End x (in the middle of the left side after gap)
                outColor,
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP);
        outerLeftGradientPaint.setShader(outerLeftGradient);
        
        // Create gradients for right side with updated positions
        LinearGradient outerRightGradient = new LinearGradient(
                gapEnd, // Start x (at gapEnd)
                0,
                gapEnd - (gapEnd - center) / 2, // End x (in the middle of the right side
                // before gap)
                0,
                outColor,
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP);
        outerRightGradientPaint.setShader(outerRightGradient);
        
        // Create gradients for left side with updated positions
        LinearGradient leftGradient = new LinearGradient(
                gapStart,
                0, // Start x (at gapStart)
                gapStart + (center - gapStart) / 2,
                0, // End x (in the middle of the left side after gap)
                inColor,
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP);
        innerLeftGradientPaint.setShader(leftGradient);
        
        // Create gradients for right side with updated positions
        LinearGradient rightGradient = new LinearGradient(
                gapEnd, // Start x (at gapEnd)
                0,
                gapEnd - (gapEnd - center) / 2, // End x (in the middle of the right side
                // before gap)
                0,
                inColor,
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP);
        innerRightGradientPaint.setShader(rightGradient);
    }

    
    // 执行高度过渡动画的方法
    public void animateHeightTransition(Runnable onContentChangedAction, Runnable onAnimationEndAction) {
        // The height is captured before the content change, and the view is then measured with its
        // current width fixed and no height limit. This yields the height the new content needs.
        final int oldHeight = getHeight();
        
        if (onContentChangedAction != null) {
            onContentChangedAction.run();
        }
        final int newHeight;
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        newHeight = getMeasuredHeight();
        
        // When the height does not change, no animation runs and the end action is called at once.
        if (oldHeight == newHeight) {
            if (onAnimationEndAction != null) {
                onAnimationEndAction.run();
            }
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(oldHeight, newHeight);
        animator.setDuration(400); // 基础动画时长，可调整
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int val = (Integer) animation.getAnimatedValue();
            // Changing the height through layout params requires the view to already have layout
            // params, i.e. to be attached to a parent.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = val;
            setLayoutParams(layoutParams);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束，执行回调
                if (onAnimationEndAction != null) {
                    // The end action runs before the height goes back to WRAP_CONTENT. From then
                    // on the view resizes with its content again.
                    onAnimationEndAction.run();
                }
                // 将LayoutParams的高度重置为WRAP_CONTENT，让系统自动管理
                ViewGroup.LayoutParams finalParams = getLayoutParams();
                finalParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(finalParams);
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the borders are painted on top of them.
        super.dispatchDraw(canvas); // 确保子View和内容被最先绘制
        
        if (!drawGap) {
            // 不需要绘制缝隙时，直接绘制两个实心圆角矩形边框
            drawSolidBorder(canvas, outerPaint, 0);
            drawSolidBorder(canvas, innerPaint, layerGap);
        } else {
            // 需要绘制缝隙时，使用渐变+缝隙的方式
            updateGradients();
            drawBorderWithGap(canvas, outerPaint, outerLeftGradientPaint, outerRightGradientPaint, 0);
            drawBorderWithGap(canvas, innerPaint, innerLeftGradientPaint, innerRightGradientPaint, layerGap);
        }
    }
    
    public void setDefaultGreenTheme() {
        isWhiteTheme = false;
        outerPaint.setColor(ContextCompat.getColor(getContext(), R.color.rokid_border_out_color));
        innerPaint.setColor(ContextCompat.getColor(getContext(), R.color.rokid_border_in_color));
        invalidate();
    }
    
    public void setDrawGap(boolean draw) {
        // Redraw is requested only when the value actually changes.
        if (this.drawGap != draw) {
            this.drawGap = draw;
            invalidate(); // 请求重绘
        }
    }
    
    public void setRayNeoWhiteTheme() {
        isWhiteTheme = true;
        // Only the solid paints are recolored here. The gradient paints pick up the theme through
        // isWhiteTheme on the next draw.
        outerPaint.setColor(ContextCompat.getColor(getContext(), R.color.rayneo_white_border_out_color));
        innerPaint.setColor(ContextCompat.getColor(getContext(), R.color.rayneo_white_border_in_color));
        invalidate();
    }
}
