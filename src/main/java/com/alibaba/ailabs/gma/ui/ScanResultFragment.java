/*
 * Shows the devices found by a scan in a vertical list under a looping scanning animation, and
 * passes the user's choice and connect taps to the hosting ManualScanActivity. The host pushes
 * each new result list through updateDeviceList. That method marks the entry at the remembered
 * selectedIndex as selected, reports it to the host and hands the list to the adapter. Tapping a
 * row updates selectedIndex, so the same position stays selected on later refreshes. The adapter
 * exists only between onCreateView and onDestroyView; lists pushed outside that window still
 * update the selection but skip the adapter.
 */
package com.alibaba.ailabs.gma.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.scan.ScanDeviceBean;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.NetworkUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScanResultFragment extends Fragment {

    private static final String TAG = "GMA.ScanResultFragment";

    private RecyclerView recyclerView;
    private TextView connectButton;
    private ScanResultAdapter adapter;
    /**
     * Position of the chosen row, applied again to every list passed to updateDeviceList; it
     * starts at 0, so the first device in the first list is picked by default.
     */
    private int selectedIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.gma_fragment_scan_result, container, false);
        initViews(root);
        return root;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews(@NonNull View root) {
        recyclerView = root.findViewById(R.id.rv_content);
        connectButton = root.findViewById(R.id.btn_connect);
        ImageView ivScanning = root.findViewById(R.id.iv_scanning);
        Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.gma_find_device_loading);
        ivScanning.startAnimation(animation);

        connectButton.setOnClickListener(this::onConnectClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.gma_drawable_item_decoration));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter starts with an empty list; rows appear only once updateDeviceList supplies
        // results.
        CopyOnWriteArrayList<ScanDeviceBean> uiModelList = new CopyOnWriteArrayList<>();
        adapter = new ScanResultAdapter(uiModelList, requireContext());
        adapter.setItemClickListener(new ScanResultAdapter.ItemClickListener() {
            // 选中设备
            @Override
            public void onItemClick(ScanDeviceBean deviceBean, int position) {
                // Storing the position keeps this row selected on later refreshes; the host is
                // told only when the fragment sits in a ManualScanActivity, otherwise the tap just
                // changes the index.
                selectedIndex = position;
                if (getActivity() instanceof ManualScanActivity) {
                    ((ManualScanActivity) getActivity()).onItemClick(deviceBean);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void navigateToFailNetworkPage(){
        Intent intent = new Intent();
        intent.setClass(requireContext(), BindGlassesFailNetworkActivity.class);
        startActivity(intent);
    }

    // 点击连接
    private void onConnectClick(@NonNull View v) {
        // Repeated taps are dropped here, before any network check or connect request.
        if (GmaUtils.isFastClick()) {
            LogUtils.d(TAG, "fastClick return");
            return;
        }
        // Without a network connection the user is sent to the failure page and no connection
        // attempt starts; isAdded is checked first because requireActivity throws when the
        // fragment is detached.
        if(isAdded() && !NetworkUtils.isNetworkConnected(requireActivity())){
            navigateToFailNetworkPage();
            return;
        }
        LogUtils.d(TAG, "mTvConnect setOnClickListener");
        if (getActivity() instanceof ManualScanActivity)
            ((ManualScanActivity) getActivity()).startConnect();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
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
        // Detaching and nulling the adapter lets the list views go with the view hierarchy, and
        // makes updateDeviceList skip its adapter step until a new view is created.
        recyclerView.setAdapter(null);
        adapter = null;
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

    /**
     * 刷新设备列表
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateDeviceList(CopyOnWriteArrayList<ScanDeviceBean> deviceBeans) {
        LogUtils.d(TAG, "deviceBeans size:" + deviceBeans.size());
        // Example: with selectedIndex 2, a list of three devices marks the third one selected and
        // reports it to the host; a list of two marks nothing and reports nothing, but is still
        // shown.
        if (!deviceBeans.isEmpty() && (deviceBeans.size()> selectedIndex)) {
            deviceBeans.get(selectedIndex).setSelected(true);
            if (getActivity() instanceof ManualScanActivity) {
                ((ManualScanActivity) getActivity()).onItemClick(deviceBeans.get(selectedIndex));
            }
        }
        if (adapter != null) {
            adapter.setDevices(deviceBeans);
            // The whole list is redrawn because the adapter is handed a new list on every call.
            adapter.notifyDataSetChanged();
        }
    }
}
