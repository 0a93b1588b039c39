/*
 * A circular-arc progress gauge view: a light background arc spans totalAngle degrees from
 * startAngle, and a gradient arc on top grows to currentAngle, with optional tick marks and a
 * centred percentage. Values set through setCurrentValues are clamped and turned into an angle via
 * angleRatio (totalAngle / maxValue), then animated by a ValueAnimator that writes currentAngle
 * and currentValue. onDraw reads those fields and requests another frame each time, so animator
 * updates reach the screen without the listener invalidating. setupPaints must run after sizes are
 * known, since it derives the arc bounds, centre and sweep gradient from diameter and frontWidth.
 */
package com.network.diagnosis.product;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;
import com.taobao.networkdiagnosis.R;

public class ArcProgressBar extends View {

    private boolean needContent;
    private boolean needDial;
    private boolean needUnit;
    /**
     * Duration in milliseconds passed to every animateTo call from setCurrentValues.
     */
    private int animDuration = 1000;
    private int diameter = 500;
    /**
     * Field initializers run after the super constructor, so getContext() is already available to
     * dpToPx here.
     */
    private int dialInterval = dpToPx(10);
    private float angleRatio;
    private float backWidth = dpToPx(2);
    private float centerX;
    private float centerY;
    private float currentAngle = 0;
    private float currentValue = 0.0f;
    private float dialLength = dpToPx(5);
    private float frontWidth = dpToPx(10);
    private float hintSize = dpToPx(35);
    private float lastAngle;
    private float maxValue = 60;
    private float startAngle = 135;
    private float textSize = dpToPx(35);
    private float totalAngle = 270;
    /**
     * The four-colour default is replaced by a three-colour array whenever attributes are read in
     * initAttrs.
     */
    private int[] colors = new int[]{Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
    private int progressMode;
    private int pendingValue;
    private Paint dialPaint;
    private Paint backPaint;
    private Paint frontPaint;
    private Paint textPaint;
    private Paint hintPaint;
    private PaintFlagsDrawFilter drawFilter;
    private RectF arcBounds;
    private String backColor = "#E8E8E8";
    private String dialColor = "#EA7D49";
    private String textColor = "#FF5000";
    private String unit;
    private Matrix rotateMatrix;
    private SweepGradient gradient;
    private ValueAnimator animator;

    public ArcProgressBar(Context context) throws Throwable {
        super(context, null);
        // Without XML attributes the diameter defaults to a quarter of the screen height in
        // pixels.
        diameter = getScreenHeight() / 4;
        initObjects();
    }

    public ArcProgressBar(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs, 0);
        initAttrs(context, attrs);
        initObjects();
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initObjects();
    }

    /**
     * dp->px
     *
     * @param dpValue dp
     * @return Px
     */
    private int dpToPx(float dpValue) {
        // Rounds half away from zero: at density 2.0, 1.4dp gives 2.8 + 0.5 = 3.3, so 3px, and
        // -1.4dp gives -2.8 - 0.5 = -3.3, so -3px.
        float density = getContext().getResources().getDisplayMetrics().density;
        int symbol = dpValue >= 0 ? 1 : -1;
        return (int) ((dpValue * density) + symbol * 0.5f);
    }

    /**
     * init attr settings
     */
    private void initAttrs(Context context, AttributeSet attrs) throws Throwable {
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);
        /* progress gradient colors: start color, then end color twice */
        int fccStart = attrsArray.getColor(R.styleable.ArcProgressBar_apb_front_color1, Color.GREEN);
        // The end colour falls back to the start colour, giving a single flat colour when only the
        // first one is set.
        int fccEnd = attrsArray.getColor(R.styleable.ArcProgressBar_apb_front_color2, fccStart);
        // The end colour is repeated so the second half of the sweep holds it rather than blending
        // back toward the start.
        colors = new int[]{fccStart, fccEnd, fccEnd};

