/*
 * Keeps share plugins keyed by the id each one reports through getPluginInfo, in registration
 * order, and runs shares off the main thread. A share first rewrites the links in ShareInfo on a
 * worker thread, then posts the plugin's own share to the main looper. The plugin map is guarded
 * by locking on itself. reloadPlugins refreshes the shared entry query before re-keying every
 * plugin.
 */
package com.alibaba.android.shareframework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.alibaba.android.shareframework.util.ShareLinkWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareFrameworkService implements IShareFramework {
	
    Handler handler;
    
    private Map<String, ISharePlugin> plugins = new LinkedHashMap<String, ISharePlugin>();
    
    private ShareEntryQueryService queryService = new ShareEntryQueryService();
    
    /**
     * Rejects a null plugin, null info or an empty id silently by returning null. Otherwise it
     * returns whichever plugin held that id before.
     */
    private ISharePlugin addPlugin(ISharePlugin sharePlugin) {
        if ( sharePlugin != null ) {
        	SharePluginInfo info = sharePlugin.getPluginInfo(queryService);
        	if ( info != null ) {
        		String id = info.id;
        		if ( !TextUtils.isEmpty(id) ) {
        			return plugins.put(id, sharePlugin);
        		}
        	}
        }
        return null;
    }
    
    final void expandShareLinks(ShareInfo shareInfo) {
    	// Runs on the worker thread because both calls may reach the short-url service. A null url
    	// comes back as null because replaceLinks catches the failure.
    	shareInfo.url = ShareLinkWrapper.replaceLinks(shareInfo.url, true);
    	if ( !TextUtils.isEmpty(shareInfo.link) ) {
    		shareInfo.link = ShareLinkWrapper.resolveShortUrl(shareInfo.link);
    	}
    }

    @Override
    public List<SharePluginInfo> getSharePlugins() {
        synchronized (plugins) {
            List<SharePluginInfo> ret = new ArrayList<SharePluginInfo>();
            for (ISharePlugin item : plugins.values()) {
                // Info is fetched again here, so it can differ from the info used as the key.
                ret.add(item.getPluginInfo(queryService));
            }
            return ret;
        }
    }

    @Override
    public ISharePlugin registerPlugin(ISharePlugin sharePlugin) {
    	synchronized (plugins) {
    		ISharePlugin old = addPlugin(sharePlugin);
			if (old != null) {
				return old;
			}
		}
    	return null;
    }

    @Override
    public void share(final String pluginName, final ShareInfo shareInfo, final Context context,
            final IShareCallback callBack) {
        // An unknown name gives null, and then only the callbacks run.
        final ISharePlugin plugin = plugins.get(pluginName);
        
        if ( handler == null ) {
        	handler = new Handler(Looper.getMainLooper());
        }
            
        Thread shareThread = new Thread() {
            public void run() {
                // onStart and onFinish run on this worker thread, not the main thread. onFinish is
                // called right after posting, so the plugin's share may not have run yet.
                callBack.onStart();
                
                // 处理分享内容中的链接
                expandShareLinks(shareInfo);
                
                if ( plugin != null ) {
                    // 插件在主线程中执行分享
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            plugin.share(shareInfo, context, callBack);
                        }
                    });
                }
                
                callBack.onFinish();
            }
        };
        
        shareThread.start();
    }
    
    @Override
    public void reloadPlugins(Context context) {
    	// Refreshed first so the getPluginInfo calls below see the new entry list.
    	queryService.loadShareEntries(context);
    	
        synchronized (plugins) {
        	Collection<ISharePlugin> values = plugins.values();
        	// Copied because clear empties the live values view. Plugins that now report null info
        	// or an empty id drop out.
        	List<ISharePlugin> valueList = new ArrayList<ISharePlugin>();
			for (ISharePlugin item : values) {
				valueList.add(item);
			}
			plugins.clear();
			
			for (ISharePlugin item : valueList) {
				addPlugin(item);
			}
			
		}
    }
    
    @Override
    public ISharePlugin unregisterPlugin(String pluginName) {
        synchronized (plugins) {
            if ( !TextUtils.isEmpty(pluginName) ) {
            	return this.plugins.remove(pluginName);
            }
        }
        return null;
    }
    
}
