/*
 * An appcompat Toolbar that moves its content down by the height from SystemBarDecorator.h through
 * extra top padding, controlled by the requirePaddingTop attribute, which defaults to true. It
 * also raises a positive styled minimum height and any positive fixed layout height by that inset,
 * so the usable area below the padding keeps its size. setRequirePaddingTop adds or removes the
 * padding later so it keeps matching the flag.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.taobao.tao.util.SystemBarDecorator;

public class TBInsetToolbar extends Toolbar {
    /**
     * True while the inset is part of the top padding; the setter depends on it to add or
     * subtract.
     */
    private boolean requirePaddingTop = true;
    public TBInsetToolbar(Context context) {
        this(context,null);
    }

    public TBInsetToolbar(Context context, @Nullable AttributeSet attrs) {
        // Falls back to the appcompat toolbarStyle theme attribute, so themed toolbar defaults
        // still apply.
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public TBInsetToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The requirePaddingTop attribute is read without any default style.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TBInsetToolbar,
                0,
                0
        );
        try{
            requirePaddingTop = typedArray.getBoolean(R.styleable.TBInsetToolbar_requirePaddingTop,true);
        }finally {
            // Recycled in finally so the TypedArray is freed even if reading throws.
            typedArray.recycle();
        }
        if(requirePaddingTop){
            // Added on top of any padding from XML or the toolbar style.
            applyTopInset();
        }
        // The minimum height set by the style is read after the padding is applied.
        int inheritMinimum = ViewCompat.getMinimumHeight(this);
        if(inheritMinimum>0){
            // E.g. a 56px minimum with a 24px inset becomes 80px; a zero minimum is left
            // unchanged. This happens even when requirePaddingTop is false.
            setMinimumHeight(inheritMinimum+SystemBarDecorator.h(getContext()));
        }
    }

    /**
     * Adds to the current top padding, so each call stacks another inset.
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
            // Only a positive fixed height is extended; MATCH_PARENT, WRAP_CONTENT and 0 keep the
            // incoming spec.
            int desiredHeight = layoutParams.height > 0?layoutParams.height:0;
            if(desiredHeight>0){
                // E.g. 56px declared and a 24px inset give an exact 80px height.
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
        // Padding changes only on an actual flip of the flag, so repeated calls never double the
        // inset.
        if(this.requirePaddingTop!=requirePaddingTop){
            if(this.requirePaddingTop){
                // Removes one inset from the top padding, the reverse of applyTopInset; the styled
                // minimum height keeps its added inset.
                setPadding(getPaddingLeft(),getPaddingTop()-SystemBarDecorator.h(getContext()),getPaddingRight(),getPaddingBottom());
            }else{
                applyTopInset();
            }
        }
        this.requirePaddingTop = requirePaddingTop;
    }
}
