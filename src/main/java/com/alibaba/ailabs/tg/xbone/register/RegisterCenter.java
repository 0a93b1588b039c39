/*
 * Holds three ordered lists of holder sources, one for each kind of data: creator data, ready
 * holder instances and external holder class descriptions. Each lookup scans its list in insertion
 * order and returns the first non-null match, so an earlier source shadows later ones for the same
 * group and type. The constructor adds a DefaultHolderSource first, so it takes priority over any
 * class source added later.
 */
package com.alibaba.ailabs.tg.xbone.register;

import android.text.TextUtils;

import com.alibaba.ailabs.tg.xbone.annotations.CreatorData;
import com.alibaba.ailabs.tg.xbone.core.XViewHolder;
import com.alibaba.ailabs.tg.xbone.model.ExternalCreateData;

import java.util.ArrayList;
import java.util.List;

public class RegisterCenter {
    private List<BaseHolderSource<CreatorData>> mClassHolderSourceList = new ArrayList();
    private List<BaseHolderSource<XViewHolder>> mExternalHolderSourceList = new ArrayList();
    private List<BaseHolderSource<ExternalCreateData>> mExternalClassHolderSourceList = new ArrayList();

    public RegisterCenter() {
        addClassHolderSource(new DefaultHolderSource());
    }

    public void addClassHolderSource(BaseHolderSource<CreatorData> holderSource) {
        mClassHolderSourceList.add(holderSource);
    }

    public void addExternalClassHolderSource(BaseHolderSource<ExternalCreateData> holderSource) {
        mExternalClassHolderSourceList.add(holderSource);
    }

    public void addExternalHolderSource(BaseHolderSource<XViewHolder> holderSource) {
        mExternalHolderSourceList.add(holderSource);
    }

    /**
     * Returns null for a null or empty group, or when no source has the entry. Example: if sources
     * A then B both hold type 3 in "global", the loop breaks at A and returns A's holder.
     */
    public XViewHolder findExternalHolder(String group, int type) {
        if (!TextUtils.isEmpty(group)) {
            XViewHolder holder = null;
            for (IHolderSource<XViewHolder> holderSource : mExternalHolderSourceList) {
                holder = holderSource.getHolderData(group, type);
                if (null != holder) {
                    break;
                }
            }
            return holder;
        }
        return null;
    }

    /**
     * Uses the same first-match scan, over the creator-data sources, with the default source
     * checked first.
     */
    public CreatorData getCreatorData(String group, int type) {
        if (!TextUtils.isEmpty(group)) {
            CreatorData creatorData = null;
            for (IHolderSource<CreatorData> holderSource : mClassHolderSourceList) {
                creatorData = holderSource.getHolderData(group, type);
                if (null != creatorData) {
                    break;
                }
            }
            return creatorData;
        }
        return null;
    }

    /**
     * Uses the same first-match scan, over the external class sources. The list is empty until a
     * source is added, so the result is null until then.
     */
    public ExternalCreateData getExternalCreateData(String group, int type) {
        if (!TextUtils.isEmpty(group)) {
            ExternalCreateData creatorData = null;
            for (IHolderSource<ExternalCreateData> holderSource : mExternalClassHolderSourceList) {
                creatorData = holderSource.getHolderData(group, type);
                if (null != creatorData) {
                    break;
                }
            }
            return creatorData;
        }
        return null;
    }
}
