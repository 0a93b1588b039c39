/*
 * Converts cart, order, recommendation and shop-list models into the event-data objects the
 * glasses UI shows, and maps string state keys to GlobalState values. Of the builders, only the
 * cart-add one also pushes its event to GlassStateMachine; the rest just return data. It relays
 * SDK events to a callback, and also forwards them as a JSON device-link message when the glasses
 * report no network support. It reports scan results from cart order JSON. A shared atomic flag
 * records whether a notice countdown runs, and supportCoffee decides from config, system
 * properties and device identity whether the feature is offered.
 */
package com.alipay.coffee.mgr;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.android.glasspay.R;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.coffee.mgr.model.CoffeeCart;
import com.alipay.coffee.mgr.model.CoffeeOrder;
import com.alipay.coffee.mgr.model.CoffeeProduct;
import com.alipay.coffee.mgr.model.CoffeeRecommend;
import com.alipay.coffee.mgr.model.CoffeeShopInfo;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinCoffeeType;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinShop;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinOrderEventData;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinPickNumEventData;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinRecomEventData;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinShopAddressEventData;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.GlobalThis;
import com.alipay.watch.common.app.WatchApp;
import com.sytara.algoprocessor.core.utils.SystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

public class CoffeeHelper
{
	/**
	 * Starts false, is written only by setNoticeCountdownRunning and is read by
	 * isNoticeCountdownRunning; being atomic lets different threads set and read it.
	 */
	private static AtomicBoolean isNoticeCountdownRunning = new AtomicBoolean(false);
	
	/**
	 * Returns null without pushing anything for a null or empty cart; otherwise it pushes the
	 * built data as a COFFEE_CART_ADD event before returning it.
	 */
	public static LuckinOrderEventData genCartAddEventData(CoffeeCart coffeeCart) {
		if (coffeeCart == null || coffeeCart.getProducts() == null
				|| coffeeCart.getProducts().isEmpty()) {
			return null;
		}
		
		CoffeeShopInfo shopInfo = coffeeCart.getShopInfo();
		String shopAddr = null, shopDistance = null;
		if (shopInfo != null) {
			shopAddr = shopInfo.getName();
			shopDistance = shopInfo.getDistance();
		}
		
		LuckinOrderEventData cartAddEventData = new LuckinOrderEventData();
		// Only the first product's name and specifications are shown, while amount and count come
		// from the cart as a whole.
		CoffeeProduct product = coffeeCart.getProducts().get(0);
		
		cartAddEventData.setCoffeeName(product.getName());
		cartAddEventData.setTotalAmount(coffeeCart.getTotalPrice() + "");
		cartAddEventData.setCoffeeNum(coffeeCart.getProductAmount() + "");
		cartAddEventData.setCoffeeCold(product.getSpecifications());
		cartAddEventData.setShopAddress(shopAddr);
		cartAddEventData.setShopAddressDistance(shopDistance);
		
		cartAddEventData.setTitleString(WatchApp.get().getString(R.string.pls_say_amount_confirm_order));
		
		GlassStateMachine.pushEvent(EventState.COFFEE_CART_ADD, cartAddEventData);
		
		return cartAddEventData;
	}

