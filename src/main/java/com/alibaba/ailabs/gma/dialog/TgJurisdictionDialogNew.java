/*
 * Shows a bottom sheet with a title, a message and a vertical list of JurisdictionModel rows, plus
 * a tips link that opens PermissionTipsActivity and a close icon. Callers set it up through the
 * setters before it is shown, because onCreateView inflates the layout and initViews copies the
 * title, message and models into the views only once. A button on a row is passed to the caller's
 * AdapterView.OnItemClickListener, or dismisses the sheet when no listener is set. The model list
 * is saved to the instance state as JSON, and a sheet recreated from that state reloads it and
 * then dismisses itself through a delayed MSG_DISMISS on the handler.
 */
package com.alibaba.ailabs.gma.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.handler.NoLeakHandler;
import com.alibaba.ailabs.gma.handler.NoLeakHandlerInterface;
import com.alibaba.ailabs.gma.model.JurisdictionModel;
import com.alibaba.ailabs.gma.scan.BaseBottomSheetFragment;
import com.alibaba.ailabs.gma.ui.JurisdictionRvAdapter;
import com.alibaba.ailabs.gma.ui.PermissionTipsActivity;
import com.alibaba.ailabs.gma.utils.JurisdictionUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TgJurisdictionDialogNew extends BaseBottomSheetFragment implements NoLeakHandlerInterface {

    private static final String TAG = "GMA.TgJurisdictionDialogNew";
    private static final int MSG_DISMISS = 1101;
    private static final String KEY_JURISDICTION_MODES = "key_jurisdiction_modes";
    private TextView titleView;
    private TextView messageView;
    private TextView tipsView;
    private ImageView closeView;
    private RecyclerView recyclerView;
    private JurisdictionRvAdapter adapter;
    private ArrayList<JurisdictionModel> models = new ArrayList<>();
    private IDialogClickListener clickListener;
    private String title;
    private String message;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Bound to the looper of the thread that constructs the fragment; handleMessage below acts on
     * MSG_DISMISS, and onDestroy clears whatever is still queued.
     */
    private Handler handler = new NoLeakHandler(Looper.myLooper(), this).getHandler();

    public TgJurisdictionDialogNew() {
        // Passes JurisdictionUtil.dialogStyle in the position that the other constructor names
        // height, with all three flags false.
        super(JurisdictionUtil.dialogStyle, false, false, false);
    }

    public TgJurisdictionDialogNew(int height, boolean isCancelOutside, boolean is2thSecondDialog, boolean isJoinIotDialog) {
        super(height, isCancelOutside, is2thSecondDialog, isJoinIotDialog);
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        messageView = view.findViewById(R.id.tv_message);
        closeView = view.findViewById(R.id.iv_cancle);
        tipsView = view.findViewById(R.id.tv_tips);
        recyclerView = view.findViewById(R.id.lv_jurisdiction);

        // Dismisses before notifying, so onClose runs after the dismiss has already been
        // requested.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (clickListener != null) {
                    clickListener.onClose();
                }
            }
        });


        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d(TAG, "mTvTips onClick");
                Intent intent = new Intent();

                // The intent is built with the fragment's context but started from
                // WowApp.getCurrentActivity(), so that call has to return an activity at the
                // moment the link is tapped.
                intent.setClass(requireContext(), PermissionTipsActivity.class);
                WowApp.getCurrentActivity().startActivity(intent);
            }
        });

        // Runs last so that every view reference above is assigned before bindData reads it.
        bindData();
    }

    /**
     * A null or empty title or message leaves the layout's own text in place. The adapter is built
     * only when models is non-empty at this point, so an empty list leaves adapter null and later
     * updateModels calls do nothing.
     */
    private void bindData() {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        if (recyclerView != null && !models.isEmpty()) {
            adapter = new JurisdictionRvAdapter(models, requireContext());
            adapter.setButtonClickListener(new JurisdictionRvAdapter.IButtonClick() {
                @Override
                public void onButtonClick(int position) {
                    if (itemClickListener != null) {
                        // The listener gets null for the parent and the view and 0 for the id;
                        // only position carries data, so implementations must not use the other
                        // arguments.
                        itemClickListener.onItemClick(null, null, position, 0);
                    } else {
                        dismissAllowingStateLoss();
                    }

                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }

    }


    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_DISMISS) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gma_check_permission, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        // Drops a pending delayed dismiss so that dismissAllowingStateLoss is not called on a
        // destroyed fragment; the next call also clears every other queued message and callback.
        handler.removeMessages(MSG_DISMISS);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        int size = models.size();
        LogUtils.d(TAG, "onSaveInstanceState models size:" + size);
        // An empty list writes nothing, so a later restore finds no key and models stays empty.
        if (size > 0) {
            String jsonString = JSON.toJSONString(models);
            LogUtils.d(TAG, "onSaveInstanceState jsonString:" + jsonString);
            outState.putString(KEY_JURISDICTION_MODES, jsonString);
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.d(TAG, "onViewStateRestored");

        if (savedInstanceState == null) {
            return;
        }

        try {
            String jsonString = savedInstanceState.getString(KEY_JURISDICTION_MODES);
            LogUtils.d(TAG, "onViewStateRestored jsonString:" + jsonString);

            if (jsonString != null && !TextUtils.isEmpty(jsonString)) {
                List<JurisdictionModel> modelList = JSON.parseArray(jsonString, JurisdictionModel.class);
                LogUtils.d(TAG, "modelList == null:" + (modelList == null));
                if (modelList != null && !modelList.isEmpty()) {
                    // The restored list replaces models, but rows are refreshed only if bindData
                    // built an adapter; for example, a recreated sheet whose models were empty
                    // when its view was created has a null adapter, so the restored rows are not
                    // shown before the delayed dismiss.
                    models = new ArrayList<>(modelList);

                    if (adapter != null && recyclerView != null) {
                        adapter.setModels(modelList);
                        adapter.notifyDataSetChanged();
                    }
                }


            }

        } catch (Exception e) {
            // Parse failures are only logged, and the delayed dismiss below still runs.
            LogUtils.d(TAG, "onViewStateRestored error:" + e.getMessage());
        }


        // A dialog recreated from saved state is dismissed shortly afterwards
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 200);
    }


    /**
     * Copies the given list, so later changes to the caller's list do not reach the sheet. The
     * adapter is not touched, so the list only shows if this is called before the view is created;
     * a null argument throws.
     */
    public void setModels(List<JurisdictionModel> modes) {
        models = new ArrayList<>(modes);
    }

    public void setDialogClickListener(IDialogClickListener dialogClickListener) {
        this.clickListener = dialogClickListener;
    }

    /**
     * Only stored; bindData reads it once, so a change after the view exists does not alter the
     * shown text.
     */
    public void setMessage(String msg) {
        this.message = msg;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Like setMessage, this only stores the value for the single bindData pass.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateModels(List<JurisdictionModel> models) {
        // models.size() here throws when the list is null.
        LogUtils.d(TAG, "models size:" + models.size() + " mLvPermission != null:" + (recyclerView != null) + ", mAdapter != null:" + (adapter != null));

        // Only the adapter gets the new list. The models field keeps the list from setModels or a
        // restore, and that field is what onSaveInstanceState writes.
        if (recyclerView != null && adapter != null) {
            adapter.setModels(models);
            adapter.notifyDataSetChanged();
        }
    }


    public interface IDialogClickListener {
        void onClose();
    }
}
