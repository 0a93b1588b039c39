/*
 * Draws a fixed row of 11 underlined character slots, grouped 3-4-4 by wider gaps after the third
 * and seventh slots, and paints the current text one character per slot, centered above its
 * underline. Pixel dimensions are read from resources once during construction into fields that
 * onMeasure and onDraw both use. Text changes go through setText, which turns null into an empty
 * string and cuts the text to 11 characters before asking for a redraw. The two theme methods
 * change the colors of the existing paints without touching the text.
 */
package com.alipay.glass.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alipay.android.glasspay.R;

public class TopupInputView extends View {

    // Variables to store real pixel values
    private float textSizePx;
    private float lineThicknessPx;
    private float charSpacingPx;
    private float groupSpacingPx;
    private float lineMarginTopPx;
    private float charWidthPx;

    private String text = "";
    /**
     * Fixed slot count: onDraw always draws 11 underlines whatever the text length, and setText
     * never keeps more than 11 characters.
     */
    private final int MAX_LENGTH = 11;
    private Paint textPaint;
    private Paint linePaint;

    private int textColor = Color.parseColor("#40ff5e");
    private int lineColor = Color.parseColor("#5240ff5e");
    private boolean isWhiteTheme = false;

    public TopupInputView(Context context) {
        super(context);
        init(context);
    }

    public TopupInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopupInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Must run before the paints are set up, because the text size and stroke width below come
        // from these fields.
        loadDimens(context);

        // 1. Setup Text Paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSizePx); // Use Pixel size
        textPaint.setColor(textColor);

        // 2. Setup Line Paint
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineThicknessPx); // Use Pixel thickness
        linePaint.setColor(lineColor);
    }

    private void loadDimens(Context context) {
        textSizePx = context.getResources().getDimension(R.dimen.rokid_topup_input_view_text_size);
        lineThicknessPx = context.getResources().getDimension(R.dimen.rokid_topup_input_view_line_thickness);
        charSpacingPx = context.getResources().getDimension(R.dimen.rokid_topup_input_view_char_spacing);
        groupSpacingPx = context.getResources().getDimension(R.dimen.rokid_topup_input_view_group_spacing);
        lineMarginTopPx = context.getResources().getDimension(R.dimen.rokid_topup_input_view_line_margin_top);
        charWidthPx = context.getResources().getDimension(R.dimen.rokid_topup_input_view_char_width);
    }

    // Add single character
    public void appendText(String newText) {
        if (newText == null || newText.isEmpty()) return;
        // Only the current length is checked, so a multi-character append can overshoot; for
        // example 10 existing characters plus "123" gives 13, which setText then cuts back to 11.
        if (text.length() < MAX_LENGTH) {
            setText(text + newText);
        }
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Use pixel-based metrics for positioning
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centers the font box vertically: top is negative and bottom positive, so with height
        // 100, top -40 and bottom 10 the baseline is 50 - (5 - 20) = 65.
        float baseline = (float) getHeight() / 2 - (fontMetrics.bottom / 2 + fontMetrics.top / 2);

        // Line Y position based on baseline + margin (all in pixels now)
        float lineY = baseline + fontMetrics.descent + lineMarginTopPx;

        float totalContentWidth = calculateTotalContentWidth();
        // Centers the whole row; if the view is narrower than the content, startX goes negative
        // and both ends are clipped equally.
        float startX = (getWidth() - totalContentWidth) / 2;

        // currentX tracks the center of each slot, which matches the CENTER text alignment used by
        // textPaint.
        float currentX = startX + charWidthPx / 2;

        for (int i = 0; i < MAX_LENGTH; i++) {
            // Draw the line (underline)
            canvas.drawLine(currentX - charWidthPx / 2, lineY, currentX + charWidthPx / 2, lineY, linePaint);

            if (text != null && i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), currentX, baseline, textPaint);
            }

            // Update X for next character: Character Width + Spacing
            currentX += charWidthPx;

            // Index 2 ends the first group of 3 and index 6 ends the second group of 4, giving 2
            // group gaps and 8 normal gaps between the 11 slots (the gap added after the last slot
            // is never used).
            if (i == 2 || i == 6) {
                currentX += groupSpacingPx; // 使用组间距
            } else {
                currentX += charSpacingPx; // 使用字符间距
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) calculateTotalContentWidth();

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Height is the full font box plus the underline margin and thickness, with 20 extra
        // pixels of fixed slack.
        int height = (int) ((fontMetrics.bottom - fontMetrics.top) + lineMarginTopPx + lineThicknessPx + 20);

        // resolveSize keeps the desired size unless the parent's spec requires an exact or smaller
        // value.
        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec)
        );
    }

    public void setDefaultGreenTheme() {
        isWhiteTheme = false;
        textColor = Color.parseColor("#40ff5e");
        lineColor = Color.parseColor("#5240ff5e");
        // Update paints if already initialized
        if (textPaint != null) {
            textPaint.setColor(textColor);
        }
        if (linePaint != null) {
            linePaint.setColor(lineColor);
        }
        invalidate();
    }

    public void setText(String text) {
        if (text == null) {
            // Null is treated as clearing the input.
            text = "";
        }
        if (text.length() > MAX_LENGTH) {
            text = text.substring(0, MAX_LENGTH);
        }
        this.text = text;
        invalidate();
    }

    public void setWhiteTheme() {
        isWhiteTheme = true;
        textColor = Color.WHITE;
        lineColor = Color.parseColor("#52FFFFFF");
        // Update paints if already initialized
        if (textPaint != null) {
            textPaint.setColor(textColor);
        }
        if (linePaint != null) {
            linePaint.setColor(lineColor);
        }
        invalidate();
    }

    /**
     * Must match the spacing rule in onDraw; for example, with char width 30, char spacing 4 and
     * group spacing 12 the width is 330 + 32 + 24 = 386 px.
     */
    private float calculateTotalContentWidth() {
        // Total Width = (11 * Character Width) + (8 * Character Spacing) + (2 * Group Spacing)
        return (MAX_LENGTH * charWidthPx) + (8 * charSpacingPx) + (2 * groupSpacingPx);
    }
}