	/**
	 * Never returns null and pushes no event: a null or empty cart yields an empty object.
	 */
	public static LuckinOrderEventData genOrderReviewEventData(CoffeeCart coffeeCart) {
		LuckinOrderEventData orderReviewEventData = new LuckinOrderEventData();
		if (coffeeCart == null || coffeeCart.getProducts() == null
				|| coffeeCart.getProducts().isEmpty()) {
			return orderReviewEventData;
		}

		CoffeeShopInfo shopInfo = coffeeCart.getShopInfo();
		// Shop name and distance, cart totals and pick time are set only when shop info exists;
		// without it they stay unset, though the product list below is still built.
		if (shopInfo != null) {
			orderReviewEventData.setShopAddress(shopInfo.getName());
			orderReviewEventData.setShopAddressDistance(shopInfo.getDistance());
			orderReviewEventData.setTotalAmount(String.valueOf(coffeeCart.getTotalPrice()));
			orderReviewEventData.setCoffeeNum(coffeeCart.getProductAmount() + "");
			orderReviewEventData.setPickTime(coffeeCart.getAboutTime());
		}

		List<RokidLuckinCoffeeType> coffeeTypes = new ArrayList<RokidLuckinCoffeeType>();
		double originAmount = 0.0;
		for (CoffeeProduct product : coffeeCart.getProducts()) {
			// Null entries are skipped, so they add neither a row nor any amount.
			if (product == null) {
				continue;
			}

			RokidLuckinCoffeeType coffeeType = new RokidLuckinCoffeeType();
			coffeeType.setName(product.getName());
			coffeeType.setCoffeeNum(String.valueOf(product.getQuantity()));
			coffeeType.setSpecifications(product.getSpecifications());

			CoffeeProduct.Price price = product.getPrice();
			if (price != null) {
				coffeeType.setOriginAmount(String.valueOf(price.getInitialPrice()));
				coffeeType.setAmount(String.valueOf(price.getEstimatePrice()));

				// Sums initial price times quantity and ignores the estimate price; e.g. 18.0 × 2
				// plus 12.0 × 1 gives 48.0, stored as "48.0". Products with no price add nothing.
				originAmount += (price.getInitialPrice() * product.getQuantity());
			}

			coffeeTypes.add(coffeeType);
		}

		orderReviewEventData.setNotice(coffeeCart.getNotice());
		// Set even when no product has a price, giving "0.0".
		orderReviewEventData.setOriginAmount(String.valueOf(originAmount));

		orderReviewEventData.setTitleString(WatchApp.get().getString(R.string.amount_confirm));
		orderReviewEventData.setCoffeeTypeList(coffeeTypes);

		return orderReviewEventData;
	}
	
	/**
	 * Gives null for a null order; otherwise it carries the pick code and time and is set to close
	 * itself after 5 seconds and to ignore exit commands.
	 */
	public static LuckinPickNumEventData genOrderSuccessInfo(CoffeeOrder coffeeOrder) {
		if (coffeeOrder == null) {
			return null;
		}
		
		LuckinPickNumEventData pickNumEventData = new LuckinPickNumEventData();
		pickNumEventData.setPickNum(coffeeOrder.getCode());
		pickNumEventData.setPickTime(coffeeOrder.getAboutTime());
		pickNumEventData.setAutoExitTimeInSeconds(5);
		pickNumEventData.setIgnoreCommandExit(true);
		
		return pickNumEventData;
	}
	
	/**
	 * Returns null when the recommendation or its product list is null; an empty list gives data
	 * with an empty coffee list. Only each product's name and estimate price are copied, and the
	 * error toast is a fixed prompt.
	 */
	public static LuckinRecomEventData genRecommendEventData(CoffeeRecommend coffeeRecommend) {
		if (coffeeRecommend == null || coffeeRecommend.getProducts() == null) {
			return null;
		}
		
		String distance = null, shopName = null;
		if (coffeeRecommend.getShopInfo() != null) {
			distance = coffeeRecommend.getShopInfo().getDistance();
			shopName = coffeeRecommend.getShopInfo().getName();
		}
		
		LuckinRecomEventData recomEventData = new LuckinRecomEventData();
		recomEventData.setDistance(distance);
		recomEventData.setShopName(shopName);
		recomEventData.setErrorToast("请说出你要的咖啡");
		
		List<RokidLuckinCoffeeType> coffeeTypes = new ArrayList<RokidLuckinCoffeeType>();
		List<CoffeeProduct> products = coffeeRecommend.getProducts();
		if (products != null) {
			for (CoffeeProduct product : products) {
				RokidLuckinCoffeeType coffeeType = new RokidLuckinCoffeeType();
				coffeeType.setName(product.getName());
			
				CoffeeProduct.Price price = product.getPrice();
				if (price != null) {
					coffeeType.setAmount(price.getEstimatePrice() + "");
				}
				
				coffeeTypes.add(coffeeType);
			}
		}
		
		recomEventData.setCoffeeTypes(coffeeTypes);
		
		return recomEventData;
	}
	