        totalAngle = attrsArray.getInteger(R.styleable.ArcProgressBar_apb_total_angle, 270);
        backWidth = attrsArray.getDimension(R.styleable.ArcProgressBar_apb_back_width, dpToPx(2));
        frontWidth = attrsArray.getDimension(R.styleable.ArcProgressBar_apb_front_width, dpToPx(10));
        diameter = (int) attrsArray.getDimension(R.styleable.ArcProgressBar_apb_layout_diameter, getScreenHeight() / 4.0f);
        needContent = attrsArray.getBoolean(R.styleable.ArcProgressBar_apb_is_need_content, false);
        needUnit = attrsArray.getBoolean(R.styleable.ArcProgressBar_apb_is_need_unit, false);
        needDial = attrsArray.getBoolean(R.styleable.ArcProgressBar_apb_is_need_dial, false);
        unit = attrsArray.getString(R.styleable.ArcProgressBar_apb_string_unit);
        currentValue = attrsArray.getFloat(R.styleable.ArcProgressBar_apb_current_value, 0);
        maxValue = attrsArray.getFloat(R.styleable.ArcProgressBar_apb_max_value, 60);
        setCurrentValues(currentValue);
        setMaxValues(maxValue);
        attrsArray.recycle();
    }

    /**
     * init objects
     */
    private void initObjects() {
        arcBounds = new RectF();
        dialPaint = new Paint();
        backPaint = new Paint();
        frontPaint = new Paint();
        textPaint = new Paint();
        hintPaint = new Paint();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        rotateMatrix = new Matrix();
        setupPaints();
    }

    private int getScreenHeight() throws Throwable {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Screen metrics are read through the imported Display and DisplayMetrics helper classes
        // rather than directly from the display.
        Display.getMetrics(wm.getDefaultDisplay(), outMetrics);
        return com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(outMetrics);
    }

    private int getScreenWidth() throws Throwable {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display.getMetrics(wm.getDefaultDisplay(), outMetrics);
        return com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(outMetrics);
    }

    /**
     * animate to the destination value
     */
    private void animateTo(float start, float end, int duration) {
        // Cancelling first leaves a single animator writing currentAngle, so a new target
        // interrupts the old animation instead of racing it.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setTarget(currentAngle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (float) animation.getAnimatedValue();
                // currentValue is derived back from the angle, e.g. 90 degrees with ratio 4.5
                // gives 20, which keeps the centre text in step with the arc.
                currentValue = currentAngle / angleRatio;
            }
        });
        animator.start();
    }

    /**
     * set is need dial scale or not
     */
    private void setIsNeedDial(boolean isNeed) {
        needDial = isNeed;
    }

    /**
     * set is need unit text or not
     */
    private void setIsNeedUnit(boolean isNeed) {
        needUnit = isNeed;
    }

    /**
     * reset the view
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        currentValue = 0;
        // lastAngle keeps the angle shown before the reset, while the drawn arc drops to zero at
        // once with no animation.
        lastAngle = currentAngle;
        currentAngle = 0f;
    }

    /**
     * set correlative paints
     */
    void setupPaints() {
        // Insetting the bounds by half the stroke width keeps the thick front stroke inside the
        // measured size of diameter + frontWidth.
        arcBounds.top = frontWidth / 2;
        arcBounds.left = frontWidth / 2;
        arcBounds.right = diameter + frontWidth / 2;
        arcBounds.bottom = diameter + frontWidth / 2;
        centerX = (diameter + frontWidth) / 2;
        centerY = (diameter + frontWidth) / 2;

        dialPaint.setColor(Color.parseColor(dialColor));

        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(backWidth);
        backPaint.setColor(Color.parseColor(backColor));
        backPaint.setStrokeCap(Paint.Cap.ROUND);

        frontPaint.setAntiAlias(true);
        frontPaint.setStyle(Paint.Style.STROKE);
        frontPaint.setStrokeCap(Paint.Cap.ROUND);
        frontPaint.setStrokeWidth(frontWidth);
        frontPaint.setColor(Color.GREEN);

        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setTextAlign(Paint.Align.CENTER);

        hintPaint.setTextSize(hintSize);
        hintPaint.setColor(Color.parseColor(textColor));
        hintPaint.setTextAlign(Paint.Align.CENTER);

        // The sweep gradient is built once from the colours and centre current at this call, so
        // later colour or size changes need this method run again.
        gradient = new SweepGradient(centerX, centerY, colors, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (needDial) {
            // Ninety ticks 4 degrees apart cover exactly 360 degrees, so the canvas ends back at
            // its original rotation before the arcs are drawn.
            for (int i = 0; i < 90; i++) {
                dialPaint.setStrokeWidth(dpToPx(1.4f));
                dialPaint.setColor(Color.parseColor(dialColor));
                // Each tick is a radial line just inside the top of the ring, starting
                // dialInterval below the stroke and dialLength long.
                canvas.drawLine(centerX, frontWidth + dialInterval, centerX, frontWidth + dialInterval + dialLength, dialPaint);
                canvas.rotate(4, centerX, centerY);
            }
        }
        /* draw background arc */
        canvas.drawArc(arcBounds, startAngle, totalAngle, false, backPaint);
        /* draw progress arc */
        rotateMatrix.setRotate(130, centerX, centerY);
        gradient.setLocalMatrix(rotateMatrix);
        frontPaint.setShader(gradient);
        canvas.drawArc(arcBounds, startAngle, currentAngle, false, frontPaint);
        /* draw center text */
        if (needContent) {
            // "%.0f" rounds to a whole number, so 19.6 shows as "20%".
            String contentCenter = String.format("%.0f", currentValue) + "%";
            // Text is drawn from its baseline, so shifting down by a third of the text size
            // roughly centres it vertically.
            canvas.drawText(contentCenter, centerX, centerY + textSize / 3, textPaint);
        }
        // Requesting a redraw on every frame is what shows the animator's angle changes.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always a square of diameter plus one stroke
        // width.
        int defWidth = (int) (frontWidth + diameter);
        int defHeight = (int) (frontWidth + diameter);
        setMeasuredDimension(defWidth, defHeight);
    }

    public void setBgArcWidth(int bgArcWidth) {
        // Stored in pixels; the paints and bounds pick it up only when setupPaints runs again.
        this.backWidth = dpToPx(bgArcWidth);
    }

    public void setCurrentValues(float currentValues) {
        // Clamps to [0, maxValue] before converting: with maxValue 60 and totalAngle 270 the ratio
        // is 4.5, so 80 becomes 60 and animates to 270 degrees.
        if (currentValues > maxValue) {
            currentValues = maxValue;
        }
        if (currentValues < 0) {
            currentValues = 0;
        }
        this.currentValue = currentValues;
        this.lastAngle = currentAngle;
        animateTo(lastAngle, currentValue * angleRatio, animDuration);
    }

    public void setDialIntervalWidth(int dialIntervalWidth) {
        this.dialInterval = dpToPx(dialIntervalWidth);
    }

    public void setDialWidth(int dialWidth) {
        this.dialLength = dpToPx(dialWidth);
    }

    public void setDiameter(int diameter) {
        this.diameter = dpToPx(diameter);
    }

    public void setHintSize(int hintSize) {
        // Stored as given, without the dp conversion the other size setters apply.
        this.hintSize = hintSize;
    }

    public void setMaxValues(float maxValues) {
        this.maxValue = maxValues;
        // angleRatio maps a value to degrees; every later setCurrentValues call depends on it,
        // e.g. 270 / 60 = 4.5.
        this.angleRatio = totalAngle / maxValue;
    }

    public void setProgressWidth(int progressWidth) {
        this.frontWidth = dpToPx(progressWidth);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }
}
