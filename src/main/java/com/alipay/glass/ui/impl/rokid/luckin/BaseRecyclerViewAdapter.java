package com.alipay.glass.ui.impl.rokid.luckin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alipay.glass.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter that binds items of type T through a ViewBinding VB and tracks one focused row.
 * focusedPosition starts at -1, the same value as RecyclerView.NO_POSITION, meaning no focus.
 */
public abstract class BaseRecyclerViewAdapter<T, VB extends ViewBinding> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder<VB>> {

    private static final String TAG = "BaseRecyclerViewAdapter";

    /**
     * 数据列表
     */
    protected List<T> dataList;

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 当前焦点位置
     */
    protected int focusedPosition = -1;

    /**
     * The listeners are read in onCreateViewHolder, so set them before holders are created.
     * Holders built while a listener was null never get that handler.
     */
    private OnItemClickListener<T, VB> onItemClickListener;
    private OnItemLongClickListener<T, VB> onItemLongClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param dataList 数据列表
     */
    public BaseRecyclerViewAdapter(Context context, List<T> dataList) {
        this.context = context;
        // A null list is replaced by an empty one. A non-null list is kept as the same object, so
        // outside changes to it show up here without any notify call.
        this.dataList = dataList != null ? dataList : new ArrayList<>();
    }

