/*
 * ListView adapter for a permission checklist. Each JurisdictionModel row shows an image, a title,
 * a message and a status button. The button is styled by whether the permission is still to be
 * opened (status 0) or already opened. Taps on the status button are reported to an optional
 * IButtonClick with the row position, leaving the caller to decide what to request. setModels
 * swaps the list and refreshes the list view.
 */
package com.alibaba.ailabs.gma.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.model.JurisdictionModel;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class JurisdictionAdapter extends BaseAdapter {

    /**
     * Callback for taps on a row's status button; index is that row's position in the current
     * model list.
     */
    public interface IButtonClick {
        void onButtonClick(int index);
    }

    /**
     * The constructor replaces this empty list with the caller's list, which is stored by
     * reference rather than copied.
     */
    private List<JurisdictionModel> models = new ArrayList<>();
    private Context context;
    private static final String TAG = "GMA.JurisdictionAdapter";
    private IButtonClick buttonClickListener;

    public JurisdictionAdapter(Context context, List<JurisdictionModel> models) {
        this.context = context;
        this.models = models;
    }

    public void setButtonClickListener(IButtonClick buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * A null list is ignored, so the adapter keeps its current rows.
     */
    public void setModels(List<JurisdictionModel> list) {
        if (list != null) {
            this.models = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row view from the permission item layout.
        View view = LayoutInflater.from(context).inflate(R.layout.gma_item_check_permission, null);
        try {
            if (models == null) {
                return view;
            }
            JurisdictionModel model = models.get(position);

            ImageView iv_image = view.findViewById(R.id.iv_image);
            TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv_status = view.findViewById(R.id.tv_status);
            iv_image.setBackgroundResource(model.getImage());
            tv_title.setText(model.getTitle());
            // Status 0 means the permission is still off: the button gets its drawable background
            // and the to-open label. Any other value clears the background and shows the opened
            // label in the muted color.
            if (model.getStatus() == 0) {
                tv_status.setBackgroundResource(R.drawable.gma_shape_check_permission_btn);
                tv_status.setTextColor(Color.parseColor("#ff20D49F"));
                tv_status.setText(context.getString(R.string.gma_tg_permission_dialog_to_open));
                tv_status.setTextSize(14);
            } else {
                tv_status.setBackgroundColor(0);
                tv_status.setTextColor(Color.parseColor("#801F1F1F"));
                tv_status.setText(context.getString(R.string.gma_tg_permission_dialog_has_opened));
                tv_status.setTextSize(14);
            }
            // The position is stored in the view's tag so the click handler can read which row was
            // tapped; tapping the third row reports index 2.
            tv_status.setTag(position);
            tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    if (buttonClickListener != null) {
                        buttonClickListener.onButtonClick(index);
                    }
                }
            });
            TextView tv_sub_title = view.findViewById(R.id.tv_sub_title);
            tv_sub_title.setText(model.getDialogMessage());

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return view;
    }
}
