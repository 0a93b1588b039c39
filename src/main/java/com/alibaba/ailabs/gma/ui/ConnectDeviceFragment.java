/*
 * Shows the device being connected during manual setup. On view creation it binds the layout,
 * starts a spinner animation, and fills in the name and a one-shot Lottie animation from the
 * checked bean of the hosting ManualScanActivity. The host then pushes progress through
 * setConnectingProgress, which rewrites a formatted progress label only while the fragment and its
 * activity are still alive. Failures during setup or formatting are logged rather than thrown.
 */
package com.alibaba.ailabs.gma.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.scan.ScanDeviceBean;
import com.alibaba.ailabs.gma.scan.mtop.DeviceProductInfo;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class ConnectDeviceFragment extends Fragment {
    private static final String TAG = "GMA.ConnectDeviceFragment";

    /**
     * Fallback animation, used when the product's discover icon is missing or does not end in
     * .json.
     */
    private static final String DEFAULT_ANIMATION_URL = "https://cdn.example/lottie/device/17c6e02b04ff9c404df9b2fdcce209e0.json";


    private LottieAnimationView animationView;
    private TextView deviceNameView;
    private TextView connectingView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.gma_fragment_connect_device, container, false);
        // initView runs before the root is returned, so the view fields exist once the fragment
        // has a view; until then setConnectingProgress returns early because connectingView is
        // null.
        initView(root);
        return root;
    }

    /**
     * The view fields are looked up before showDeviceInfo runs, because it writes into
     * deviceNameView and animationView. Any exception, for example getActivity() returning null,
     * is logged at debug level and skips the remaining steps.
     */
    private void initView(View view) {
        try {
            animationView = view.findViewById(R.id.lav_device);
            deviceNameView = view.findViewById(R.id.tv_device_name);
            connectingView = view.findViewById(R.id.tv_connecting);
            ImageView connectingProgress = view.findViewById(R.id.iv_connecting);
            Animation anim = AnimationUtils.loadAnimation(requireContext(), R.anim.gma_find_device_loading);
            connectingProgress.startAnimation(anim);
            showDeviceInfo();
            // Starts the label at progress 1 until the host reports a real value.
            String result = getActivity().getResources().getString(R.string.gma_manual_connect_progress, 1);
            connectingView.setText(result);
        } catch (Exception e) {
            LogUtils.d(TAG, "initView error:" + e.getMessage());
        }
    }

    private void showDeviceInfo() {
        // Only a ManualScanActivity host can supply the checked device; any other host leaves the
        // layout's default content.
        if (!(getActivity() instanceof ManualScanActivity)) {
            return;
        }

        ScanDeviceBean deviceBean = ((ManualScanActivity) getActivity()).getCurrentCheckedBean();
        if (deviceBean != null) {
            DeviceProductInfo productInfo = deviceBean.getModel().getInfo();
            if (productInfo == null) {
                return;
            }
            String productName = productInfo.getProductName();
            String macAddress = productInfo.getMac();

            String animateIcon = productInfo.getAnimatedIcon();
            String icon = productInfo.getDiscoverIcon();
            LogUtils.d(TAG, "productName:" + productName + ", macAddress:" + macAddress +
                    ", animateIcon:" + animateIcon + ", icon:" + icon);
            deviceNameView.setText(productName);
            // Only an icon URL ending in .json is passed to Lottie; null, "" or "x.png" all switch
            // to the default animation.
            if (icon == null || TextUtils.isEmpty(icon) || !icon.endsWith(".json")) {
                icon = DEFAULT_ANIMATION_URL;
            }
            animationView.setAnimationFromUrl(icon);
            // Plays the animation once instead of repeating it.
            animationView.loop(false);
            animationView.playAnimation();
        }
    }

    @SuppressLint("StringFormatInvalid")
    public void setConnectingProgress(int progress) {
        try {
            if (connectingView == null) {
                return;
            }
            // Negative values are dropped; zero and above are formatted, so 40 becomes the format
            // argument of the progress string.
            if (progress < 0) {
                return;
            }
            // Skips updates that arrive after the activity is finishing or destroyed, or after the
            // fragment is detached, so getActivity() is usable for the resource lookup below.
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
            if (!this.isAdded()) {
                return;
            }
            String result = getActivity().getResources().getString(R.string.gma_manual_connect_progress, progress);
            connectingView.setText(result);

        } catch (Exception e) {
            LogUtils.e(TAG, "format exception:" + e.getMessage());
        }
    }
}
