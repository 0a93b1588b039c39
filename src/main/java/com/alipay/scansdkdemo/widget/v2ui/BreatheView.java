/*
 * A round, stroked marker tied to one recognized code, hidden until placed. The owner passes the
 * code's centre to attachPos, then calls showAtPos once the view has a size; that centres the
 * marker there and fades it between full and 40 % opacity.
 */
package com.alipay.scansdkdemo.widget.v2ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.alipay.mobile.mascanengine.MaScanResult;

/** A pulsing round marker put on a recognized code; clicking it picks that code. */
public class BreatheView extends View {
    private final MaScanResult maScanResult;
    private int posX;
    private int posY;
    private ObjectAnimator breathe;

    public BreatheView(Context context, MaScanResult maScanResult, OnClickListener clickListener) {
        super(context);
        this.maScanResult = maScanResult;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.rgb(0x16, 0x77, 0xFF));
        dot.setStroke(4, Color.WHITE);
        setBackground(dot);
        setOnClickListener(clickListener);
        setVisibility(INVISIBLE);
    }

    public MaScanResult getMaScanResult() {
        return maScanResult;
    }

    /** The centre of the code in the container's coordinates. */
    public void attachPos(int x, int y) {
        posX = x;
        posY = y;
    }

    /** Centres the marker on its code and starts pulsing. */
    public void showAtPos() {
        // Uses the laid-out size; while width and height are still 0, the top-left corner lands on
        // the code instead of the centre.
        setTranslationX(posX - getWidth() / 2f);
        setTranslationY(posY - getHeight() / 2f);
        setVisibility(VISIBLE);
        // The animator is built once and restarted on each show.
        if (breathe == null) {
            breathe = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.4f);
            breathe.setDuration(800);
            // Reversing makes one pulse last 1.6 s: 800 ms down to 0.4 and 800 ms back.
            breathe.setRepeatMode(ValueAnimator.REVERSE);
            breathe.setRepeatCount(ValueAnimator.INFINITE);
        }
        breathe.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (breathe != null) {
            // Stops the endless animation so it does not outlive the view.
            breathe.cancel();
        }
        super.onDetachedFromWindow();
    }
}
