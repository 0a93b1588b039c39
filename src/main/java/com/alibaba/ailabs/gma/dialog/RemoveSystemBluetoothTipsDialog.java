/*
 * Shows a fixed bottom-sheet tip that carries no data of its own; the constructor passes 227 and
 * three false flags to the base sheet.
 */
package com.alibaba.ailabs.gma.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.scan.BaseBottomSheetFragment;

public class RemoveSystemBluetoothTipsDialog extends BaseBottomSheetFragment {
    private ImageView closeView;
    private TextView confirmView;

    public RemoveSystemBluetoothTipsDialog() {
        super(227,false,false,false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gma_dialog_remove_system_bluetooth_tips,container,false);
        bindViews(view);
        return view;
    }

    /**
     * Close and confirm behave the same: each only dismisses with state loss allowed, so a tap
     * after the host saved its state does not throw, and the caller cannot tell which one was
     * used.
     */
    private void bindViews(View view){
        closeView = view.findViewById(R.id.iv_close);
        confirmView = view.findViewById(R.id.tv_confirm);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

    }
}
