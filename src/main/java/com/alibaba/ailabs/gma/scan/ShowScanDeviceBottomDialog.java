/*
 * Shows a bottom-anchored dialog that offers scanned devices for connection. It switches between a
 * single-device card and a list. The constructor inflates the layout, wires the buttons and calls
 * updateView, which reloads devices from ScanDeviceHelper through loadDevices and fills one of the
 * two views. show reloads again and opens the window only when some device has position 0 or 1.
 * Connecting from the card button or a list item dismisses first and then hands the bean to
 * ScanDeviceHelper. Cancel, back and ignore all call closeDialog(true), which records an ignored
 * id when exactly one device was counted; each close then sets position 5 on the candidates.
 */
package com.alibaba.ailabs.gma.scan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.baserecyclerview.adapter.BaseAdapter;
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ShowScanDeviceBottomDialog implements View.OnClickListener, BaseAdapter.OnItemClickListener, DialogInterface.OnCancelListener {
    private final static String TAG = "ShowScanDeviceBottomTag";

    private AlertDialog dialog;
    private Context context;
    private LinearLayout singleDeviceLayout;
    private CheckBox blackCheckBox;
    private TextView titleView;
    private TextView tipView;
    private ImageView deviceImage;
    private TextView connectButton;
    private TextView ignoreButton;
    private RecyclerView recyclerView;
    private ScanDeviceAdapter adapter;
    /**
     * Comes from the Builder and may be null; closeDialog calls it on each close, always passing
     * null rather than this dialog.
     */
    private OnClickListener callback;
    /**
     * The adapter gets this list once, so updateView refills it in place instead of replacing it;
     * onItemClick reads it by the clicked position.
     */
    private List<ScanDeviceBean> displayDevices;
    /**
     * Rebuilt as a new list by every loadDevices call and holds only beans at position 0 or 1.
     */
    private List<ScanDeviceBean> candidateDevices;
    /**
     * Set to the first candidate when the counted total is 1; the connect button and the ignore
     * path both use it.
     */
    private ScanDeviceBean selectedDevice;
    /**
     * Sum over the candidates of getCount(), with 0 counted as 1, so a bean with count 3 plus a
     * bean with count 0 gives 4.
     */
    private int deviceCount = 0;
    private boolean hasSingleDevice;
    private boolean hasMultipleDevices;

    /**
     * Called back when the dialog closes.
     */
    public interface OnClickListener {
        void onResult(ShowScanDeviceBottomDialog dialog);
    }

    @Override
    public void onItemClick(View view, int position) {
        dismiss();
        if (displayDevices.get(position) != null) {
            ScanDeviceBean bean = displayDevices.get(position);
            if (bean.getModel() != null) {
                if (bean.getModel().getInfo() != null) {
                    ScanDeviceHelper.getInstance(context).connectDevice(bean);
                }
            }
        }

    }

    /**
     * Collects the context and an optional callback; build passes the builder itself to the
     * private constructor.
     */
    public static class Builder {
        private Context context;
        private OnClickListener callback;

        public Builder(Context context) {
            this.context = context;
        }

        public ShowScanDeviceBottomDialog build() {
            return new ShowScanDeviceBottomDialog(this);
        }

        public Context getContext() {
            return context;
        }

        public OnClickListener getCallback() {
            return callback;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCallback(OnClickListener callback) {
            this.callback = callback;
            return this;
        }
    }

    /**
     * With no builder or context it returns early and leaves the dialog and all views null, so a
     * later show does nothing; otherwise the inflated layout must contain every id looked up
     * below.
     */
    private ShowScanDeviceBottomDialog(Builder builder) {
        if (builder == null || builder.getContext() == null) {
            return;
        }
        this.dialog = new AlertDialog.Builder(builder.context).create();

        final View view = LayoutInflater.from(builder.context).inflate(R.layout.gma_scan_device_bottom_dialog, null);
        this.dialog.setView(view);
        this.context = builder.getContext();

        singleDeviceLayout = view.findViewById(R.id.ll_single_device);
        blackCheckBox = view.findViewById(R.id.cb_black);
        titleView = view.findViewById(R.id.tv_title);
        tipView = view.findViewById(R.id.tv_device_tip_desc);
        deviceImage = view.findViewById(R.id.iv_device_img);
        connectButton = view.findViewById(R.id.tv_connect);
        ignoreButton = view.findViewById(R.id.tv_ignore);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        callback = builder.getCallback();
        // Touching outside or pressing back cancels the dialog, and onCancel treats that as an
        // ignore.
        dialog.setOnCancelListener(this);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss sets position 5 on every candidate first; the selected device is then
                // connected and given position 3, so for that bean the later value wins.
                ShowScanDeviceBottomDialog.this.dismiss();
                //连接当前设备
                ScanDeviceHelper.getInstance(context).connectDevice(selectedDevice);
                selectedDevice.setPosition(3);
            }
        });
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忽略当前设备
                ShowScanDeviceBottomDialog.this.closeDialog(true);
            }
        });
        // The back icon uses this class's onClick, which closes the dialog the same way as ignore.
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        //设置dialog动画效果
        dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        //设置dialog弹出窗口背景为透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击窗口外部时取消dialog
        dialog.setCanceledOnTouchOutside(true);

        // Fills the views once at construction; show reloads the list but does not call this
        // again.
        updateView();
    }

    public void dismiss() {
        closeDialog(false);
    }

    /**
     * Single close path: dismiss, notify the callback, optionally record an ignore, then mark the
     * candidates. Any exception is only logged, so a failure partway skips the remaining steps.
     */
    public void closeDialog(boolean isIgnore) {
        try {
            if (dialog != null) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onResult(null);
                }
            }
            if (isIgnore) {
                // Only a single counted device is recorded as ignored; with several devices,
                // ignore just closes the dialog.
                if (deviceCount == 1) {
                    selectedDevice = candidateDevices.get(0);
                    String deviceId = selectedDevice.getModel().getDeviceId();
                    String deviceMac = resolveMac(selectedDevice);
                    // Falls back to the resolved MAC when the model has no device id.
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = deviceMac;
                    }
                    ScanDeviceHelper.getInstance(context).addIgnoredMac(deviceId, 1);
                }
            }
            // Runs on every close, whether ignored or not; position 5 keeps these beans out of the
            // next loadDevices filter, which accepts only 0 or 1.
            for (ScanDeviceBean bean : candidateDevices) {
                bean.setPosition(5);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }


    /**
     * Resets both flags and reloads the candidates; it returns without showing anything when none
     * qualify.
     */
    public void show() throws Throwable {
        this.hasSingleDevice = false;
        this.hasMultipleDevices = false;
        if (dialog != null) {
            loadDevices();
            if (candidateDevices == null || candidateDevices.size() == 0) {
                return;
            }
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is the screen width minus 24dp; for example, a 1080px screen at density 3
            // gives 1080 - 72 = 1008px.
            params.width = DisplayMetrics.getwidthPixels(dialog.getContext().getResources().getDisplayMetrics()) - ConvertUtils.dp2px(dialog.getContext(), 24.0F);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }


    /**
     * Reloads the candidates and chooses between the card and the list by the counted total, not
     * by the number of beans.
     */
    public void updateView() {
        loadDevices();
        // With no qualifying device the dialog closes without an ignore.
        if (candidateDevices.size() == 0) {
            dismiss();
            return;
        }
        deviceCount = 0;
        for (ScanDeviceBean bean : candidateDevices) {
            if (bean == null) {
                continue;
            }
            if (!(bean.getPosition() == 0 || bean.getPosition() == 1)) {
                continue;
            }
            deviceCount = deviceCount + (bean.getCount() == 0 ? 1 : bean.getCount());
        }
        // A single bean whose count is 2 takes the list path; the card shows only the first
        // candidate.
        if (deviceCount == 1) {
            selectedDevice = candidateDevices.get(0);
            singleDeviceLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            DiscoverDeviceModel model = candidateDevices.get(0).getModel();
            // Without a model or info, the card is already visible but stays unfilled.
            if (model == null) {
                return;
            }
            if (model.getInfo() == null) {
                return;
            }

            // The checkbox is hidden when isDefaultSwitch is true.
            blackCheckBox.setVisibility(model.getInfo().isDefaultSwitch() ? View.GONE : View.VISIBLE);
            titleView.setText(String.format(context.getString(R.string.gma_home_dialog_title_one_tip), model.getInfo().getProductName()));
            if (!TextUtils.isEmpty(model.getInfo().getAnimatedIcon())) {
                // A .gif URL goes through Glide's GIF loader; any other animated icon loads as a
                // plain image, and the static icon is used only when no animated icon is set.
                if (model.getInfo().getAnimatedIcon().endsWith(".gif")) {
                    Glide.with(context).asGif().load(model.getInfo().getAnimatedIcon()).into(deviceImage);
                } else {
                    Glide.with(context).load(model.getInfo().getAnimatedIcon()).into(deviceImage);
                }
            } else if (!TextUtils.isEmpty(model.getInfo().getIcon())) {
                Glide.with(context).load(model.getInfo().getIcon()).into(deviceImage);
            }
            // 该产品不显示提示信息
            if (model.getInfo().getCommonProductId() == 0x1884L) {
                tipView.setText(" ");
            } else {
                // Any source type containing VOICE selects the voice tip.
                if (!TextUtils.isEmpty(model.getInfo().getProductSourceType())
                        && model.getInfo().getProductSourceType().contains("VOICE")) {
                    tipView.setText(context.getString(R.string.gma_connect_voice_tip));
                } else {
                    tipView.setText(context.getString(R.string.gma_connect_devices_tip));
                }
            }
        } else {
            // The default tip is set first and may then be blanked, based on the first candidate's
            // product id.
            tipView.setText(context.getString(R.string.gma_connect_devices_tip));
            DiscoverDeviceModel model = candidateDevices.get(0).getModel();
            if (model != null) {
                if (model.getInfo() != null) {
                    if (model.getInfo().getCommonProductId() == 0x1884L) {
                        tipView.setText(" ");
                    }
                }
            }

            // The title takes the counted total, for example 4 in the case above.
            titleView.setText(String.format(context.getString(R.string.gma_home_dialog_title_two_tip), deviceCount));
            singleDeviceLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // After the first pass, later calls only refill this list and notify the adapter.
            if (displayDevices == null) {
                displayDevices = new ArrayList<ScanDeviceBean>(candidateDevices.size());
            } else {
                displayDevices.clear();
            }
            displayDevices.addAll(candidateDevices);
            if (adapter == null) {
                adapter = new ScanDeviceAdapter(context, R.layout.gma_scan_device_show_bottom_dialog_item, displayDevices);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Asks the helper for its list with true and keeps only beans at position 0 or 1; a null list
     * from the helper yields an empty list, not null.
     */
    private void loadDevices() {
        ScanDeviceHelper scanDeviceHelper = ScanDeviceHelper.getInstance(context);
        List<ScanDeviceBean> allDevices = scanDeviceHelper.getScanDeviceList(true);
        candidateDevices = new ArrayList<>();
        if (allDevices != null) {
            for (ScanDeviceBean bean : allDevices) {
                new StringBuilder().append("mac = ").append(resolveMac(bean)).append("；bean.getState()=").append(bean.getPosition());
                if (bean.getPosition() == 0 || bean.getPosition() == 1) {
                    candidateDevices.add(bean);
                }
            }
        }
    }

    /**
     * Tries the model's MAC, then the info's MAC, then the Bluetooth device address; returns null
     * when there is no model or none of these sources is available.
     */
    private String resolveMac(ScanDeviceBean bean) {
        if (bean.getModel() != null) {
            if (!TextUtils.isEmpty(bean.getModel().getMac())) {
                return bean.getModel().getMac();
            }
            if (bean.getModel().getInfo() != null) {
                if (!TextUtils.isEmpty(bean.getModel().getInfo().getMac())) {
                    return bean.getModel().getInfo().getMac();
                }
            }
            if (bean.getModel().getDevice() != null) {
                return bean.getModel().getDevice().getAddress();
            }
        }
        return null;
    }

    /**
     * Prefers the info's product key and falls back to the net config id; selectedDevice and its
     * model must be set before calling.
     */
    private String resolveProductKey() {

        if (selectedDevice.getModel().getInfo() != null
                && !TextUtils.isEmpty(selectedDevice.getModel().getInfo().getProductKey())) {
            return selectedDevice.getModel().getInfo().getProductKey();
        }
        if (selectedDevice.getModel().getInfo() != null
                && !TextUtils.isEmpty(selectedDevice.getModel().getInfo().getNetConfigId())) {
            return selectedDevice.getModel().getInfo().getNetConfigId();
        }
        return null;
    }

    /**
     * Sets hasSingleDevice for exactly one candidate and hasMultipleDevices otherwise, including
     * zero; the flags only go from false to true until show resets them.
     */
    private void updateFlags() {
        if (candidateDevices.size() == 1) {
            if (!hasSingleDevice) {
                hasSingleDevice = true;
            }
        } else if (!hasMultipleDevices) {
            hasMultipleDevices = true;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        closeDialog(true);
    }

    @Override
    public void onClick(View v) {
        closeDialog(true);
    }

}
