/*
 * Lists the supported glasses types for manual pairing and runs a Bluetooth scan while the page is
 * visible. On creation it wires up the list, starts the scanning spinner, and resets the scan
 * helper's records and connecting flag. The view model then loads the types, and the observer
 * pushes each non-empty result into the adapter. Picking a type opens ManualScanActivity with that
 * type's product id, video URL and Bluetooth name. A scan starts on every resume; on pause it is
 * stopped only if the GMA device reports a connected state.
 */
package com.alibaba.ailabs.gma.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.genie.gma.business.databinding.ActivitySelectGlassesBinding;
import com.alibaba.ailabs.gma.mtop.model.SelectGlassesBean;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;

@Route(path = "wowai://gma_manual_add")
public class ManualConnectActivity extends BaseMvvmActivity<ActivitySelectGlassesBinding, SelectGlassesViewModel> {
    private static final String TAG = "GMA.SelectGlassesActivity";
    /**
     * Created in initView; the observer checks it for null before pushing data.
     */
    private SelectGlassesAdapter adapter;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        getBinding().ivBack.setOnClickListener(this::onBackClick);
        getBinding().rvContent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SelectGlassesAdapter(this, new ItemClickListener() {
            @Override
            public void onItemClick(@NonNull SelectGlassesBean bean) {
                LogUtils.d(TAG, "bean:" + bean);
                openManualScan(bean);
            }
        });
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.gma_drawable_item_decoration));
        getBinding().rvContent.addItemDecoration(itemDecoration);
        getBinding().rvContent.setAdapter(adapter);

        ImageView connectingProgress = findViewById(R.id.iv_scanning);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.gma_find_device_loading);
        connectingProgress.startAnimation(anim);
        // Resets the shared scan helper before onResume begins a scan, clearing its stored records
        // and marking no connection in progress.
        ScanDeviceHelper.getInstance(this).clearScanRecords();
        ScanDeviceHelper.getInstance(this).setConnecting(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // The result arrives through getGlassesTypes(), which observeData watches.
        getViewModel().getAllGlassesTypes();
    }

    @Override
    protected void observeData() {
        super.observeData();
        getViewModel().getGlassesTypes().observe(this, new Observer<ArrayList<SelectGlassesBean>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onChanged(ArrayList<SelectGlassesBean> selectGlassesBeans) {
                // An empty list is ignored, so the adapter keeps whatever it showed before; a
                // non-empty one replaces the data and refreshes the whole list.
                if (!selectGlassesBeans.isEmpty()) {
                    if (adapter != null) {
                        adapter.setData(selectGlassesBeans);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void openManualScan(@Nullable SelectGlassesBean bean) {
        Intent intent = new Intent(this, ManualScanActivity.class);
        // A null bean still opens the scan page, just without the three extras.
        if (bean != null) {
            intent.putExtra("key_pid", bean.getProductId());
            intent.putExtra("key_video_url", bean.getAddDeviceUrl());
            intent.putExtra("key_bt_name", bean.getBtName());
        }
        startActivity(intent);
    }

    private void onBackClick(View view) {
        // A tap that GmaUtils reports as a fast click is ignored, and the page stays open.
        if (GmaUtils.isFastClick()) {
            LogUtils.d(TAG, "fastClick return");
            return;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a scan through the shared helper each time the page comes to the front, passing a
        // null result callback.
        ScanDeviceHelper.getInstance(this).beginScan(WowApp.getApplication(), false, null,
                false, "ManualConnectActivity->startScan");
    }

    @Override
    protected void onPause() {
        super.onPause();
        BluetoothDeviceWrapper bluetoothDeviceWrapper = GMAServiceImpl.getInstance().getGmaBluetoothDevice();
        // The scan keeps running after pause unless GMAServiceImpl has a device whose state is
        // CONNECTED; a missing device or any other state only logs.
        if (bluetoothDeviceWrapper != null && bluetoothDeviceWrapper.getConnectionState() == LayerState.CONNECTED) {
            ScanDeviceHelper.getInstance(this).stopScan();
        } else {
            LogUtils.d(TAG, "onPause GMA device not connected");
        }
    }
}
