/*
 * RecyclerView adapter for scan results, backed by a caller-owned CopyOnWriteArrayList of
 * ScanDeviceBean. Each row shows a name, picked from a per-MAC rename in shared preferences or
 * from the product name plus the last four MAC characters, and an icon loaded with Glide as a GIF
 * or a still image. The row background shows the bean's selected flag. A tap passes the bean and
 * position to the ItemClickListener, then selectItem marks only that bean as selected and rebinds
 * every row. setDevices swaps the list without notifying RecyclerView, so the caller has to
 * trigger a refresh.
 */
package com.alibaba.ailabs.gma.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.scan.ScanDeviceBean;
import com.alibaba.ailabs.gma.scan.mtop.DeviceProductInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.bumptech.glide.Glide;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ScanResultViewHolder> {
    private static final String TAG = "GMA.ScanResultAdapter";
    /**
     * The caller's list is held by reference, so selection flags written here are visible to the
     * caller and any later changes to the list show up after the next notify.
     */
    private CopyOnWriteArrayList<ScanDeviceBean> devices;
    /**
     * Holds local rename names keyed by MAC address string.
     */
    private SharedPreferences preferences =
            WowApp.getApplication().getSharedPreferences("wow_data", Context.MODE_PRIVATE);
    private ItemClickListener itemClickListener;
    /**
     * Used for Glide; it is null with the one-argument constructor until the first
     * onCreateViewHolder fills it from the parent.
     */
    private Context context;
    private static final String DEFAULT_ICON_URL = "https://img.example/images/default_device_icon.png";

    public ScanResultAdapter(CopyOnWriteArrayList<ScanDeviceBean> scanResults, Context context) {
        devices = scanResults;
        this.context = context;
    }

    public ScanResultAdapter(CopyOnWriteArrayList<ScanDeviceBean> scanResults) {
        devices = scanResults;
    }

    public interface ItemClickListener {
        void onItemClick(ScanDeviceBean bean, int position);
    }

    private void selectItem(int position) {
        // Keeps at most one bean selected; an out-of-range position selects nothing, but all rows
        // are still rebound.
        if (devices != null && devices.size() > position) {
            for (ScanDeviceBean bean : devices) {
                bean.setSelected(false);
            }
            devices.get(position).setSelected(true);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScanResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gma_item_scan_result, parent, false);
        return new ScanResultViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ScanResultViewHolder holder, int position) {
        try {
            // If the list shrank since layout, get throws, and the catch below logs it and leaves
            // the row's previous content.
            ScanDeviceBean bean = devices.get(position);
            if (bean != null) {
                DeviceProductInfo info = bean.getModel().getInfo();
                // Rows whose model has no product info are cleared and get no name or click handler.
                if (info == null) {
                    holder.deviceName.setText("");
                    holder.itemView.setBackgroundResource(R.drawable.gma_item_scan_result_bg_normal);
                    holder.itemView.setOnClickListener(null);
                    // Cancels any pending Glide load so a recycled row does not receive a late
                    // icon meant for another bean.
                    Glide.with(context).clear(holder.icon);
                    holder.icon.setImageResource(R.mipmap.gma_find_device);
                    return;
                }
                //设备名称
                String productName = info.getProductName();
                //mac 地址
                String macAddress = info.getMac();
                //gif地址
                String animatedIcon = info.getAnimatedIcon();
                //icon地址
                String icon = info.getIcon();
                // Name priority is the local rename first, then the product name plus the last
                // four MAC characters. Example: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" and
                // then "Name EEFF". With four or fewer characters, the product name is shown
                // alone. With a null MAC, the product name is shown alone.
                if (macAddress != null) {
                    //优先读取本地设备的重命名
                    String deviceName = preferences.getString(macAddress, "");
                    LogUtils.d(TAG, "localDeviceName:" + deviceName);
                    //使用mac地址后四位
                    if (TextUtils.isEmpty(deviceName)) {
                        String macWithoutColons = macAddress.replace(":", "");
                        String lastFourDigits = "";
                        // Example: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", and the last four
                        // characters "EEFF" follow the product name.
                        if (macWithoutColons.length() > 4) {
                            lastFourDigits = macWithoutColons.substring(macWithoutColons.length() - 4);
                        }
                        if (!TextUtils.isEmpty(lastFourDigits)) {
                            holder.deviceName.setText(productName + " " + lastFourDigits);
                        } else {
                            holder.deviceName.setText(productName);
                        }
                    } else {
                        holder.deviceName.setText(deviceName);
                    }
                } else {
                    holder.deviceName.setText(productName);
                }
                if (bean.isSelected()) {
                    holder.itemView.setBackgroundResource(R.drawable.gma_item_scan_result_bg_selected);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.gma_item_scan_result_bg_normal);
                }
                // The click handler reads the position from this tag, so it reflects the most
                // recent bind of this row.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        if (itemClickListener != null) {
                            // The listener runs before selectItem, so it sees the selection flags
                            // as they were before this tap.
                            itemClickListener.onItemClick(bean, position);
                        }
                        selectItem(position);
                    }
                });
                //icon图标
                String iconUrl = DEFAULT_ICON_URL;
                // A null or empty icon falls back to DEFAULT_ICON_URL.
                if (icon != null && !TextUtils.isEmpty(icon)) {
                    iconUrl = icon;
                }
                // GIF detection goes only by a lowercase ".gif" URL suffix; any other URL,
                // animated or not, loads as a still image.
                if (iconUrl.endsWith(".gif")) {
                    //加载gif
                    Glide.with(context).asGif().load(iconUrl)
                            .placeholder(R.mipmap.gma_find_device)
                            .error(R.mipmap.gma_find_device)
                            .into(holder.icon);
                } else {
                    //加载图片
                    Glide.with(context).load(iconUrl)
                            .placeholder(R.mipmap.gma_find_device)
                            .error(R.mipmap.gma_find_device)
                            .into(holder.icon);
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "onBindViewHolder error:" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return devices == null ? 0 : devices.size();
    }

    public void setDevices(CopyOnWriteArrayList<ScanDeviceBean> scanResults) {
        // No notify call here; the caller must call notifyDataSetChanged or a similar method for
        // the new list to appear.
        this.devices = scanResults;
    }

    /**
     * Caches the icon and name views looked up once per inflated row.
     */
    public static class ScanResultViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView deviceName;

        public ScanResultViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            deviceName = itemView.findViewById(R.id.tv_device_name);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        // Replaces any previous listener; null disables click callbacks, but taps still change the
        // selection.
        this.itemClickListener = itemClickListener;
    }

}
