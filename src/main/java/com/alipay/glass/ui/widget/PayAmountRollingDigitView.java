/*
 * Shows a currency symbol followed by an amount whose characters are separate TextViews in a
 * horizontal container inflated from a layout. setAmount either places the characters at once
 * (isPayBless) or runs a staggered drop-in, where each character falls into place after a
 * per-index delay posted on a main-thread handler. A blinking cursor is started and stopped
 * separately, and the setUp methods set the text sizes and one shared color for the symbol, the
 * cursor and the digits. digitViews mirrors the container's children in order, and detaching
 * cancels the animations and pending posts, empties both lists, and forgets the last amount.
 */
package com.alipay.glass.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.android.glasspay.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PayAmountRollingDigitView extends LinearLayout {
    private static final String TAG = "PayAmountRollingDigitView";
    private TextView yuanSymbol;
    private ImageView amountTopMask;
    /**
     * Last amount accepted by setAmount; it lets repeated calls with the same string skip
     * re-rendering unless forced.
     */
    private String mAmount;
    private Context context;
    private TextView cursorView;
    private LinearLayout digitsContainer;
    private FrameLayout mContainer;
    private String mCurrencyType = "¥";
    private Typeface typeface_Bd, typeface_Md, typeface_Rg;
    private float textSize = 100f;
    private float mSymbolTextSize = 55f;
    private float mMianJiaTextSize = 55f;

    /**
     * Kept in the same order as the children of digitsContainer: index i is the view for character
     * i of the current amount.
     */
    private List<TextView> digitViews = new ArrayList<>();
    
    /**
     * Per-digit drop duration in milliseconds; DROP_INTERVAL is the delay added for each following
     * digit, so "12.5" starts its digits at 0, 75, 150 and 225 ms, and the last one lands at 375
     * ms.
     */
    private final long ANIMATION_DURATION = 150;
    private final long DROP_INTERVAL = 75;
    /**
     * Posts run on the UI thread, so the delayed digit reveals may touch views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ObjectAnimator mCursorBlinkAnimator;
    
    /**
     * A color of -1 is opaque white as an ARGB int; this stays in effect until a setUp method
     * replaces it.
     */
    private int mAmountColor = -1;
    private int mSymbolColor = -1;
    private int mCursorColor = -1;
    
    public PayAmountRollingDigitView(@NonNull Context context) {
        super(context);
        initAmountView(context);
    }

    /**
     * The equality check uses mAmount, which is null after detach, so the first call after
     * reattaching always renders again.
     */
    public void setAmount(String amount, boolean isPayBless, boolean force) {
        if (!force && amount.equals(mAmount)) {
            return;
        }
        
        mAmount = amount;
        // The isPayBless path only sets each character's text on its view and starts no animation;
        // the other path hides every digit and drops each one in.
        if (isPayBless) {
            initInitialAnimation(mCurrencyType, amount);
        } else {
            handleAmountInput(mCurrencyType, amount);
        }
    }
    
    public void setUpForRokidUI(float amountTextSize, float symbolTextSize) {
        setUpForRokidUI(amountTextSize, symbolTextSize, getContext().getColor(R.color.rokid_common_text_color));
    }
    
    public void setUpForRokidUI(float amountTextSize, float symbolTextSize, int color) {
        digitsContainer.setBackgroundColor(Color.TRANSPARENT);
        
        setSymbolTextSize(symbolTextSize);
        setAmountTextSize(amountTextSize);
        cursorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, amountTextSize);
        yuanSymbol.setVisibility(View.VISIBLE);
        cursorView.setVisibility(View.GONE);
        // The amount and cursor colors are not applied here: digit views pick up mAmountColor when
        // they are created or re-hidden, and the cursor picks up its color in handleAmountInput.
        mSymbolColor = mCursorColor = mAmountColor = color;
        yuanSymbol.setTextColor(mSymbolColor);
        yuanSymbol.setAlpha(1f);
        cursorView.setAlpha(1f);
        amountTopMask.setVisibility(View.GONE);
    }

    public void setAmount(String amount, boolean isPayBless) {
        setAmount(amount, isPayBless, false);
    }

    public PayAmountRollingDigitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAmountView(context);
    }

    private TextView createDigitTextView(char digit, boolean showOriginal) {
        TextView textView = new TextView(context);
        textView.setText(String.valueOf(digit));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTypeface(typeface_Bd);
        textView.setTextColor(mAmountColor);
        textView.setAlpha(1f);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Grows or shrinks digitViews and the container together from the end, so views at indexes
     * that still exist are reused and only their text changes.
     */
    private void createDigitViews(String amount, boolean showOriginal) {
        int newLength = amount.length();
        
        if (digitsContainer != null) {
            digitsContainer.clearFocus();
        }
        
        // Trailing views are removed one at a time from both the container and the list; the
        // child-count check stops the loop if the container is already empty.
        while (digitViews.size() > newLength &&
                digitsContainer != null &&
                digitsContainer.getChildCount() > 0) {
            digitsContainer.removeViewAt(digitsContainer.getChildCount() - 1);
            digitViews.remove(digitViews.size() - 1);
        }
        
        while (digitViews.size() < newLength) {
            boolean hasDigits = digitViews.size() > 0;
            // New views start as '0' and get their real character in the loop below.
            TextView textView = createDigitTextView('0', hasDigits);
            digitViews.add(textView);
            digitsContainer.addView(textView);
        }
        
        for (int i = 0; i < newLength; i++) {
            char c = amount.charAt(i);
            TextView textView = digitViews.get(i);
            textView.setText(String.valueOf(c));
            
            // For the drop animation every digit starts hidden with full color and alpha;
            // startDropAnimation makes each one visible again when its turn comes.
            if (!showOriginal) {
                textView.setVisibility(View.INVISIBLE);
                textView.setTextColor(mAmountColor);
                textView.setAlpha(1f);
            }
        }
    }

    /**
     * Resets the view to half scale, transparent and shifted up, then animates all four properties
     * back to normal together. The shift uses the text size as a pixel count: with the default 100
     * the digit starts 500 pixels above its place.
     */
    private ObjectAnimator createSingleDropAnimator(TextView digitView) {
        digitView.setAlpha(0f);
        digitView.setScaleX(0.5f);
        digitView.setScaleY(0.5f);
        
        float startOffset = -textSize * 5;
        digitView.setTranslationY(startOffset);
        
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                digitView,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f),
                PropertyValuesHolder.ofFloat("translationY", startOffset, 0f));
        
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        
        return animator;
    }

    private void executeAnimationSequence(String newAmount) {
        hideCursor();
        yuanSymbol.setAlpha(1f);
        startDropAnimation(newAmount);
    }


    private void initInitialAnimation(String currencyType, String amount) {
        setUnifiedTextAppearance(currencyType);
        createDigitViews(amount, true);
    }

    private void setUnifiedTextAppearance(String currencyType) {
        cursorView.setText("|");
        yuanSymbol.setText(currencyType);
        yuanSymbol.setAlpha(1f);
        
        yuanSymbol.setTypeface(typeface_Bd);
        cursorView.setTypeface(typeface_Bd);
        cursorView.setAlpha(1.0f);
    }

    private void startCursorBlink() {
        if (mCursorBlinkAnimator != null) {
            mCursorBlinkAnimator.cancel();
        }
        // With REVERSE and INFINITE repeat, alpha goes 0.3 to 0 and back every 500 ms until
        // canceled; the previous animator is canceled first so that only one blinks at a time.
        ObjectAnimator cursorBlinkAnimator = ObjectAnimator.ofFloat(
                cursorView,
                "alpha",
                0.3f,
                0f);
        cursorBlinkAnimator.setDuration(250);
        cursorBlinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        cursorBlinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cursorBlinkAnimator.start();
        mCursorBlinkAnimator = cursorBlinkAnimator;
    }

    /**
     * Each post captures its index and checks it against the current list, because a shorter
     * amount or a detach may have removed that view before the delay runs.
     */
    private void startDropAnimation(String newAmount) {
        createDigitViews(newAmount, false);

        for (int i = 0; i < newAmount.length(); i++) {
            final int index = i;
            mHandler.postDelayed(() -> {
                if (index < digitViews.size()) {
                    TextView digitView = digitViews.get(index);
                    digitView.setVisibility(View.VISIBLE);
                    ObjectAnimator dropAnimator = createSingleDropAnimator(digitView);
                    dropAnimator.start();
                }
            }, i * DROP_INTERVAL);
        }
    }

    public void animateAmountIn() {
    }

    public String getAmount() {
        return mAmount;
    }

    public void handleAmountInput(String currencyType, String newAmount) {
        yuanSymbol.setText(currencyType);
        yuanSymbol.setTypeface(typeface_Bd);
        yuanSymbol.setTextColor(mSymbolColor);
        // A zero-duration property animation sets the cursor transparent before the drop sequence
        // hides it.
        cursorView.animate().alpha(0f).setDuration(0);
        cursorView.setTextColor(mCursorColor);

        executeAnimationSequence(newAmount);
    }

    public void hideCursor() {
        if (cursorView != null) {
            cursorView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates with attach set to true, so the layout's views become children of this layout; the
     * child lookups below depend on the ids inside that layout.
     */
    public void initAmountView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.drop_number, this, true);
        mContainer = rootView.findViewById(R.id.container);
        yuanSymbol = rootView.findViewById(R.id.yuan_symbol);
        digitsContainer = rootView.findViewById(R.id.digits_container);
        cursorView = rootView.findViewById(R.id.cursor);
        amountTopMask = rootView.findViewById(R.id.amount_top_mask);

        yuanSymbol.setVisibility(View.VISIBLE);
        cursorView.setVisibility(View.GONE);
        yuanSymbol.setAlpha(1f);
        cursorView.setAlpha(1f);

        typeface_Bd = Typeface.createFromAsset(context.getAssets(),
                "fonts/AlibabaSans102Ver2-Bd.ttf");
        typeface_Md = Typeface.createFromAsset(context.getAssets(),
                "fonts/AlibabaSans102Ver2-Md.ttf");
        typeface_Rg = Typeface.createFromAsset(context.getAssets(),
                "fonts/AlibabaSans102Ver2-Rg.ttf");
    }

    /**
     * Cancels the blink, drops every pending digit-reveal post, and empties both the container and
     * digitViews so they stay in step; clearing mAmount keeps a later setAmount with the same
     * value from being skipped.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopInputAnimation();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (digitsContainer != null) {
            digitsContainer.clearFocus();
            digitsContainer.removeAllViews();
        }
        if (digitViews != null) {
            digitViews.clear();
        }
        mAmount = null;
    }

    /**
     * Only digits created later and the drop start offset use the new size; existing digit views
     * keep the size they were created with.
     */
    public void setAmountTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setContainerPaddingRight(int rightPadding) {
        // The argument is in dp and is converted to whole pixels by truncation: 10 dp at density
        // 2.0 gives 20 px. The other three paddings are kept.
        int paddingRightPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, rightPadding, getResources().getDisplayMetrics()
        );
        mContainer.setPadding(
                mContainer.getPaddingLeft(),
                mContainer.getPaddingTop(),
                paddingRightPx,
                mContainer.getPaddingBottom()
        );
    }

    public void setCurrencyType(String currencyType) {
        this.mCurrencyType = currencyType;
    }

    public void setDigitsContainerTranslationY(float translationYpx) {
        digitsContainer.setTranslationY(translationYpx);
    }

    public void setSymbolTextSize(float textSize) {
        this.mSymbolTextSize = textSize;
        yuanSymbol.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setUpForRayNeoWhiteUI(float textSize, float symbolTextSize) {
        setUpForRokidUI(textSize, symbolTextSize, getContext().getColor(R.color.rayneo_white_common_text_color));
    }

    /**
     * Makes the cursor visible and starts the blink; stopInputAnimation leaves it visible at alpha
     * 0 rather than hiding it.
     */
    public void startInputAnimation() {
        cursorView.setVisibility(View.VISIBLE);
        yuanSymbol.setVisibility(View.VISIBLE);
        startCursorBlink();
        yuanSymbol.setAlpha(1f);
    }


    /**
     * Also cancels any property animation on the cursor, such as the zero-duration fade from
     * handleAmountInput, before it pins alpha at 0.
     */
    public void stopInputAnimation() {
        if (mCursorBlinkAnimator != null) {
            mCursorBlinkAnimator.cancel();
            mCursorBlinkAnimator = null;
        }
        if (cursorView != null) {
            cursorView.animate().cancel();
            cursorView.setAlpha(0f);
        }
    }
}
