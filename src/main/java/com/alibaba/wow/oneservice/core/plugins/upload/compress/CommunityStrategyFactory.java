/*
 * Builds image and video compression strategies from a remote JSON config held in one shared
 * instance. Each create call first runs registerConfigListener, which loads the config if it is
 * still absent and, if it stays absent, subscribes to updates that reload it on the main thread. A
 * loaded config supplies the image_strategy or video_strategy sub-object, and otherwise the
 * built-in default JSON is used. Each strategy copies its values when it is created, so a later
 * config update only affects strategies created after it.
 */
package com.alibaba.wow.oneservice.core.plugins.upload.compress;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.oneservice.core.plugins.upload.listener.ICompressStrategy;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

public class CommunityStrategyFactory {

    /**
     * 图片压缩的默认值
     */
    private static final String IMAGE_DEFAULT_JSON = "{\"compress_switch\":true,\"compress_ratio\":0.8,\"compress_threshold\":0}";

    /**
     * 视频压缩的默认值
     */
    private static final String VIDEO_DEFAULT_JSON = "{\"compress_switch\":true,\"compress_ratio\":0.5,\"compress_threshold\":50,\"upload_highest\":500}";

    private static CommunityStrategyFactory instance;

    /**
     * Holds the whole parsed config. It is null until a non-empty value is read, then replaced on
     * each reload.
     */
    private JSONObject config;

    private CommunityStrategyFactory() {
    }

    public static CommunityStrategyFactory getInstance() {
        if (null == instance) {
            synchronized (CommunityStrategyFactory.class) {
                if (null == instance) {
                    instance = new CommunityStrategyFactory();
                }
            }
        }

        return instance;
    }

    /**
     * 从配置文件中拿到配置
     */
    private void loadCustomConfig() {
        String compressConfig = OrangeConfig.getInstance().getCustomConfig(StrategyConstants.COMMUNITY_STRATEGY_KEY, "");
        if (!TextUtils.isEmpty(compressConfig)) {
            // An empty or missing value keeps the previous config instead of clearing it.
            config = JSON.parseObject(compressConfig);

        }
    }


    /**
     * 创建图片的压缩策略 createImageStrategy
     *
     * @return OrangeCompressStrategy
     */
    public ICompressStrategy createImageStrategy() {

        OrangeCompressStrategy strategy = new OrangeCompressStrategy();
        //注册Orange监听
        registerConfigListener();
        if (config != null) {
            // A config without this key gives null, which parseConfig ignores, so the switch stays
            // off and every number stays zero.
            JSONObject jsonObject = config.getJSONObject(StrategyConstants.IMAGE_STRATEGY_KEY);
            strategy.parseConfig(jsonObject);
        } else {
            //使用默认值
            JSONObject jsonObject = JSON.parseObject(IMAGE_DEFAULT_JSON);
            strategy.parseConfig(jsonObject);
        }

        return strategy;
    }


    /**
     * 创建视频的压缩策略
     */
    public ICompressStrategy createVideoStrategy() {

        OrangeCompressStrategy strategy = new OrangeCompressStrategy();
        //注册Orange监听
        registerConfigListener();
        if (config != null) {
            JSONObject jsonObject = config.getJSONObject(StrategyConstants.VIDEO_STRATEGY_KEY);
            strategy.parseConfig(jsonObject);
        } else {
            //使用默认值
            JSONObject jsonObject = JSON.parseObject(VIDEO_DEFAULT_JSON);
            strategy.parseConfig(jsonObject);
        }
        return strategy;
    }

    /**
     * 注册Orange监听
     */
    public void registerConfigListener() {
        if (config == null) {
            loadCustomConfig();
        }
        // The listener is registered only while no config could be read; once one is loaded, later
        // calls skip registration.
        if (config == null) {
            String[] moduleNames = {StrategyConstants.COMMUNITY_STRATEGY_KEY};
            OrangeConfig.getInstance().registerListener(moduleNames, new OrangeConfigListenerV1() {
                @Override
                public void onConfigUpdate(String namespace, boolean fromCache) {
                    MainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            loadCustomConfig();
                        }
                    });

                }
            });
        }


    }


}
