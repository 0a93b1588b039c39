/*
 * Shows a bottom sheet with a title, a content text, an image and confirm and close controls, and
 * reports taps to a caller through IDialogClickListener. Title, content and image are kept in
 * fields: the setters also push them to the views at once when the views exist, and bindData
 * applies whatever was set before onCreateView. Dismiss and cancel listeners are given to the
 * underlying Dialog only inside initViews, so they must be set first. Title, content and image id
 * go into the saved state, and a sheet restored from it binds them again and then dismisses itself
 * through a delayed MSG_DISMISS.
 */
package com.alibaba.ailabs.gma.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.handler.NoLeakHandler;
import com.alibaba.ailabs.gma.handler.NoLeakHandlerInterface;
import com.alibaba.ailabs.gma.scan.BaseBottomSheetFragment;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class TgPermissionDialogNew extends BaseBottomSheetFragment implements NoLeakHandlerInterface {
    private static final String TAG = "GMA.OpenBluetoothDialog";
    private static final int MSG_DISMISS         = 1101;

    private static final String KEY_TITLE     = "key_title";
    private static final String KEY_CONTENT     = "key_content";
    private static final String KEY_RESOURCE     = "key_resource";
    private TextView            titleView;
    private TextView            contentView;
    private TextView            confirmView;
    private ImageView           tipsView;
    private ImageView         closeView;
    private IDialogClickListener clickListener;
    private String content;
    private String title;
    private String ssid;
    /**
     * Zero means no image; bindData, setResourceId and the restore path all skip setImageResource
     * in that case.
     */
    private int resourceId;
    private Handler handler = new NoLeakHandler(Looper.myLooper(), this).getHandler();
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;

    public TgPermissionDialogNew() {
        // Uses the fixed value 331 in the height position, with all three flags false.
        super(331, false, false, false);
    }

    public TgPermissionDialogNew(int height, boolean isCancelOutside, boolean is2thSecondDialog, boolean isJoinIotDialog) {
        super(height, isCancelOutside, is2thSecondDialog, isJoinIotDialog);
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        confirmView = view.findViewById(R.id.tv_confirm);
        tipsView = view.findViewById(R.id.iv_tips);
        closeView = view.findViewById(R.id.iv_close);

        confirmView.setOnClickListener(v -> onConfirmClick(v));
        closeView.setOnClickListener(v -> onCloseClick(v));

        // getDialog() may return null at this stage, and then neither listener is attached;
        // listeners set after this method has run are never attached.
        if (getDialog() != null) {
            if (dismissListener != null) {
                getDialog().setOnDismissListener(dismissListener);
            }

            if (cancelListener != null) {
                getDialog().setOnCancelListener(cancelListener);
            }
        }

        bindData();
    }

    /**
     * With a listener set, confirming does not dismiss, so onConfirm decides whether the sheet
     * closes. Without one, confirm only dismisses.
     */
    private void onConfirmClick(View view) {
        if (clickListener != null) {
            clickListener.onConfirm();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * The sheet is dismissed first and onClose follows, whether or not a listener is set.
     */
    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
        if (clickListener != null) {
            clickListener.onClose();
        }

    }

    private void bindData() {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        if (tipsView != null && resourceId != 0) {
            tipsView.setImageResource(resourceId);
        }
    }

    /**
     * Stored for bindData and also applied now if the image view exists; passing 0 stores it but
     * keeps the current image.
     */
    public void setResourceId(@DrawableRes int resourceId) {
        this.resourceId = resourceId;
        LogUtils.d(TAG, "resId:" + resourceId);
        if (tipsView != null && resourceId != 0) {
            tipsView.setImageResource(resourceId);
        }
    }

    /**
     * A null or empty title is stored but leaves the current text, and bindData skips it in the
     * same way.
     */
    public void setTitle(String title) {
        LogUtils.d(TAG, "title:" + title);
        this.title = title;
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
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
        View view = inflater.inflate(R.layout.gma_dialog_open_bluetooth, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null title or content are written as null. The int key is always written, and a missing
        // key reads back as 0, which the rule above treats as no image.
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_CONTENT, content);
        outState.putInt(KEY_RESOURCE, resourceId);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restored values overwrite anything given to the setters before recreation, and are then
        // applied to whichever views exist.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            content = savedInstanceState.getString(KEY_CONTENT);
            resourceId = savedInstanceState.getInt(KEY_RESOURCE);

            if (titleView != null && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            if (contentView != null && !TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }

            if (tipsView != null && resourceId != 0) {
                tipsView.setImageResource(resourceId);
            }

            // A dialog recreated from saved state is dismissed shortly afterwards
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 200);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setClickListener(IDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null or empty content is stored but leaves the current text, as in setTitle.
     */
    public void setContent(String content) {
        LogUtils.d(TAG, "content:" + content);
        this.content = content;
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    /**
     * Takes effect only if set before onCreateView, because initViews is the only place it reaches
     * the Dialog; setOnCancelListener behaves the same way.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface IDialogClickListener {
        void onConfirm();
        void onClose();
    }

}