	/**
	 * Returns null for null or empty input; otherwise it copies each shop's name, distance,
	 * selection flag and open flag, keeping input order.
	 */
	public static LuckinShopAddressEventData genShopListEventData(List<CoffeeShopInfo> shopInfoArrayList) {
		if (shopInfoArrayList == null || shopInfoArrayList.isEmpty()) {
			return null;
		}
		
		LuckinShopAddressEventData input = new LuckinShopAddressEventData();
		List<RokidLuckinShop> shopList = new ArrayList<RokidLuckinShop>();
		// The list is attached before it is filled; the loop adds to that same list, so the
		// returned object holds every shop.
		input.setShopList(shopList);
		
		for (CoffeeShopInfo coffeeShopInfo : shopInfoArrayList) {
			RokidLuckinShop coffeeShop = new RokidLuckinShop();
			coffeeShop.setName(coffeeShopInfo.getName());
			coffeeShop.setDistance(coffeeShopInfo.getDistance());
			coffeeShop.setCurrentSelect(coffeeShopInfo.isCurrentSelect());
			coffeeShop.setShopOpen(coffeeShopInfo.isShopOpen());
			
			shopList.add(coffeeShop);
		}
		
		return input;
	}
	
	/**
	 * Unknown keys give null, and a null key throws NullPointerException because a switch on a
	 * String dereferences it.
	 */
	public static GlobalState getState(String stateKey) {
		GlobalState state = null;
		
		switch (stateKey) {
			case "ShopSelect": // 换门店
				state = GlobalState.COFFEE_SHOP_SELECT;
				break;
				
			case "Recommend": // 需求推荐
				state = GlobalState.COFFEE_RECOMMEND;
				break;
				
			case "CartAdd": // 加入购物车
				state = GlobalState.COFFEE_CART_ADD;
				break;
				
			case "ClearCartList": // 清空购物车
				state = GlobalState.COFFEE_CLEAR_CARTLIST;
				break;
				
			case "OrderReview": // 选购确认
				state = GlobalState.COFFEE_ORDER_REVIEW;
				break;
				
			case "OrderSuccess": // 下单完成
				state = GlobalState.COFFEE_ORDER_SUCCESS;
				break;
				
			case "NeedAuth": // 需要授权
				state = GlobalState.COFFEE_AUTH;
				break;

			case "PaymentComplete": //支付成功
				state = GlobalState.COFFEE_PAYMENT_COMPLETE;
				break;

			case "Notice": // 备注订单
				state = GlobalState.COFFEE_NOTICE;
				break;

			case "StartProcessing":
				state = GlobalState.COFFEE_START_PROCESSING;
				break;
				
			case "OrderFail": // 订单失败
				state = GlobalState.COFFEE_ORDER_FAILED;
				break;
				
			case "EndProcessing":
				state = GlobalState.COFFEE_END_PROCESSING;
				break;
				
			case "Exit":
				state = GlobalState.COFFEE_EXIT;
				break;
				
			case "OrderPaying": // 付款中
				state = GlobalState.COFFEE_ORDER_PAYING;
				break;
				
			default:
				break;
		}
		
		return state;
	}

	public static boolean isNoticeCountdownRunning() {
		return isNoticeCountdownRunning.get();
	}
	
	/**
	 * Reads a debug system property and splits it on commas; only exactly two parts give a Pair,
	 * e.g. "a,b" gives ("a", "b"), while "a", "a,b,c" or an unset property give null. Parts are
	 * neither trimmed nor parsed.
	 */
	public static Pair<String, String> mockLocation() {
		String location = SystemProperties.get("debug.alipay.mockLocation");
		Log.i("CoffeeHelper", "alipay.mockLocation=" + location);
		
		if (!TextUtils.isEmpty(location)) {
			String[] ss = location.split(",");
			if (ss.length == 2) {
				return new Pair<String, String>(ss[0], ss[1]);
			} 
		}
		return null;
	}
	
