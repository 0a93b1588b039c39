/*
 * Builds its layout in code from a PermissionDialogConfiguration: a column with the title, the
 * subtitle, and an end-aligned row of negative and positive buttons. An empty title or button text
 * hides that view. Each button closes the dialog before it calls its listener. A cancel calls the
 * negative listener with the root view, and touches outside do nothing.
 */
package com.alibaba.wow.permission.intercept.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Explanation dialog shown before a permission request: title, text and two buttons. A button
 * closes the dialog and runs its action; back counts as the negative button.
 */
public class PermissionDialog extends Dialog {

    private final PermissionDialogConfiguration configuration;

    public PermissionDialog(Context context, int themeResId, PermissionDialogConfiguration configuration) {
        super(context, themeResId);
        this.configuration = configuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, dp(12));

        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setText(configuration.getTitle());
        // The title is hidden when it is null or empty, but the subtitle is always shown.
        title.setVisibility(TextUtils.isEmpty(configuration.getTitle()) ? View.GONE : View.VISIBLE);
        root.addView(title);

        TextView subtitle = new TextView(context);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subtitle.setPadding(0, dp(10), 0, dp(10));
        subtitle.setText(configuration.getSubtitle());
        root.addView(subtitle);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        // Because of this order, negative sits to the left of positive in the end-aligned row.
        buttons.addView(button(configuration.getNegativeText(), configuration.getNegativeListener()));
        buttons.addView(button(configuration.getPositiveText(), configuration.getPositiveListener()));
        root.addView(buttons);

        setContentView(root);
        // Only touches outside are blocked. Back still cancels, which runs the cancel listener
        // below.
        setCanceledOnTouchOutside(false);
        // Cancelling already closes the dialog, so this listener only forwards to the negative
        // listener, passing the root view rather than a button.
        setOnCancelListener(d -> {
            View.OnClickListener negative = configuration.getNegativeListener();
            if (negative != null) {
                negative.onClick(root);
            }
        });
    }

    private Button button(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            // Dismissed first, so a listener that opens another dialog or the settings page runs
            // with this dialog already closed.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return button;
    }

    private int dp(int value) {
        // Rounded to the nearest pixel: 20 dp at density 2.75 gives 55 px, and 12 dp at 1.5 gives
        // 18 px.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
