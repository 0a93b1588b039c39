package com.alibaba.android.shareframework;

import android.content.Context;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

import java.util.List;

/**
 * 分享框架接口
 */
public interface IShareFramework {

    /**
     * 获取出所有注册进来的插件
     */
    public List<SharePluginInfo> getSharePlugins();

    /**
     * 注册一个插件，如果该插件已存在，则老的插件会覆盖注册
     * 
     * @return 返回之前注册过的相同id的插件，没有则返回null
     */
    public ISharePlugin registerPlugin(ISharePlugin sharePlugin);

    /**
     * 分享数据
     * @param pluginName 插件名字
     */
    public void share(String pluginName, ShareInfo shareInfo, Context context, IShareCallback callBack);
    
    /**
     * 重新加载所有的plugins
     */
    public void reloadPlugins(Context context);
    
    /**
     * 取消掉一个插件的注册
     * @return 返回取消的插件
     */
    public ISharePlugin unregisterPlugin(String pluginName);
}
