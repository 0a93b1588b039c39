/*
 * Offers a typed entry point for binding a list of items to a RecyclerView. The nested Build
 * collects context, data, default holder, host and interceptor, and build() passes it to a new
 * XBoneInternal, which does the work. Every public XBone method forwards to that internal object,
 * so attach, holder registration and data updates behave exactly as they do there.
 */
package com.alibaba.ailabs.tg.xbone;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.tg.xbone.core.IHolderCreateInterceptor;
import com.alibaba.ailabs.tg.xbone.core.ViewClient;
import com.alibaba.ailabs.tg.xbone.core.XAdapter;
import com.alibaba.ailabs.tg.xbone.core.XViewHolder;
import com.alibaba.ailabs.tg.xbone.register.IHolderRegister;

import java.util.List;

public class XBone<T> {

    /**
     * Created once in the constructor and never reassigned in this class.
     */
    private XBoneInternal mInternal;

    public XBone(Build build) {
        mInternal = new XBoneInternal(build);
    }

    public void attach(RecyclerView recyclerView) {
        mInternal.attach(recyclerView);
    }


    public IHolderRegister getHolderRegister() {
        return mInternal.getHolderRegister();
    }

    public void updateData(List<T> datas) {
        mInternal.updateData(datas);
    }

    public ViewClient viewClient() {
        return mInternal.viewClient();
    }


    public static class Build<T> {
        public Context mContext;
        public XAdapter mAdapter;
        public XViewHolder mDefaultHolder;
        public IHolderCreateInterceptor mIntercept;
        public List<T> mList;
        /**
         * Host used when none is set; the holder registrations that take no host argument also use
         * this key.
         */
        public String mHost = "global";

        public Build(Context context) {
            this.mContext = context;
        }

        public Build adapter(XAdapter adapter) {
            this.mAdapter = adapter;
            return this;
        }

        /**
         * The builder's values are read once while the XBone is constructed, so setters called on
         * this builder afterwards do not reach the built instance.
         */
        public XBone build() {
            return new XBone(this);
        }


        public Build data(List<T> datas) {
            this.mList = datas;
            return this;
        }

        public Build defaultHolder(XViewHolder holder) {
            this.mDefaultHolder = holder;
            return this;
        }


        public Build host(String host) {
            this.mHost = host;
            return this;
        }

        public Build intercept(IHolderCreateInterceptor<T> interceptor) {
            this.mIntercept = interceptor;
            return this;
        }

    }

}
