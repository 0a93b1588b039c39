/*
 * A text button, hidden until showTorch, whose label names the action a click would take. Clicks
 * only notify the listener; the shown state changes when the owner calls showTorchState, and
 * resetState returns state and visibility to what construction sets.
 */
package com.alipay.scansdkdemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The torch button of the scan screen: shown in dark scenes, tells its on/off state. */
public class TorchView extends TextView implements View.OnClickListener {
    public interface OnTorchClickListener {
        void onTorchStateSwitch();
    }

    private OnTorchClickListener listener;
    private boolean torchOn;

    public TorchView(Context context) {
        this(context, null);
    }

    public TorchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        showTorchState(false);
        setVisibility(GONE);
    }

    public void setOnTorchClickListener(OnTorchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTorchStateSwitch();
        }
    }

    public void showTorch() {
        setVisibility(VISIBLE);
    }

    public void showTorchState(boolean on) {
        torchOn = on;
        setText(on ? "Torch off" : "Torch on");
        // The selected state mirrors on, so a state-list background can draw the lit look.
        setSelected(on);
    }

    /** Torch off and button hidden. */
    public void resetState() {
        showTorchState(false);
        setVisibility(GONE);
    }

    /**
     * Reports the last state passed to showTorchState, not the device's torch.
     */
    public boolean isTorchOn() {
        return torchOn;
    }
}