	/**
	 * The callback is always notified first, and a null callback throws before anything else.
	 */
	public static void onEvent(String code, String message, Map<String, Object> extInfo, GlassSDKCallback callback) {
		callback.onEvent(code, message, extInfo);
		
		// Fetched after the callback has fired, so missing meta info only skips the device-link
		// copy.
		GlassMetaInfo metaInfo = AlipayGlassSdk.getInstance(GlobalThis.context).getGlassSDKImpl().getMetaInfo();
		if (metaInfo == null || metaInfo.isGlassSupportNetwork()) {
			return;
		}
		
		// Wraps the event as {action: "onEvent", params: {code, message, extInfo}} and sends the
		// resulting string through the device link under the "PaySDK" tag.
		com.alibaba.fastjson.JSONObject onEvent = new com.alibaba.fastjson.JSONObject();
		onEvent.put("code", code);
		onEvent.put("message", message);
		// JSON.toJSON turns the map into a fastjson structure, so extInfo nests as an object
		// rather than as a quoted string.
		onEvent.put("extInfo", JSON.toJSON(extInfo));

		com.alibaba.fastjson.JSONObject deviceData = new com.alibaba.fastjson.JSONObject();
		deviceData.put("action", "onEvent");
		deviceData.put("params", onEvent);
		
		String onEventString = deviceData.toJSONString();
		
		DeviceRequireData requireData = new DeviceRequireData("PaySDK", onEventString);
		callback.sendDeviceLink(requireData);
	}
	
	/**
	 * Always builds a result with a fixed shop name; amount is copied only when totalPrice is
	 * present. With non-null cart info, extInfo becomes a JSON string that is "{}" unless tradeNo
	 * exists, in which case it holds the trade number and a bill-detail URL built from it. Null
	 * cart info leaves amount and extInfo unset.
	 */
	public static void onScanSuccess(JSONObject cartOrderInfo, ScanCallBack scanCallBack) {
		AlipayScanResult scanResult = new AlipayScanResult();
		
		scanResult.shopName = "点咖啡";
		if (cartOrderInfo != null && cartOrderInfo.containsKey("totalPrice")) {
			scanResult.amount = cartOrderInfo.getString("totalPrice");
		}
		
		if (cartOrderInfo != null) {
			com.alibaba.fastjson.JSONObject extInfo = new com.alibaba.fastjson.JSONObject();
			if (cartOrderInfo.containsKey("tradeNo")) {
				String tradeNo = cartOrderInfo.getString("tradeNo");
				extInfo.put("tradeNo", tradeNo);
				extInfo.put("currentTradeUrl", "alipays://platformapi/startApp?appId=20000090&actionType=toBillDetails&tradeNO=" + tradeNo);
			}
			scanResult.extInfo = extInfo.toJSONString();
		}
		
		// The callback is optional; with a null one the built result is dropped.
		if (scanCallBack != null) {
			scanCallBack.onScanSuccess(scanResult);
		}
	}
	
	/**
	 * Each change is logged along with the new value.
	 */
	public static void setNoticeCountdownRunning(boolean isRunning) {
		isNoticeCountdownRunning.set(isRunning);
		Log.i("CoffeeHelper", "setNoticeCountdownRunning =" + isRunning);
	}
	
	@SneakyThrows
	public static boolean supportCoffee() {
		// The demo app configuration turns the feature on regardless of device.
		if (BizLocalConfig.getInstance().isGlassDemoApp()) {
			return true;
		}
		
		String panel = SystemProperties.get("ro.boot.glassesWithPanel");
		
		// The manufacturer must match exactly, while the model is compared ignoring case.
		boolean isRayneoArgf20 = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "RayNeo")
				&& Build.getMODEL().compareToIgnoreCase("ARGF20") == 0;
		
		boolean isRokid = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Rokid");
		
		// && binds tighter than ||, so the result is the panel-gated manufacturer match or the
		// model match: the panel property must be "1" for isRokid to count, while isRayneoArgf20
		// counts alone.
		return isRokid && "1".equals(panel) || isRayneoArgf20;
	}
}
