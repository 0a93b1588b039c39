/*
 * Authenticates a device over the L2cap layer by passing the work to an AuthPluginBusinessProxy.
 * authenticate only stores the auth data, the address and the listener. start must come after both
 * setTransmissionLayer and authenticate, because it builds the proxy from the layer kept by the
 * base class and reads those stored values. start runs the full authentication when no BLE key is
 * stored for the product and address, and the key-based authentication otherwise.
 */
package com.alibaba.ailabs.iot.l2cap.plugin;

import android.text.TextUtils;

import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.auth.AuthPluginBusinessProxy;
import com.alibaba.ailabs.iot.aisbase.plugin.auth.IAuthPlugin;
import com.alibaba.ailabs.iot.aisbase.utils.ut.PairResultAnalysis;
import com.alibaba.ailabs.iot.aisbase.utils.ut.PairStage;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils;

public class GattL2capAuthPlugin extends GattL2capPluginBase implements IAuthPlugin {

	/**
	 * Built anew on each start call from the active layer's dispatcher; it stays null until start
	 * runs.
	 */
	private AuthPluginBusinessProxy businessProxy;
	private static final String TAG = "GMA";

	/**
	 * Set by authenticate and read by start, which parses the product id from it and passes it on
	 * to the proxy.
	 */
	private byte[] authData = null;
	private String address = null;
	private IActionListener<byte[]> authListener;


	@Override
	public void authenticate(byte[] authData, String address, IActionListener<byte[]> authListener) {
		LogUtils.i(TAG, "setAuthParams: listener " + (authListener == null));
		this.authData = authData;
		this.address = address;

		// A null listener is replaced with one that only logs, so after authenticate has run start
		// hands the proxy a non-null listener.
		if (authListener == null) {
			authListener = new IActionListener<byte[]>() {
				@Override
				public void onSuccess(byte[] returnValue) {
					LogUtils.i(TAG, "Auth success, default auth listener2");
				}

				@Override
				public void onFailure(int errCode, String errMsg) {
					LogUtils.d(TAG, "Auth failed, errorCode: " + errCode + ", errorDesc: " + errMsg);
				}
			};
		}
		this.authListener = authListener;
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void reset() {

	}

	@Override
	public void setRetryCount(int retryCount) {

	}

	@Override
	public void start() {
		if (v1Layer != null) {
			// When both layers are set, v1 is used; the dispatcher name is the one the base class
			// returns from getDispatcherNames.
			CommandResponseDispatcher responseDispatcher = v1Layer.getResponseDispatcher("EB3E0AF3-57F4-4789-AB55-86508580296B");
			LogUtils.d(TAG, "step4: startAuth v1, dispatch hashcode:" + responseDispatcher.hashCode());
			businessProxy = new AuthPluginBusinessProxy(responseDispatcher, v1Layer);
		} else if (v2Layer != null) {
			CommandResponseDispatcher responseDispatcher = v2Layer.getResponseDispatcher("EB3E0AF3-57F4-4789-AB55-86508580296B");
			LogUtils.d(TAG, "step4: startAuth v2, dispatch hashcode:" + responseDispatcher.hashCode());
			businessProxy = new AuthPluginBusinessProxy(responseDispatcher, v2Layer);
		}
		// Encryption is switched off on the proxy before either auth path starts.
		businessProxy.setEncryptEnabled(false);
		int productIdInt = Utils.parseProductId(authData);
		//读取本地存储的BLE key
		LogUtils.d(TAG, "step4: startAuth, productIdInt:" + productIdInt + ", mAddress" + address);
		// The key is looked up under GMA_BLE_KEY_<productId>_<address>; for example product 123 at
		// address A gives GMA_BLE_KEY_123_A. A missing entry yields the empty default, which
		// selects the full authentication below.
		String local32BleKeyHex = SharedPreferencesUtils.getString( "GMA_BLE_KEY_" + productIdInt + "_" + address, "");
		LogUtils.d(TAG, "step4: startAuth, local32BleKeyHex:" + local32BleKeyHex);
		// The pair stage for this address is marked AUTH before either path begins.
		PairResultAnalysis.getInstance().updateStage(address, PairStage.AUTH);
		if (TextUtils.isEmpty(local32BleKeyHex)) {
			//如果key为空,走完整认证流程
			businessProxy.startAuth(this, authData, address, authListener);
		} else {
			// The stored hex string is converted to raw key bytes for the key-based path.
			byte[] local32BleKey = ConvertUtils.hexString2Bytes(local32BleKeyHex);
			//使用本地key进行认证
			businessProxy.startAuthWithBleKey(this, this.authData, address, authListener, local32BleKey);
		}
	}

	@Override
	public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
		super.setTransmissionLayer(transmissionLayer);
		//注册认证响应分发器
		LogUtils.d(TAG, "init...");
		// Taken from the layer just passed in and then installed as that layer's data-received
		// callback, so responses arriving on the layer reach the dispatcher registered under this
		// name.
		CommandResponseDispatcher pluginResponseDispatcher = transmissionLayer.getResponseDispatcher("EB3E0AF3-57F4-4789-AB55-86508580296B");

		// super.setTransmissionLayer has already stored the layer in v1Layer or v2Layer, or thrown
		// for any other type, so one of these branches runs.
		if (v1Layer != null) {
			LogUtils.d(TAG, "init l2cap v1...");
			v1Layer.setDataReceivedCallback(pluginResponseDispatcher);
		} else if (v2Layer != null) {
			LogUtils.d(TAG, "init l2cap v2...");
			v2Layer.setDataReceivedCallback(pluginResponseDispatcher);
		}
	}

}
