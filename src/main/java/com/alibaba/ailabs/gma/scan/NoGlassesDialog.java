/*
 * Bottom sheet fragment that inflates its layout and forwards taps on its close, solve-tips and
 * retry views to one optional listener. With no listener set, the taps do nothing. The default
 * constructor fixes the preferred height and turns every base-sheet flag off. The other
 * constructor passes the caller's values straight to the base sheet.
 */
package com.alibaba.ailabs.gma.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.genie.gma.business.R;

public class NoGlassesDialog extends BaseBottomSheetFragment {
    private IDialogClickListener clickListener;

    public NoGlassesDialog() {
        // 300 * 1.06 is 318.0 as a double, so the cast passes 318 as the preferred height. The
        // three false flags make the sheet not cancelable, not cancelled by outside touches, and
        // not hideable.
        super((int) (300 * 1.06), false, false, false);
    }

    public NoGlassesDialog(int preferedHeight, boolean cancelable, boolean canceledOnTouchOutside, boolean isHideable) {
        super(preferedHeight, cancelable, canceledOnTouchOutside, isHideable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, because the fragment adds the
        // view returned from onCreateView itself.
        View view = inflater.inflate(R.layout.gma_dialog_no_glasses, container, false);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.btn_solve_tips).setOnClickListener(this::onSolveTipsClick);
        view.findViewById(R.id.tv_retry).setOnClickListener(this::onRetryClick);
        return view;
    }

    private void onCloseClick(View view) {
        if (clickListener != null) {
            clickListener.onClose();
        }
    }

    private void onSolveTipsClick(View view) {
        if (clickListener != null) {
            clickListener.onSolveTips();
        }
    }

    private void onRetryClick(View view) {
        if (clickListener != null) {
            clickListener.onRetry();
        }
    }

    /**
     * Each click handler reads this field at tap time, so the listener may be set before or after
     * the view is created. Passing null silences all three controls.
     */
    public void setClickListener(IDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface IDialogClickListener {
        void onClose();

        void onSolveTips();

        void onRetry();
    }
}
