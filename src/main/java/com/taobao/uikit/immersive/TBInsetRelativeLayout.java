/*
 * A RelativeLayout that raises its top padding by the height from SystemBarDecorator.h, controlled
 * by the requirePaddingTop attribute, which defaults to true. When the layout height is a positive
 * fixed value, measuring forces an exact height that includes that inset, so children keep the
 * declared room below the padding. setRequirePaddingTop toggles the padding to match the flag.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.tao.util.SystemBarDecorator;

public class TBInsetRelativeLayout extends RelativeLayout {

    /**
     * Tracks whether the inset is currently in the top padding, so the setter knows which way to
     * adjust.
     */
    private boolean requirePaddingTop = true;
    public TBInsetRelativeLayout(Context context) {
        this(context, null);
    }

    public TBInsetRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public TBInsetRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Reads only from the given attributes and theme, with no default style.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TBInsetRelativeLayout,
                0,
                0
        );
        try{
            requirePaddingTop = typedArray.getBoolean(R.styleable.TBInsetRelativeLayout_requirePaddingTop,true);
        }finally {
            // Recycling in finally releases the array even when reading fails.
            typedArray.recycle();
        }
        if(requirePaddingTop){
            // The inset is added to padding already set by XML, not in place of it.
            applyTopInset();
        }

    }

    /**
     * Each call adds one more inset to the existing top padding, e.g. 24px becomes 48px on a
     * second call.
     */
    protected void applyTopInset(){
        setPadding(
                getPaddingLeft(),
                getPaddingTop()+SystemBarDecorator.h(getContext()),
                getPaddingRight(),
                getPaddingBottom()
        );
    }

    // A fixed layout height is extended by the status bar height.
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams!=null){
            // Only a positive fixed height is stretched; wrap, match and zero heights measure
            // normally.
            int desiredHeight = layoutParams.height > 0?layoutParams.height:0;
            if(desiredHeight>0){
                // E.g. a declared 60px height with a 24px inset is measured as exactly 84px.
                desiredHeight+=SystemBarDecorator.h(getContext());
            }
            setFitsSystemWindows(true);
            if(desiredHeight>0){
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(desiredHeight,MeasureSpec.EXACTLY));
            }else{
                super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRequirePaddingTop(boolean requirePaddingTop){
        // If the flag is unchanged the padding is untouched, keeping flag and padding consistent.
        if(this.requirePaddingTop!=requirePaddingTop){
            if(this.requirePaddingTop){
                // Takes the inset back off the top padding, the reverse of applyTopInset.
                setPadding(getPaddingLeft(),getPaddingTop()-SystemBarDecorator.h(getContext()),getPaddingRight(),getPaddingBottom());
            }else{
                applyTopInset();
            }
        }
        this.requirePaddingTop = requirePaddingTop;
    }
}
