/*
 * Shows a bottom sheet asking the user to update, filled from a GmaOtaInfo: onCreateView inflates
 * the layout, wires the buttons in bindViews and writes the version and estimated duration through
 * refreshContent. The confirm button routes to the fixed update-details page and closes the sheet,
 * the detail link opens ForceUpdateDetailActivity from the current top activity with the
 * description, and the close icon just dismisses. setOtaInfo can supply data before or after the
 * view exists, since refreshContent skips the text while the content view is unbound.
 */
package com.alibaba.ailabs.gma.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.mtop.model.GmaOtaInfo;
import com.alibaba.ailabs.gma.scan.BaseBottomSheetFragment;
import com.alibaba.ailabs.gma.ui.ForceUpdateDetailActivity;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.router.ORouter;

public class ForceUpdateDialog extends BaseBottomSheetFragment {
    private static final String TAG = "GMA.ForceUpdateDialog";
    private GmaOtaInfo otaInfo;
    private TextView contentView;
    private static final String UPDATE_DETAIL_URL = "https://update-pages.example/wow/z/uniapp/1100327/wow-h5/wao-ota/update-details?_ali_nav_bar_=false";
    private TextView detailView;
    private ImageView iconView;
    private TextView confirmView;
    private ImageView closeView;

    /**
     * Passes a content height of 296 and false for the three flags, in the order of the other
     * constructor's parameters; otaInfo stays null until setOtaInfo.
     */
    public ForceUpdateDialog() {
        super(296,false,false,false);
    }

    public ForceUpdateDialog(int contentHeight, boolean touchOuside, boolean showDragHandle, boolean canceledOnTouchOutside
            , GmaOtaInfo otaInfo) {
        super(contentHeight, touchOuside, showDragHandle, canceledOnTouchOutside);
        this.otaInfo = otaInfo;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gma_dialog_force_update,container,false);
        bindViews(view);
        refreshContent();
        return view;
    }


    private void bindViews(View view){
        iconView = view.findViewById(R.id.iv_icon);
        contentView = view.findViewById(R.id.tv_content);
        confirmView = view.findViewById(R.id.tv_confirm);
        detailView = view.findViewById(R.id.tv_detail);
        closeView = view.findViewById(R.id.iv_close);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG,"jump2ForceUpdate");
                ORouter.with(requireContext())
                        .navigate(UPDATE_DETAIL_URL);
                dismissAllowingStateLoss();
            }
        });

        // Hidden only when info is present but has no description; if otaInfo is null at bind time
        // the link stays visible, and a later setOtaInfo does not revisit this.
        if(otaInfo!=null && (otaInfo.getDescription()==null || TextUtils.isEmpty(otaInfo.getDescription()))){
            detailView.setVisibility(View.GONE);
        }
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG,"jump2DetailView");
                // The detail page is launched from the app's current activity rather than this
                // fragment, and nothing opens when that activity is missing, finishing or
                // destroyed; the sheet stays open either way.
                Activity activity = WowApp.getCurrentActivity();
                if(activity==null || activity.isDestroyed() || activity.isFinishing()){
                    LogUtils.d(TAG,"jump2DetailView topActivity is null or finished");
                }else{
                    Intent intent = new Intent();
                    intent.setClass(activity,ForceUpdateDetailActivity.class);
                    if(otaInfo!=null && !TextUtils.isEmpty(otaInfo.getDescription())){
                        intent.putExtra("update_detail",otaInfo.getDescription());
                    }
                    activity.startActivity(intent);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

    }

    private void refreshContent() {
        try {
            if (otaInfo != null) {
                String updateVersion = otaInfo.getVersion();
                if (!TextUtils.isEmpty(updateVersion)) {
                    LogUtils.d(TAG,"new version:"+updateVersion);
                    //按比例估算最大值 弱网5M/s 这里默认添加12分钟
                    float updateSize = Long.parseLong(otaInfo.getSize()) / 1024.0f / 1024.0f;
                    float updateTimes = updateSize / 5 / 60;
                    int estimateSize = (int) (Math.ceil(updateTimes) + 12);

                    //只展示"-"之前的版本号
                    if(updateVersion!=null && updateVersion.contains("-")){
                        updateVersion = updateVersion.split("-")[0];
                    }
                    LogUtils.d(TAG,"new version simple:"+updateVersion);
                    String content = requireContext().getString(R.string.gma_force_update_content, updateVersion, String.valueOf(estimateSize));

                    if (contentView != null) {
                        contentView.setText(content);
                    }
                }
            }
        }catch (Exception e){
            // A missing or non-numeric size throws in parseLong and lands here, as does
            // requireContext when the fragment is not attached, leaving the previous text
            // unchanged.
            LogUtils.d(TAG,"refreshView error:"+e.getMessage());
        }
    }

    public void setOtaInfo(GmaOtaInfo otaInfo) {
        this.otaInfo = otaInfo;
        refreshContent();
    }
}
