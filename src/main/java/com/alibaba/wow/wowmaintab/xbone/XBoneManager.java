/*
 * Holds one process-wide Context and uses it to wire a RecyclerView to an XBone built from a list
 * of PageBean. setContext must be called before attachTo, because the builder reads the stored
 * field. Each attachTo call builds a new XBone, attaches it, then passes the same list again
 * through updateData.
 */
package com.alibaba.wow.wowmaintab.xbone;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.tg.xbone.XBone;
import com.alibaba.ailabs.tg.xbone.core.IHolderCreateInterceptor;
import com.alibaba.ailabs.tg.xbone.core.XViewHolder;
import com.alibaba.wow.wowmaintab.xbone.bean.PageBean;

import java.util.List;

public class XBoneManager {
    private static final XBoneManager instance = new XBoneManager();

    /**
     * Kept by the static singleton for the life of the process; null until setContext.
     */
    private Context context;

    private XBoneManager() {
    }

    public static XBoneManager getInstance() {
        return instance;
    }

    public  void attachTo(RecyclerView recyclerView, List<PageBean> dataList) {
        XBone xBone = new XBone.Build<PageBean>(context)
                .data(dataList)
                .intercept(new IHolderCreateInterceptor() {
                    @Override
                    public void onInterceptor(XViewHolder holder, int type) {
                        // Logs each intercepted holder creation with its item type at error level;
                        // the holder is left unchanged.
                        Log.e("XBone", "IHolderCreateInterceptor itemType: " + type);
                    }
                })
                .build();
        xBone.attach(recyclerView);
        xBone.updateData(dataList);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
