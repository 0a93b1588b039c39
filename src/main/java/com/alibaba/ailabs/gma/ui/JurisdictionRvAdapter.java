/*
 * RecyclerView version of the permission checklist. View holders look up the four row views once,
 * and each bind fills them from the JurisdictionModel at that position. Status 0 rows get the
 * to-open button style and all other rows the opened style. Taps on the status view report the
 * bound position to an optional IButtonClick listener. A null model list counts as empty.
 */
package com.alibaba.ailabs.gma.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.model.JurisdictionModel;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.List;

public class JurisdictionRvAdapter extends RecyclerView.Adapter<JurisdictionRvAdapter.JurisdictionRvViewHolder> {
    /**
     * May be null; getItemCount then reports zero rows and binding returns early.
     */
    private List<JurisdictionModel> models;
    private Context context;
    private IButtonClick buttonClickListener;
    private static final String TAG = "JurisdictionRvAdapter";

    public JurisdictionRvAdapter(List<JurisdictionModel> models, Context context) {
        this.models = models;
        this.context = context;
    }

    public void setButtonClickListener(IButtonClick buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    // 创建ViewHolder
    @NonNull
    @Override
    public JurisdictionRvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while RecyclerView itself adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gma_item_check_permission, parent, false);
        return new JurisdictionRvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JurisdictionRvViewHolder holder, int position) {
        LogUtils.d(TAG, "onBindViewHolder");
        // A null list or a null entry returns before any view is touched, leaving the holder as
        // last bound.
        if (models == null) return;
        JurisdictionModel model = models.get(position);
        if (model == null) return;
        LogUtils.d(TAG, "status:" + model.getStatus() + ", type:" + model.getType());
        holder.iconView.setBackgroundResource(model.getImage());
        holder.titleView.setText(model.getTitle());
        // Status 0 shows the drawable button and to-open text; any other status clears the
        // background and shows the opened text in the muted color.
        if (model.getStatus() == 0) {
            holder.statusView.setBackgroundResource(R.drawable.gma_shape_check_permission_btn);
            holder.statusView.setTextColor(Color.parseColor("#ff20D49F"));
            holder.statusView.setText(context.getString(R.string.gma_tg_permission_dialog_to_open));
            holder.statusView.setTextSize(14);
        } else {
            holder.statusView.setBackgroundColor(0);
            holder.statusView.setTextColor(Color.parseColor("#801F1F1F"));
            holder.statusView.setText(context.getString(R.string.gma_tg_permission_dialog_has_opened));
            holder.statusView.setTextSize(14);
        }
        // The tag holds the position at bind time and the listener reads it back on click, so a
        // row bound at position 4 reports 4.
        holder.statusView.setTag(position);
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(index);
                }
            }
        });
        holder.subTitleView.setText(model.getDialogMessage());
    }

    // 设置数据
    public void setModels(List<JurisdictionModel> list) {
        // Replaces the list without notifying the RecyclerView, so the caller must trigger a
        // refresh for the change to show.
        this.models = list;
    }

    // 获取列表数量
    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * Receives the tapped row's bind-time position.
     */
    public interface IButtonClick {
        void onButtonClick(int index);
    }

    /**
     * Holds the icon, title, status and subtitle views, found once per inflated row so that
     * binding needs no further lookups.
     */
    public static class JurisdictionRvViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView statusView;
        private TextView subTitleView;

        public JurisdictionRvViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            statusView = itemView.findViewById(R.id.tv_status);
            subTitleView = itemView.findViewById(R.id.tv_sub_title);
        }
    }
}
