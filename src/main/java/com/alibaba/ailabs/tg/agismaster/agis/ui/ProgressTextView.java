package com.alibaba.ailabs.tg.agismaster.agis.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text of the assistant bar. Streamed (verbatim) text is revealed character by character after
 * what is already shown; whole text replaces it at once. Long text scrolls as a marquee.
 */
public class ProgressTextView extends TextView {

    private static final long CHAR_DELAY_MS = 40;

    private CharSequence mTarget = "";
    private int mShown;
    private float mMarqueeSpeed = 1.0f;

    private final Runnable mReveal = new Runnable() {
        @Override
        public void run() {
            if (mShown < mTarget.length()) {
                mShown++;
                setText(mTarget.subSequence(0, mShown));
                postDelayed(this, (long) (CHAR_DELAY_MS / Math.max(mMarqueeSpeed, 0.1f)));
            }
        }
    };

    public ProgressTextView(Context context) {
        super(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 0 start, 1 centre, 2 end. */
    public void setTextGravity(int mode) {
        int horizontal = mode == 1 ? Gravity.CENTER_HORIZONTAL : mode == 2 ? Gravity.END : Gravity.START;
        setGravity(horizontal | Gravity.CENTER_VERTICAL);
    }

    /** Marquee speed factor; also paces the reveal of streamed text. */
    public void setMarquee(float speed) {
        mMarqueeSpeed = speed;
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    /** Streamed text: keeps the shown prefix when it still matches and reveals the rest. */
    public void updateVerbatimText(String text) {
        CharSequence next = text == null ? "" : text;
        removeCallbacks(mReveal);
        CharSequence shown = getText();
        if (shown == null || !next.toString().startsWith(shown.toString())) {
            mShown = 0;
            setText("");
        } else {
            mShown = shown.length();
        }
        mTarget = next;
        post(mReveal);
    }

    /** Final text: shown at once. */
    public void updateWholeText(String text) {
        removeCallbacks(mReveal);
        mTarget = text == null ? "" : text;
        mShown = mTarget.length();
        setText(mTarget);
    }
}
