/*
 * Binds each ScanDeviceBean to a list row. The row shows the product name, a count badge visible
 * only when the count is above 1, and an icon loaded with Glide when an icon URL is present.
 */
package com.alibaba.ailabs.gma.scan;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.baserecyclerview.adapter.BaseAdapter;
import com.alibaba.ailabs.gma.baserecyclerview.adapter.BaseAdapterHelper;
import com.bumptech.glide.Glide;

import java.util.List;

public class ScanDeviceAdapter extends BaseAdapter<ScanDeviceBean> {

    public ScanDeviceAdapter(Context ctx, int layoutResId, List<ScanDeviceBean> scanDeviceBeans) {
        super(ctx, layoutResId, scanDeviceBeans);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ScanDeviceBean item) {
        DiscoverDeviceModel model = item.getModel();
        // When the model or its info is missing, no view in the row is set.
        if (model != null && model.getInfo() != null) {
            helper.setText(R.id.va_device_discover_name_tv, model.getInfo().getProductName());
            helper.setVisible(R.id.tv_count, item.getCount() > 1);
            // The count text is written even when the badge is hidden, for example "1" on a hidden
            // badge.
            helper.setText(R.id.tv_count, String.valueOf(item.getCount()));
            // With an empty icon URL, no image load is started for this row.
            if (!TextUtils.isEmpty(model.getInfo().getIcon())) {
                Glide.with(context).load(model.getInfo().getIcon()).into(helper.getImageView(R.id.va_device_discover_iv));
            }
        }
    }
}
