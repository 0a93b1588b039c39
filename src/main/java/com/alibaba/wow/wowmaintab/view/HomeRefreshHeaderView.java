/*
 * Pull-to-refresh header that shows an animated image loaded with Glide. The constructor inflates
 * layout_home_refresh_header into this view and starts with the pull-down image. onStateChanged
 * swaps to the loading image once the user releases to refresh, and back to the pull-down image
 * when the refresh layout returns to RefreshState.None.
 */
package com.alibaba.wow.wowmaintab.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.wow.wowmaintab.R;
import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class HomeRefreshHeaderView extends SimpleComponent implements RefreshHeader {

    private static final String TAG = "HomeRefreshHeaderView";

    // region field

    private final ImageView gifView;

    // endregion

    // region function

    public HomeRefreshHeaderView(Context context) {
        this(context, null);
    }

    public HomeRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_home_refresh_header, this);
        gifView = findViewById(R.id.gif_view);

        Glide.with(getContext()).load(R.drawable.gif_pull_down).into(gifView);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // If the host context is an Activity that is finishing or destroyed, no new Glide load is
        // started. Contexts that are not an Activity skip this check.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // Only the exact ReleaseToRefresh to RefreshReleased step switches to loading. Any other
        // change that does not end in None keeps the current image.
        if (oldState == RefreshState.ReleaseToRefresh && newState == RefreshState.RefreshReleased) {
            Glide.with(getContext()).load(R.drawable.gif_pull_loading).into(gifView);
        } else if (newState == RefreshState.None) {
            Glide.with(getContext()).load(R.drawable.gif_pull_down).into(gifView);
        }
    }

    // endregion
}
