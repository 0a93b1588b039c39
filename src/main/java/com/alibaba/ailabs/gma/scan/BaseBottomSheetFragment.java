/*
 * Base class for the module's bottom-sheet dialogs: it takes a sheet height in dp and cancel and
 * hide flags in its constructor and applies them each time the fragment starts. onCreateDialog
 * builds a BottomSheetDialog with the module's style, and onStart then finds the sheet frame
 * inside that dialog, fixes its height, expands it and keeps its BottomSheetBehavior for
 * getBehavior. Every other lifecycle override calls super and logs. getBehavior returns null until
 * onStart has found the sheet view.
 */
package com.alibaba.ailabs.gma.scan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

public class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    private static final String TAG = "GMA.Bottom";

    /**
     * Sheet height in dp, converted to pixels in onStart; the default 0 is always replaced because
     * the only constructor sets it.
     */
    private int height = 0;

    private boolean cancelable = true;

    private boolean canceledOnTouchOutside = true;

    private boolean hideable = true;

    private BottomSheetBehavior<FrameLayout> sheetBehavior;

    /**
     * The only constructor takes arguments, so each subclass supplies a no-argument constructor
     * that forwards fixed values, which the system uses when it re-creates the fragment.
     */
    public BaseBottomSheetFragment(int height, boolean cancelable, boolean canceledOnTouchOutside, boolean hideable) {
        LogUtils.d(TAG, "BaseBottomSheetFragment");
        this.height = height;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.hideable = hideable;
    }

    /**
     * Static, so the dismiss lambda that calls it captures no reference to the fragment.
     */
    private static void handleDismiss(final DialogInterface dialogInterface) {
        LogUtils.d(TAG, "onDismiss");
    }

    /**
     * Stays null if onStart has not run yet or did not find the design_bottom_sheet view.
     */
    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return sheetBehavior;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtils.d(TAG, "onAttach");
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        LogUtils.d(TAG, "onAttachFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateDialog");
        // When not attached, the fallback is the library's default BottomSheetDialog without the
        // module style, so the cast in onStart still holds.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // The context check above keeps requireContext from throwing here.
        Dialog dialog = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialog);
        dialog.setOnDismissListener(dialogInterface -> {
            handleDismiss(dialogInterface);
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.d(TAG, "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart");
        // requireNonNull throws if no dialog exists at start; the soft keyboard is kept hidden
        // when the sheet appears.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // This cast relies on onCreateDialog returning a BottomSheetDialog on both of its paths.
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) getDialog();
        // Both flags are re-applied on every start, so values changed after creation would also
        // take effect here.
        bottomSheetDialog.setCancelable(cancelable);
        bottomSheetDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // design_bottom_sheet is the Material library's FrameLayout that hosts the content inside
        // the dialog.
        FrameLayout bottomSheet = bottomSheetDialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // Fix the sheet height (given in dp) and open it fully expanded
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) params;
            // Worked example: height 386 on a screen with density 3.0 gives 1158 px; the layout
            // params are changed in place.
            layoutParams.height = ConvertUtils.dp2px(this.requireContext(), height);
            sheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // Expanded so the sheet opens at full height instead of peeking; with hideable false
            // it cannot be dragged away.
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            sheetBehavior.setHideable(hideable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.d(TAG, "onViewStateRestored");
    }
}
