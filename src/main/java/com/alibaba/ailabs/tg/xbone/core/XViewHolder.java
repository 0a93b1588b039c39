/*
 * Base holder that subclasses complete by implementing onBindView. The adapter calls
 * onCreateViewHolder once to record the item type, then onBindViewHolder for each bind, which
 * delegates to onBindView. The holder also keeps its own key-value map and a single event
 * callback.
 */
package com.alibaba.ailabs.tg.xbone.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class XViewHolder<T> extends RecyclerView.ViewHolder {
    public interface onHolderEvent {
        void onEvent(HolderEvent event);
    }

    protected Context mContext;
    /**
     * Not cleared between binds, so values persist while RecyclerView reuses this holder.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private onHolderEvent mCallback;
    /**
     * Stays -1 until onCreateViewHolder records the item type.
     */
    private int mViewType = -1;

    public XViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        mContext = context;
    }

    /**
     * Replaces any earlier callback, so only one callback is kept.
     */
    public void addCallback(onHolderEvent callback) {
        mCallback = callback;
    }

    public int getItemType() {
        return mViewType;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public abstract void onBindView(T data, int position);

    public void onBindViewHolder(T data, int position) {
        onBindView(data, position);
    }

    public void onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        mViewType = itemType;
    }

    public void onViewAttachedToWindow() {

    }

    public void onViewDetachedFromWindow() {

    }

    public void postEvent(HolderEvent event) {

    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }
}
