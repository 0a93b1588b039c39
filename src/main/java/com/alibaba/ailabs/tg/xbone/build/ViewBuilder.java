/*
 * Wires one XBoneInternal to a RecyclerView. It builds a HolderFactory over the internal register
 * center and an XAdapter that uses that factory, then sets the adapter on the view passed to
 * attach. It also keeps a list of interceptors, which onHolderCreate calls in the order they were
 * added, and supplies a fallback holder.
 */
package com.alibaba.ailabs.tg.xbone.build;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.tg.xbone.XBoneInternal;
import com.alibaba.ailabs.tg.xbone.core.IHolderCreateInterceptor;
import com.alibaba.ailabs.tg.xbone.core.XAdapter;
import com.alibaba.ailabs.tg.xbone.core.XViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ViewBuilder {

    private XBoneInternal mInternal;
    private HolderFactory mHolderFactory;
    private XAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private XViewHolder mDefaultHolder;
    private List<IHolderCreateInterceptor> mCreateHolderInterceptors = new ArrayList<>();

    public ViewBuilder(XBoneInternal internal) {
        this.mInternal = internal;
        mHolderFactory = new HolderFactory(internal.getRegisterCenter());
        mAdapter = new XAdapter(internal, mHolderFactory);
        // Read once here, so a later reassignment of internal.mDefaultHolder is not seen by this
        // builder.
        mDefaultHolder = internal.mDefaultHolder;
    }

    public void addInterceptor(IHolderCreateInterceptor createHolderInterceptor) {
        // Null is ignored; adding the same interceptor twice makes it run twice per
        // onHolderCreate.
        if (createHolderInterceptor == null) return;
        mCreateHolderInterceptors.add(createHolderInterceptor);
    }

    public void attach(RecyclerView view) {
        mRecyclerView = view;
        view.setAdapter(mAdapter);
    }

    public XAdapter getAdapter() {
        return mAdapter;
    }

    public XViewHolder getDefaultHolder() {
        // With no configured default, each call makes a new holder around an empty LinearLayout
        // whose onBindView binds nothing.
        if (mDefaultHolder != null) return mDefaultHolder;
        return new XViewHolder(mInternal.getContext(), new LinearLayout(mInternal.getContext())) {
            public void onBindView(Object data, int position) {

            }
        };
    }

    public void notifyView() {
        // Rebinds every item; no finer-grained change events are sent.
        mAdapter.notifyDataSetChanged();
    }

    public void onHolderCreate(XViewHolder holder, int type) {
        for (IHolderCreateInterceptor interceptor : mCreateHolderInterceptors) {
            interceptor.onInterceptor(holder, type);
        }
    }

}
