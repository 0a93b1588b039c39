/*
 * Builds a dialog from a DialogConfiguration. onCreate inflates the shared layout and applies the
 * configured title, subtitle, backgrounds and two buttons, hiding each view whose text is empty. A
 * button click can dismiss the dialog first and then forwards to the configured listener. show
 * resizes the window to the full display after the base class has shown it. A null configuration
 * leaves the layout exactly as inflated.
 */
package com.alibaba.wow.translate.scan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wow.translate.R;

import java.lang.ref.WeakReference;

/**
 * 通用Dialog，只要负责装载参数和回调即可
 * 此Dialog如果不能满足业务需求，可以自行扩展，或者用自己定义的Dialog
 */
public class CommonDialog extends Dialog{

    private DialogConfiguration configuration;

    private TextView titleView;
    private TextView subtitleView;
    private Button okButton;
    private Button cancelButton;

    public CommonDialog(WeakReference<Activity> activity, DialogConfiguration configuration) {
        // A theme of 0 makes Dialog use the default dialog theme of the activity's context.
        this(activity, 0 , configuration);
    }

    public CommonDialog(WeakReference<Activity> activity, int theme, DialogConfiguration configuration) {
        super(activity.get(), theme);
        this.configuration = configuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_translate_common_dialog);
        // dialogView is the root container that receives backgroundResId.
        LinearLayout dialogView = (LinearLayout) findViewById(R.id.va_dialog_ll);
        titleView = (TextView) findViewById(R.id.va_dialog_title);
        subtitleView = (TextView) findViewById(R.id.va_dialog_subtitle);
        cancelButton = (Button) findViewById(R.id.va_dialog_cancel);
        okButton = (Button) findViewById(R.id.va_dialog_ok);
        View line = findViewById(R.id.va_dialog_line);
        if (configuration != null) {
            setCancelable(configuration.cancelable);
            if (!TextUtils.isEmpty(configuration.title))
                titleView.setText(configuration.title);
            else
                titleView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(configuration.subtitle))
                subtitleView.setText(configuration.subtitle);
            else
                subtitleView.setVisibility(View.GONE);

            // Backgrounds are replaced only when set, so null keeps the layout's own drawables and
            // a backgroundResId of 0 keeps the root background.
            if (configuration.positiveBackground != null)
                okButton.setBackgroundDrawable(configuration.positiveBackground);
            if (configuration.negativeBackground != null)
                cancelButton.setBackgroundDrawable(configuration.negativeBackground);
            if (configuration.backgroundResId != 0)
                dialogView.setBackgroundResource(configuration.backgroundResId);

            // An empty or null positive text hides the button together with the divider line.
            if (!TextUtils.isEmpty(configuration.positiveText)) {
                okButton.setText(configuration.positiveText);
                okButton.setTextColor(configuration.positiveTextColor);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal is requested before the listener runs; dismissOnClick is false
                        // unless the builder sets it.
                        if (configuration.dismissOnClick) {
                            dismiss();
                        }
                        if (configuration.positiveListener != null) {
                            configuration.positiveListener.onClick(v);
                        }
                    }
                });
            } else {
                okButton.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(configuration.negativeText)) {
                cancelButton.setText(configuration.negativeText);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (configuration.dismissOnClick) {
                            dismiss();
                        }
                        if (configuration.negativeListener != null) {
                            configuration.negativeListener.onClick(v);
                        }
                    }
                });
                // The text color comes from setNegativeButton; if it was never set, it is 0, a
                // fully transparent color.
                cancelButton.setTextColor(configuration.negativeTextColor);
            }else {
                cancelButton.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            // This flag can only add hiding: a missing button already hides the line, whatever the
            // flag says.
            if (configuration.hideDivider) {
                line.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        // Because this runs after super.show(), each call resizes the shown window to the
        // display's full width and height.
        WindowManager windowManager = dialogWindow.getWindowManager();
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();  //获取对话框当前的参数值
        attributes.width = display.getWidth();    //宽度设置为全屏
        attributes.height = display.getHeight();
        dialogWindow.setAttributes(attributes);
    }
}
