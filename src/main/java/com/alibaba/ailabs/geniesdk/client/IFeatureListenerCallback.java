package com.alibaba.ailabs.geniesdk.client;

import java.util.ArrayList;

public interface IFeatureListenerCallback {


	/**
	 * <p>
	 * 单条技能更新后回调。
	 * 
	 * @param feature
	 *            技能信息
	 */
	default void onFeatureChanged(FeatureInfo feature) {

	}

	/**
	 * <p>
	 * 多条技能更新后回调。
	 * 
	 * @param features
	 *            技能信息
	 */
	default void onFeaturesChanged(ArrayList<FeatureInfo> features) {

	}

	/**
	 * 获取所有技能配置
	 * @param features 所有技能
	 * @param isApp 标识所有技能作用于 app/dev， app=true
	 */
	default void onAllFeatures(ArrayList<FeatureInfo> features, boolean isApp){

	}
}
