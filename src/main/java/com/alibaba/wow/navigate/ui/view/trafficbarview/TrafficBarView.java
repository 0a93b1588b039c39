/*
 * Wraps a TmcBarView and a car-position ImageView, both inflated from a layout, and links the car
 * view to the bar while the view is being built. The colour setters pass the colour to the bar,
 * and update hands it the segment statuses, the segment count and the cursor index before asking
 * for a redraw. Every public method catches any Throwable and prints it, so errors never reach the
 * caller.
 */
package com.alibaba.wow.navigate.ui.view.trafficbarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.wow.navigate.R;
import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.List;

public class TrafficBarView extends FrameLayout {
    /**
     * This stays null if inflation failed, or if the layout has no tmc_bar_view child.
     */
    private TmcBarView mDefaultTmcBarView;
    private ImageView mDefaultTmcBarCarView;

    public TrafficBarView(final Context context) {
        this(context, null);
    }

    public TrafficBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * attachToRoot is true, so inflate returns this FrameLayout, and findViewById searches the
     * children it just added. If tmc_bar_view is missing, setCarView throws a
     * NullPointerException, which is caught and logged.
     */
    private void init() {
        try {
            final View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_trafiic_bar_view, this, true);
            mDefaultTmcBarView = view.findViewById(R.id.tmc_bar_view);
            mDefaultTmcBarCarView = view.findViewById(R.id.iv_my_location);
            mDefaultTmcBarView.setCarView(mDefaultTmcBarCarView);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other colour setters, this does nothing when init could not find the bar.
     */
    public void setJamTrafficColor(final int color) {
        try {
            if (null != mDefaultTmcBarView) {
                mDefaultTmcBarView.setJamTrafficColor(color);
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    public void setSlowTrafficColor(final int color) {
        try {
            if (null != mDefaultTmcBarView) {
                mDefaultTmcBarView.setSlowTrafficColor(color);
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    public void setSmoothTrafficColor(final int color) {
        try {
            if (null != mDefaultTmcBarView) {
                mDefaultTmcBarView.setSmoothTrafficColor(color);
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    public void setUnknownTrafficColor(final int color) {
        try {
            if (null != mDefaultTmcBarView) {
                mDefaultTmcBarView.setUnknownTrafficColor(color);
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    public void setVeryJamTrafficColor(final int color) {
        try {
            if (null != mDefaultTmcBarView) {
                mDefaultTmcBarView.setVeryJamTrafficColor(color);
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the setters, this has no null check, so a missing bar causes a caught
     * NullPointerException. invalidate comes last so the redraw is requested only after both the
     * data and the cursor are set.
     */
    public void update(final int totalSegs, final int currentSegIndex, final List<AMapTrafficStatus> segTrafficStatus) {
        try {
            mDefaultTmcBarView.setData(segTrafficStatus, totalSegs);
            mDefaultTmcBarView.setCursorPos(currentSegIndex);
            mDefaultTmcBarView.invalidate();
        } catch (final Throwable e) {
            e.printStackTrace();
        }

    }
}
