/*
 * A FrameLayout that makes room at its top: its top padding is raised by the height from
 * SystemBarDecorator.h, and a positive fixed layout height is stretched by the same amount when
 * measured. The requirePaddingTop flag is read from XML with a default of true and records whether
 * that padding is in place. setRequirePaddingTop adds or removes the padding so the flag and the
 * padding stay in step.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tao.util.SystemBarDecorator;

public class TBInsetFrameLayout extends FrameLayout{
    /**
     * True while the extra top padding is applied; setRequirePaddingTop reads it to decide whether
     * to subtract or add.
     */
    private boolean requirePaddingTop = true;

    public TBInsetFrameLayout(@NonNull Context context) {
        this(context,null);
    }

    public TBInsetFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public TBInsetFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // No default style attribute or style resource is passed, so only the XML attributes and
        // theme supply requirePaddingTop.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TBInsetFrameLayout,
                0,
                0
        );
        try{
            requirePaddingTop = typedArray.getBoolean(R.styleable.TBInsetFrameLayout_requirePaddingTop,true);
        }finally {
            // Recycled in finally so the TypedArray is released even if reading throws.
            typedArray.recycle();
        }
        if(requirePaddingTop){
            // Adds on top of any XML padding, e.g. 8px from XML plus a 24px inset gives 32px.
            applyTopInset();
        }

    }

    /**
     * Adds to the current top padding instead of setting it, so each call stacks one more inset;
     * within this class it runs only at construction or when the flag turns on.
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
            // Only a positive fixed height counts; MATCH_PARENT and WRAP_CONTENT are negative and
            // become 0 here, as does a height of 0.
            int desiredHeight = layoutParams.height > 0?layoutParams.height:0;
            if(desiredHeight>0){
                // E.g. a 48px height with a 24px inset is measured as exactly 72px, leaving 48px
                // below the padding.
                desiredHeight+=SystemBarDecorator.h(getContext());
            }
            setFitsSystemWindows(true);
            if(desiredHeight>0){
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(desiredHeight,MeasureSpec.EXACTLY));
            }else{
                // Other heights keep the parent's spec; the top padding alone makes the room.
                super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRequirePaddingTop(boolean requirePaddingTop){
        // When the value is unchanged the padding is left alone, so repeated calls never stack or
        // remove the inset twice.
        if(this.requirePaddingTop!=requirePaddingTop){
            if(this.requirePaddingTop){
                // Subtracts the current inset value, reversing what applyTopInset added.
                setPadding(getPaddingLeft(),getPaddingTop()-SystemBarDecorator.h(getContext()),getPaddingRight(),getPaddingBottom());
            }else{
                applyTopInset();
            }
        }
        this.requirePaddingTop = requirePaddingTop;
    }
}
