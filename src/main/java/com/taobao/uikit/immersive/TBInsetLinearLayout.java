/*
 * A LinearLayout that pushes its content below the top inset: construction adds
 * SystemBarDecorator.h to the top padding unless the requirePaddingTop attribute is false. At
 * measure time a positive fixed height grows by the same amount so the content keeps its declared
 * height. setRequirePaddingTop later adds or subtracts that padding to match the new flag.
 */
package com.taobao.uikit.immersive;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.tao.util.SystemBarDecorator;

public class TBInsetLinearLayout extends LinearLayout {
    /**
     * Mirrors whether the inset is currently part of the top padding; it must match the padding
     * for the setter to undo it correctly.
     */
    private boolean requirePaddingTop = true;
    public TBInsetLinearLayout(Context context) {
        this(context,null);
    }

    public TBInsetLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public TBInsetLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes come only from XML and the theme; both default style arguments are 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TBInsetLinearLayout,
                0,
                0
        );
        try{
            requirePaddingTop = typedArray.getBoolean(R.styleable.TBInsetLinearLayout_requirePaddingTop,true);
        }finally {
            // The TypedArray is recycled whether or not getBoolean succeeds.
            typedArray.recycle();
        }
        if(requirePaddingTop){
            // With XML top padding of 10px and a 24px inset, the resulting top padding is 34px.
            applyTopInset();
        }
    }

    /**
     * Increments rather than assigns, so calling it twice adds the inset twice; the class calls it
     * only when the flag is off or at construction.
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
            // Negative values such as MATCH_PARENT and WRAP_CONTENT, and zero, fall back to the
            // incoming spec.
            int desiredHeight = layoutParams.height > 0?layoutParams.height:0;
            if(desiredHeight>0){
                // E.g. 100px declared plus 24px inset yields an EXACTLY spec of 124px.
                desiredHeight+=SystemBarDecorator.h(getContext());
            }
            setFitsSystemWindows(true);
            if(desiredHeight>0){
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(desiredHeight,MeasureSpec.EXACTLY));
            }else{
                // With no fixed height, the parent's spec is used as is and the padding takes
                // space inside it.
                super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setRequirePaddingTop(boolean requirePaddingTop){
        // Padding changes only when the flag actually flips.
        if(this.requirePaddingTop!=requirePaddingTop){
            if(this.requirePaddingTop){
                // Undo step: removes one inset from the current top padding.
                setPadding(getPaddingLeft(),getPaddingTop()-SystemBarDecorator.h(getContext()),getPaddingRight(),getPaddingBottom());
            }else{
                applyTopInset();
            }
        }
        this.requirePaddingTop = requirePaddingTop;
    }
}
