/*
 * Adapts the list held by a data loader to a RecyclerView. Item types come from the items
 * themselves, and holders come from a factory keyed by host and item type, with a default holder
 * as fallback. Binding and attach or detach events are forwarded to XViewHolder. The list is
 * fetched from the internal object on every call, so replacing it in the loader is seen by the
 * next count or bind.
 */
package com.alibaba.ailabs.tg.xbone.core;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.tg.xbone.XBoneInternal;
import com.alibaba.ailabs.tg.xbone.build.HolderFactory;
import com.alibaba.ailabs.tg.xbone.build.IFactory;

import java.util.List;

public class XAdapter<T> extends RecyclerView.Adapter<XViewHolder> {
    private XBoneInternal mInternal;
    private IFactory mHolderFactory;
    private String mHost;

    @Override
    public void onBindViewHolder(@NonNull XViewHolder holder, int position) {
        // Skips binding when the position is past the end of the current list, for example after
        // the list was replaced with a shorter one.
        if (position < getList().size())
            holder.onBindViewHolder(getList().get(position), position);
    }

    @NonNull
    @Override
    public XViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        XViewHolder holder = mHolderFactory.createHolder(parent.getContext(), mHost, itemType, parent);
        // A null from the factory, for example for an unregistered item type, falls back to the
        // view builder's default holder.
        if (holder == null) {
            holder = mInternal.getViewBuilder().getDefaultHolder();
        }
        mInternal.getViewBuilder().onHolderCreate(holder, itemType);
        holder.onCreateViewHolder(parent, itemType);
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(XViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(XViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    public XAdapter(XBoneInternal internal, HolderFactory factory) {
        mInternal = internal;
        // The host is read once here, so later changes to it on the internal object are not seen.
        mHost = internal.getHost();
        mHolderFactory = factory;
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getList().size()) {
            T item = getList().get(position);
            if (item instanceof IDataType) {
                return (((IDataType) item).dataType());
            }
        }
        // Items that do not implement IDataType get RecyclerView's default type, 0.
        return super.getItemViewType(position);
    }

    public List<T> getList() {
        return mInternal.getDataLoader().data();
    }
}
