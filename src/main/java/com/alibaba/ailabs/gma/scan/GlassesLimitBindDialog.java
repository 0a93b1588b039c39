/*
 * Non-cancellable 204 dp bottom sheet shown when the binding limit is reached. The close icon and
 * the acknowledge button both dismiss the sheet and then call onConfirm, so the listener receives
 * the same callback for either choice.
 */
package com.alibaba.ailabs.gma.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.genie.gma.business.R;

public class GlassesLimitBindDialog extends BaseBottomSheetFragment {

    private static final String TAG = "GMA.GlassesLimitBindDialog";

    private IDialogClickListener clickListener;

    /**
     * Used when the system re-creates the dialog; the listener is not restored then, so clicks
     * only dismiss.
     */
    public GlassesLimitBindDialog() {
        super(204, false, false, false);
    }

    public GlassesLimitBindDialog(int height, boolean cancelable, boolean canceledOnTouchOutside, boolean hideable) {
        super(height, cancelable, canceledOnTouchOutside, hideable);
    }

    private void onCloseClicked(View view) {
        dismissAllowingStateLoss();
        if (clickListener != null) {
            clickListener.onConfirm();
        }
    }

    /**
     * Same effect as the close icon: dismiss first, then confirm.
     */
    private void onKnowClicked(View view) {
        dismissAllowingStateLoss();
        if (clickListener != null) {
            clickListener.onConfirm();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain iv_close and btn_know; a missing view makes this method throw.
        View view = inflater.inflate(R.layout.gma_dialog_glasses_limit_bind, container, false);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClicked(v));
        view.findViewById(R.id.btn_know).setOnClickListener(v -> onKnowClicked(v));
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

        void onConfirm();
    }
}
