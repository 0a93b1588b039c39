/*
 * A bottom sheet that offers either a Wi-Fi option or a QR-code option, chosen by the
 * constructor's type argument, plus a button that only dismisses. Picking an option dismisses the
 * sheet first and then reports 1 for Wi-Fi or 2 for QR to the callback registered through
 * setCallBack. If no callback has been set by then, the choice just closes the sheet.
 */
package com.alibaba.ailabs.gma.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.genie.gma.business.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BotmChengeNetWorkDialog extends BottomSheetDialog {
    private View contentView;
    private TextView wifiButton;
    private TextView qrButton;
    private TextView cleanButton;

    private BotmChengeNetWorkCallBack callBack;

    /**
     * 创建底部弹窗
     *
     * @param context
     * @param type    为 1 时只显示扫码选项，否则只显示 Wi-Fi 选项
     */
    public BotmChengeNetWorkDialog(@NonNull Context context, int type) {
        super(context, R.style.tgDeviceDialogTheme);
        setCancelable(false);
        // Touching outside the sheet dismisses it.
        setCanceledOnTouchOutside(true);
        // Inflated with no parent; setContentView then supplies full-width, wrap-height layout
        // params.
        contentView = LayoutInflater.from(context).inflate(R.layout.gma_botm_chenge_net_work_dialog_layout, null);
        setContentView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        wifiButton = findViewById(R.id.botm_chenge_dialog_wifi);
        qrButton = findViewById(R.id.botm_chenge_dialog_qr);
        cleanButton = findViewById(R.id.botm_chenge_dialog_clean);

        // Only type 1 hides Wi-Fi; any other value, such as 0 or 2, hides the QR option, so
        // exactly one option is shown alongside the dismiss button.
        if (type == 1) {
            wifiButton.setVisibility(View.GONE);
        } else {
            qrButton.setVisibility(View.GONE);
        }

        // 初始化点击事件
        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback runs.
                dismiss();
                if (callBack != null) {
                    callBack.onOptionSelected(1);
                }
            }
        });
        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callBack != null) {
                    callBack.onOptionSelected(2);
                }
            }
        });
        // The dismiss button closes the sheet without notifying the callback.
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    // 定义一个回调接口
    public interface BotmChengeNetWorkCallBack {
        /**
         * option is 1 from the Wi-Fi button and 2 from the QR button; no other values are sent.
         */
        void onOptionSelected(int option);
    }

    // 设置回调监听器
    public void setCallBack(BotmChengeNetWorkCallBack callBack) {
        // Can be called at any time, because the click handlers read the field when a click
        // happens.
        this.callBack = callBack;
    }

}
