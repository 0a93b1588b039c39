/*
 * A share target. Its info supplies the registration id and may use the installed entries; share
 * receives the content already rewritten, on the main thread.
 */
package com.alibaba.android.shareframework.plugin;

import android.content.Context;

import com.alibaba.android.shareframework.IQueryShareEntryService;
import com.alibaba.android.shareframework.data.ShareInfo;

public interface ISharePlugin {

    /**
     * 获取一个SharePluginInfo对象
     */
    public SharePluginInfo getPluginInfo(IQueryShareEntryService queryService);

    public boolean share(ShareInfo shareInfo, Context contex, IShareCallback callBack);
}
