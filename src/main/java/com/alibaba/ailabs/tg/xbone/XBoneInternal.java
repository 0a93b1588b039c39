/*
 * Holds the state behind an XBone and wires its parts together. The constructor copies the builder
 * values, then creates a RegisterCenter and a ViewBuilder that receives this object and the
 * interceptor. Last, it registers two external holder sources with the center. Holders registered
 * through getHolderRegister land in those sources under a host key. The data lives in DataModels
 * and is exposed through the DataLoader, while updateData replaces it and asks the ViewBuilder to
 * refresh.
 */
package com.alibaba.ailabs.tg.xbone;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.tg.xbone.build.ViewBuilder;
import com.alibaba.ailabs.tg.xbone.core.ViewClient;
import com.alibaba.ailabs.tg.xbone.core.XAdapter;
import com.alibaba.ailabs.tg.xbone.core.XViewHolder;
import com.alibaba.ailabs.tg.xbone.model.DataLoader;
import com.alibaba.ailabs.tg.xbone.model.DataModels;
import com.alibaba.ailabs.tg.xbone.register.ExternalClassHoldersSource;
import com.alibaba.ailabs.tg.xbone.register.ExternalHoldersSource;
import com.alibaba.ailabs.tg.xbone.register.IHolderRegister;
import com.alibaba.ailabs.tg.xbone.register.RegisterCenter;

import java.util.List;

public class XBoneInternal<T> {

    private ViewBuilder mViewBuilder;
    private RegisterCenter mRegisterCenter;
    private DataModels mDataModels;
    public XViewHolder mDefaultHolder;
    private Context mContext;
    public String mHost;
    private ExternalClassHoldersSource mExternalClassHoldersSource;
    private ExternalHoldersSource mExternalHoldersSource;
    /**
     * Reads mDataModels on every call instead of caching it, so callers see the data set by later
     * updateData calls.
     */
    private DataLoader mDataLoader = new DataLoader() {
        @Override
        public List data() {
            return mDataModels.data();
        }
    };
    /**
     * Looks the adapter up from mViewBuilder at call time, so the result follows whatever the view
     * builder currently holds.
     */
    private ViewClient mViewClient = new ViewClient() {
        @Override
        public XAdapter getAdapter() {
            return mViewBuilder.getAdapter();
        }
    };

    private IHolderRegister mHolderRegister = new IHolderRegister() {
        @Override
        public void addHolder(int itemType, XViewHolder viewHolder) {
            // Registrations without a host go under "global", the same default host as
            // XBone.Build.
            addHolder("global", itemType, viewHolder);
        }

        @Override
        public void addHolderClass(int itemType, int layoutId, Class viewHolderClass) {
            addHolderClass("global", itemType, layoutId, viewHolderClass);
        }

        @Override
        public void addHolder(String assign, int itemType, XViewHolder viewHolder) {
            // The sources stay null until addHolderSource runs at the end of the constructor, and
            // a registration made before then is dropped without error.
            if (mExternalHoldersSource != null) {
                mExternalHoldersSource.registerHolder(assign, itemType, viewHolder);
            }
        }

        @Override
        public void addHolderClass(String assign, int itemType, int layoutId, Class viewHolderClass) {
            if (mExternalClassHoldersSource != null) {
                mExternalClassHoldersSource.registerHolder(assign, itemType, layoutId, viewHolderClass);
            }
        }



    };

    XBoneInternal(XBone.Build build) {
        init(build);
        // init has already copied context, host, data and default holder, and RegisterCenter is
        // created before this object is handed to ViewBuilder, so getRegisterCenter is set during
        // that construction.
        mRegisterCenter = new RegisterCenter();
        mViewBuilder = new ViewBuilder(this);
        mViewBuilder.addInterceptor(build.mIntercept);
        addHolderSource();
    }

    private void addHolderSource() {
        mExternalClassHoldersSource = new ExternalClassHoldersSource();
        mExternalHoldersSource = new ExternalHoldersSource();
        mRegisterCenter.addExternalClassHolderSource(mExternalClassHoldersSource);
        mRegisterCenter.addExternalHolderSource(mExternalHoldersSource);
    }

    private void init(XBone.Build build) {
        mDataModels = new DataModels(build.mList);
        mContext = build.mContext;
        mHost = build.mHost;
        mDefaultHolder = build.mDefaultHolder;
    }

    public void attach(RecyclerView view) {
        // A null view fails here with a clear message instead of failing later inside ViewBuilder.
        if (view == null) {
            throw new IllegalArgumentException("XBone attach view is null");
        }
        mViewBuilder.attach(view);
    }

    public Context getContext() {
        return mContext;
    }

    public DataLoader getDataLoader() {
        return mDataLoader;
    }


    public IHolderRegister getHolderRegister () {
        return mHolderRegister;
    }

    public String getHost() {
        return mHost;
    }

    public RegisterCenter getRegisterCenter() {
        return mRegisterCenter;
    }

    public ViewBuilder getViewBuilder() {
        return mViewBuilder;
    }

    public void updateData(List<T> data) {
        // The model is replaced before the view builder is told to refresh.
        mDataModels.update(data);
        mViewBuilder.notifyView();
    }

    public ViewClient viewClient() {
        return mViewClient;
    }


}
