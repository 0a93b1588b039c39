/*
 * Builds an XViewHolder for a key and view type by trying three sources from RegisterCenter in
 * order. First it tries a CreatorData whose layout is looked up by resource name and whose holder
 * class is created by reflection. Next it tries ExternalCreateData, which supplies a layout id and
 * a holder class. Last, it asks the register center to find a holder itself. Each step runs only
 * when the previous one produced no holder, and the final result may still be null.
 */
package com.alibaba.ailabs.tg.xbone.build;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ailabs.tg.xbone.annotations.CreatorData;
import com.alibaba.ailabs.tg.xbone.core.XViewHolder;
import com.alibaba.ailabs.tg.xbone.model.ExternalCreateData;
import com.alibaba.ailabs.tg.xbone.register.RegisterCenter;
import com.alibaba.ailabs.tg.xbone.utils.LogUtils;
import com.alibaba.ailabs.tg.xbone.utils.ReflectUtil;

public class HolderFactory implements IFactory {

    /**
     * Created from the context of the first createHolder call and reused for every later call,
     * even when a different context is passed.
     */
    private LayoutInflater mInflater;
    private RegisterCenter mRegisterCenter;

    public HolderFactory(RegisterCenter registerCenter) {
        this.mRegisterCenter = registerCenter;
    }

    @Override
    public XViewHolder createHolder(Context context, String key, int viewType, ViewGroup parent) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }
        CreatorData data = mRegisterCenter.getCreatorData(key, viewType);
        LogUtils.log("HolderFactory data is null: " + (data == null));
        XViewHolder holder = null;
        if (data != null) {
            try {
                String layoutName = data.getLayoutName();
                // getIdentifier returns 0 when the app package has no layout of that name.
                // Inflating 0 then throws, and the catch below turns that into a fall-through to
                // the external sources.
                int layoutId = context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
                LogUtils.log("HolderFactory layoutName: " + layoutName + " layoutId: " + layoutId);
                View layoutView = mInflater.inflate(layoutId, parent, false);

                holder = ReflectUtil.reflectHolder(data.getHolderClassName(), context, layoutView);
                LogUtils.log("HolderFactory holder is null: " + (holder == null) + " --> " + data.getHolderClassName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (holder != null) {
            return holder;
        } else {
            ExternalCreateData externalCreateData = mRegisterCenter.getExternalCreateData(key, viewType);
            LogUtils.log("HolderFactory externalCreateData is null: " + (externalCreateData == null));
            if (externalCreateData != null) {
                // This path has no try block, so an exception from inflating here is not caught
                // and reaches the caller.
                View layoutView = mInflater.inflate(externalCreateData.getLayoutId(), parent, false);
                holder = ReflectUtil.reflectHolder(externalCreateData.getHolderClass(), context, layoutView);
                LogUtils.log("HolderFactory externalCreateData holder is null: " + (holder == null));
            }
            if (holder != null) {
                return holder;
            } else {
                // Last resort; its result is returned as is, so the caller must handle null.
                holder = mRegisterCenter.findExternalHolder(key, viewType);
                return holder;
            }
        }
    }

}
