/*
 * Non-cancellable 360 dp bottom sheet shown when the glasses are already bound. The close icon
 * dismisses the sheet and then calls onConfirm. The reset button ignores rapid repeat taps, calls
 * onConfirm, dismisses the sheet and opens the factory-reset page through the router. The listener
 * cannot tell which of the two paths was taken.
 */
package com.alibaba.ailabs.gma.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.router.ORouter;

public class GlassesHasBindDialog extends BaseBottomSheetFragment {

    private static final String TAG = "GMA.GlassesHasBindDialog";
    /**
     * Page opened through ORouter when the user chooses to reset the device.
     */
    private static final String RESET_URL = "https://pages.example/factory-reset/index?env=pre&version=0.0.2&nav_bar=false";

    private IDialogClickListener clickListener;

    public GlassesHasBindDialog() {
        super(360, false, false, false);
    }

    public GlassesHasBindDialog(int height, boolean cancelable, boolean canceledOnTouchOutside, boolean hideable) {
        super(height, cancelable, canceledOnTouchOutside, hideable);
    }

    /**
     * Dismissal happens before the callback, so the listener runs while the dismiss is already
     * requested.
     */
    private void onCloseClicked(View view) {
        dismissAllowingStateLoss();
        if (clickListener != null) {
            clickListener.onConfirm();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gma_dialog_glasses_has_bind, container, false);
        // If a view is missing, the exception is only logged and the view is returned without some
        // of its click listeners.
        try {
            view.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClicked(v));
            view.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that GmaUtils.isFastClick reports as rapid repeats are dropped, so the
                    // reset page is not opened twice.
                    if (GmaUtils.isFastClick()) {
                        LogUtils.d(TAG, "fastClick return");
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onConfirm();
                    }
                    dismissAllowingStateLoss();
                    ORouter.with(requireContext()).open(RESET_URL);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "e:" + e.getMessage());
        }
        return view;
    }

    /**
     * 设置点击事件监听
     */
    public void setClickListener(IDialogClickListener listener) {
        clickListener = listener;
    }

    /**
     * 弹窗回调
     */
    public interface IDialogClickListener {

        /**
         * Called on both the close and the reset paths.
         */
        void onConfirm();
    }

}