    @NonNull
    @Override
    public BaseViewHolder<VB> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建 ViewBinding
        VB binding = createViewBinding(LayoutInflater.from(context), parent);
        BaseViewHolder<VB> holder = new BaseViewHolder<>(binding);
        if (onItemClickListener != null) {
            Log.d(TAG, "BaseRecyclerViewAdapter onItemClickListener != null");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "BaseRecyclerViewAdapter onClick called");
                    holder.getAdapterPosition();
                    // 点击回调的是当前焦点项，而非被点击的位置
                    if (focusedPosition != RecyclerView.NO_POSITION && focusedPosition < dataList.size()) {
                        onItemClickListener.onItemClick(holder.binding, dataList.get(focusedPosition), focusedPosition);
                    }
                }
            });
        }

        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Unlike click, long click uses the holder's own position. NO_POSITION occurs
                    // while the holder is being removed or before layout.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        return onItemLongClickListener.onItemLongClick(holder.binding, dataList.get(position), position);
                    }
                    return false;
                }
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<VB> holder, int position) {
        // 绑定数据到 ViewBinding
        if (dataList != null && position < dataList.size()) {
            onBind(holder.binding, dataList.get(position), position);
        }
    }

    /**
     * 支持 payload 的重载版本，用于增量更新
     *
     * @param holder   ViewHolder
     * @param position 位置
     * @param payloads 负载数据
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<VB> holder, int position, @NonNull List<Object> payloads) {
        Log.d(TAG, "onBindViewHolder 3-params: position=" + position + ", payloads.isEmpty=" + payloads.isEmpty() + ", payloads=" + payloads);
        if (payloads.isEmpty()) {
            // 没有 payload，执行完整绑定
            Log.d(TAG, "No payload, calling full bind");
            // With no payloads, the base class delegates to the two-argument onBindViewHolder,
            // which does a full bind.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // 有 payload，执行部分更新
            Log.d(TAG, "Has payload, calling partial bind");
            if (dataList != null && position < dataList.size()) {
                onBindWithPayload(holder.binding, dataList.get(position), position, payloads);
            }
        }
    }

    /**
     * 创建 ViewBinding
     *
     * @param layoutInflater LayoutInflater
     * @param parent         父 ViewGroup
     * @return ViewBinding 实例
     */
    protected abstract VB createViewBinding(LayoutInflater layoutInflater, ViewGroup parent);

    /**
     * 绑定数据到 ViewBinding
     *
     * @param binding  ViewBinding 实例
     * @param item     数据项
     * @param position 位置
     */
    protected abstract void onBind(VB binding, T item, int position);

    /**
     * 部分更新（带 payload）的钩子方法，子类可以重写此方法实现增量更新
     * 默认实现：调用完整 bind
     *
     * @param binding  ViewBinding 实例
     * @param item     数据项
     * @param position 位置
     * @param payloads 负载数据
     */
    protected void onBindWithPayload(VB binding, T item, int position, @NonNull List<Object> payloads) {
        // 默认实现：完整更新
        Log.d(TAG, "onBindWithPayload not overridden by subclass, falling back to full bind");
        onBind(binding, item, position);
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * 获取所有数据
     *
     * @return 数据列表
     */
    public List<T> getAllData() {
        return dataList;
    }

    /**
     * 获取指定位置的数据
     *
     * @param position 位置
     * @return 数据项
     */
    public T getItem(int position) {
        if (dataList != null && position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    /**
     * 设置数据
     *
     * @param dataList 数据列表
     */
    public void setData(List<T> dataList) {
        // After a full refresh, focus moves to row 0 only if nothing was focused. An existing
        // focusedPosition is kept as it is, even if the new list is shorter.
        this.dataList = dataList != null ? dataList : new ArrayList<>();
        notifyDataSetChanged();
        if (focusedPosition == RecyclerView.NO_POSITION && getItemCount() > 0) {
            focusedPosition = 0;
            notifyItemChanged(0);
        }
    }

    /**
     * 添加单个数据项
     *
     * @param item 数据项
     */
    public void addItem(T item) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(item);
        // The new item is last. For example, 3 rows become 4 after the add, and the insert is
        // reported at position 3.
        notifyItemInserted(dataList.size() - 1);
    }

    /**
     * 添加多个数据项
     *
     * @param items 数据项列表
     */
    public void addItems(List<T> items) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Captured before addAll. Adding 2 items to 5 rows reports an insert at positions 5 and 6.
        // items must not be null.
        int startPosition = dataList.size();
        dataList.addAll(items);
        notifyItemRangeInserted(startPosition, items.size());
    }

    /**
     * 删除指定位置的数据项
     *
     * @param position 位置
     */
    public void removeItem(int position) {
        if (dataList != null && position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * 更新指定位置的数据项
     *
     * @param position 位置
     * @param item     新的数据项
     */
    public void updateItem(int position, T item) {
        if (dataList != null && position >= 0 && position < dataList.size()) {
            dataList.set(position, item);
            notifyItemChanged(position);
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        if (dataList != null) {
            // This empties the list object itself, so a list passed to the constructor or to
            // setData is cleared for its other holders as well.
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 获取数据列表大小
     *
     * @return 数据数量
     */
    public int getDataSize() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * 设置焦点位置
     *
     * @param position 焦点位置
     */
    public void setFocusedPosition(int position) {
        // Out-of-range positions are ignored. Both the old and the new row are rebound so their
        // selected style updates. For example, moving focus from 2 to 3 refreshes rows 2 and 3.
        if (position >= 0 && position < getItemCount()) {
            int prevPosition = focusedPosition;
            focusedPosition = position;

            // 刷新旧焦点项
            if (prevPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(prevPosition);
            }

            // 刷新新焦点项
            notifyItemChanged(focusedPosition);
        }
    }

    /**
     * 获取当前焦点位置
     *
     * @return 焦点位置
     */
    public int getFocusedPosition() {
        return focusedPosition;
    }

    /**
     * ViewHolder 基类
     *
     * @param <VB> ViewBinding 类型
     */
    public static class BaseViewHolder<VB extends ViewBinding> extends RecyclerView.ViewHolder {
        protected VB binding;

        public BaseViewHolder(@NonNull VB binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public VB getBinding() {
            return binding;
        }
    }

    /**
     * 设置 Item 点击监听器
     *
     * @param listener 点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener<T, VB> listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 设置 Item 长按监听器
     *
     * @param listener 长按监听器
     */
    public void setOnItemLongClickListener(OnItemLongClickListener<T, VB> listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Item 点击监听器接口
     *
     * @param <T>  数据类型
     * @param <VB> ViewBinding 类型
     */
    public interface OnItemClickListener<T, VB extends ViewBinding> {

        /**
         * Item 点击回调
         *
         * @param binding  ViewBinding 实例
         * @param item     数据项
         * @param position 位置
         */
        void onItemClick(VB binding, T item, int position);
    }

    /**
     * Item 长按监听器接口
     *
     * @param <T>  数据类型
     * @param <VB> ViewBinding 类型
     */
    public interface OnItemLongClickListener<T, VB extends ViewBinding> {

        /**
         * Item 长按回调
         *
         * @param binding  ViewBinding 实例
         * @param item     数据项
         * @param position 位置
         * @return 是否消费了长按事件，返回 true 消费，false 不消费
         */
        boolean onItemLongClick(VB binding, T item, int position);
    }
}
