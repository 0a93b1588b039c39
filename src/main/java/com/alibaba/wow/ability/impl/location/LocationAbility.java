/*
 * Provides device location through the AMap SDK and reports it as LocationData. request starts a
 * one-shot location fix and sends the converted result through events.onLocation, or a failure
 * through events.onError. When the fix has no province, city or district, request first runs an
 * asynchronous reverse geocode and reports that result instead. getCache reads the last known fix
 * from a short-lived client of its own. The fields locationClient and geocodeSearch hold the
 * newest in-flight client and search. Callbacks release them when finished, and cleanup, which
 * onDestroy calls, releases whatever the fields still hold.
 */
package com.alibaba.wow.ability.impl.location;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.Result;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.permission.Permission;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.taobao.android.abilityidl.ability.AbsLocationAbility;
import com.taobao.android.abilityidl.ability.ILocationRequestLocationEvents;
import com.taobao.android.abilityidl.ability.LocationData;
import com.taobao.android.abilityidl.ability.LocationRequestLocationParams;
import com.taobao.tao.log.TLog;

public class LocationAbility extends AbsLocationAbility { 
    static final String TAG = LocationAbility.class.getName();
    /**
     * Points to the client of the most recent request, because each request overwrites it. cleanup
     * sets it to null, but finalCleanup leaves it set.
     */
    public  AMapLocationClient locationClient = null;
    /**
     * Holds the reverse-geocode search started from the location listener. Either geocode callback
     * or cleanup detaches its listener and sets it back to null.
     */
    GeocodeSearch geocodeSearch = null;
    /**
     * Becomes true only after cleanup runs without an exception. Nothing in this class sets it
     * back to false, so every later cleanup call returns at once.
     */
    private boolean cleanedUp = false;

    /**
     * 把高德定位结果转换为LocationData
     */
    final LocationData convertLocation(AMapLocation result) {

        // 解析city，area，province
        String provName = result.getProvince();
        // The city fallbacks below handle SDK results that leave the city empty. For example, a
        // province of "上海市" with no city gives cityName "上海市", which the strip step then turns
        // into "上海".
        String cityName = result.getCity();
        String areaName = result.getDistrict();
        if (TextUtils.isEmpty(cityName)) {
            if (!TextUtils.isEmpty(provName) && provName.endsWith("市")) {
                cityName = provName;
            } else {
                // The district is tried only when the province does not end in 市. If neither ends
                // in 市, cityName stays empty.
                if (!TextUtils.isEmpty(areaName) && areaName.endsWith("市")) {
                    cityName = areaName;
                }
            }
        } else {
            // 市和省可能重名了 例如北京省北京市
            if (cityName.endsWith("省")) {
                // A district ending in 市 replaces a city that ends in 省. The city is left alone
                // when no such district is present.
                if (!TextUtils.isEmpty(areaName) && areaName.endsWith("市")) {
                    cityName = areaName;
                }
            }
        }
        try {
            // endsWith has already passed here, so lastIndexOf finds the final 市 and only that
            // character is removed: "北京市" becomes "北京".
            if (!TextUtils.isEmpty(cityName) && cityName.endsWith("市")) {
                cityName = cityName.substring(0, cityName.lastIndexOf("市"));
            }
        } catch (Exception e) {
            TLog.logi(TAG, "request", "convert2LocationData failed " + " exception" +
                    e.getMessage());
        }
        // An empty ad code leaves adCode at 0, so provinceCode and cityCode both become "0". In
        // this method a non-numeric code throws out of parseInt to the caller.
        int adCode = 0;
        if (!TextUtils.isEmpty(result.getAdCode())) {
            adCode = Integer.parseInt(result.getAdCode());
        }
        TLog.logi(TAG, "request", "Success convert2LocationData " + "cityName："+ cityName + ",areaName: "
                + areaName + ",provName:" + provName + ",adCode:" +adCode + ",result.getCountry():" +
                result.getCountry() + ",result.getLatitude():" + result.getLatitude() +
                ",result.getLongitude():" + result.getLongitude());
        TLog.logi(TAG, "request", "Success convert2LocationData " + "result："+ result.toString());
        LocationData hdLocationData = new LocationData();
        hdLocationData.longitude = Double.toString(result.getLongitude());
        hdLocationData.latitude = Double.toString(result.getLatitude());
        // The accuracy is truncated, not rounded: 29.7 becomes "29".
        hdLocationData.accuracy = Integer.toString((int) (result.getAccuracy()));
        hdLocationData.address = result.getAddress();
        hdLocationData.city = cityName;
        hdLocationData.area = areaName;
        hdLocationData.country = result.getCountry();
        hdLocationData.province = provName;
        // The code is rounded down to its province and city prefixes. For adCode 110105: 110105 %
        // 10000 is 105, giving provinceCode 110000; 110105 % 100 is 5, giving cityCode 110100.
        hdLocationData.provinceCode = String.valueOf(adCode - adCode % 10000);
        hdLocationData.cityCode = String.valueOf(adCode - adCode % 100);
        // areaCode keeps the raw SDK string, so it can be empty while the two derived codes read
        // "0".
        hdLocationData.areaCode = result.getAdCode();
        // The timestamp records when the conversion ran, not when the SDK took the fix.
        hdLocationData.timeStamp = Long.toString(System.currentTimeMillis());
        return hdLocationData;

    }

    /**
     * Builds LocationData from a reverse-geocode address, using the same city rules as
     * convertLocation. The coordinates are passed in because they come from the original fix. If
     * any step throws, the exception is logged and a partly filled object is returned, with only
     * the fields set before the failure.
     */
    final LocationData convertRegeocodeResult(RegeocodeAddress result, double longitude, double latitude) {
        LocationData hdLocationData = new LocationData();
        try {
            String provName = result.getProvince();
            String cityName = result.getCity();
            String areaName = result.getDistrict();
            if (TextUtils.isEmpty(cityName)) {
                if (!TextUtils.isEmpty(provName) && provName.endsWith("市")) {
                    cityName = provName;
                } else {
                    if (!TextUtils.isEmpty(areaName) && areaName.endsWith("市")) {
                        cityName = areaName;
                    }
                }
            } else {
                // 市和省可能重名了 例如北京省北京市
                if (cityName.endsWith("省")) {
                    if (!TextUtils.isEmpty(areaName) && areaName.endsWith("市")) {
                        cityName = areaName;
                    }
                }
            }
            // This strip step has no try of its own, because the surrounding try covers the whole
            // conversion.
            if (!TextUtils.isEmpty(cityName) && cityName.endsWith("市")) {
                cityName = cityName.substring(0, cityName.lastIndexOf("市"));
            }
            int adCode = 0;
            if (!TextUtils.isEmpty(result.getAdCode())) {
                adCode = Integer.parseInt(result.getAdCode());
            }
            TLog.logi(TAG, "request", "Success convertRegeocodeResult " + "cityName："+ cityName + ",areaName: "
                    + areaName + ",provName:" + provName + ",adCode:"
                    +adCode + ",result.getCountry():" + result.getCountry() + ",result.getLatitude():" + latitude + "," +
                    "result.getLongitude():" + longitude);
            hdLocationData.longitude = Double.toString(longitude);
            hdLocationData.latitude = Double.toString(latitude);
            // The formatted address of the geocode result is used as the address here.
            hdLocationData.address = result.getFormatAddress();
            hdLocationData.city = cityName;
            hdLocationData.area = areaName;
            hdLocationData.country = result.getCountry();
            hdLocationData.province = provName;
            hdLocationData.provinceCode = String.valueOf(adCode - adCode % 10000);
            hdLocationData.cityCode = String.valueOf(adCode - adCode % 100);
            hdLocationData.areaCode = result.getAdCode();
            // Here too the timestamp is the conversion time.
            hdLocationData.timeStamp = Long.toString(System.currentTimeMillis());

            TLog.logi(TAG, "request", "Success convertRegeocodeResult " + "result："+ hdLocationData);
        } catch (Exception e) {
            TLog.logi(TAG, "request", "convertRegeocodeResult failed " + " exception" +
                    e.getMessage());
        }
        return hdLocationData;
    }

    /**
     * Returns true only when all three administrative names are empty. request uses this to decide
     * whether a reverse geocode is needed.
     */
    final boolean isLocationEmpty(AMapLocation result) {
        return StringUtils.isEmpty(result.getProvince()) && StringUtils.isEmpty(result.getCity()) && StringUtils.isEmpty(result.getDistrict());
    }


    /**
     * 清理资源
     */
    public void cleanup() {
        // Returns early once cleanup has completed, even if a later request has stored a new
        // client in locationClient.
        if (cleanedUp) {
            return;
        }

        try {
            // 停止定位客户端
            if (locationClient != null) {
                // The client is stopped, destroyed and then dropped, so the field never keeps a
                // reference to a destroyed client.
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
            }

            // 清理GeocodeSearch
            if (geocodeSearch != null) {
                // The listener is detached before the search reference is dropped.
                geocodeSearch.setOnGeocodeSearchListener(null);
                geocodeSearch = null;
            }

            // This is set only after both releases succeed. If either throws, the flag stays false
            // and a later call tries again.
            cleanedUp = true;
            LogUtils.i(TAG, "LocationAbility cleanup completed");
        } catch (Exception e) {
            LogUtils.e(TAG, "cleanup error: " + e.getMessage());
        }
    }

    /**
     * 最终资源清理（定位回调结束后调用）
     */
    public void finalCleanup() {
        // Stops and destroys the current client, but does not null locationClient, touch
        // geocodeSearch or set cleanedUp. A later cleanup call therefore calls stopLocation and
        // onDestroy on the same client again. It catches Throwable, so nothing escapes into the
        // location callback.
        try {
            if (locationClient != null) {
                // 停止定位
                locationClient.stopLocation();
                // 销毁客户端
                locationClient.onDestroy();
            }
            LogUtils.i(TAG, "LocationAbility finalCleanup completed");
        } catch (Throwable e) {
            LogUtils.e(TAG, "finalCleanup error: " + e.getMessage());
        }
    }

    @NonNull
    @Override
    public Result<LocationData, ErrorResult> getCache(@NonNull IAbilityContext context) {
        // Every path returns a non-null Result. The failure paths pair an empty LocationData with
        // an ErrorResult whose code is "-1".
        Result<LocationData, ErrorResult> result;
        Context ctx = context.getOrCreateEnv().getContext();
        if (null != ctx) {
            if (Permission.isGrant(ctx, "android.permission.ACCESS_FINE_LOCATION")) {
                // 同意隐私
                AMapLocationClient.updatePrivacyShow(ctx, true, true);
                AMapLocationClient.updatePrivacyAgree(ctx, true);
                try {
                    // A separate client built on the application context is created and destroyed
                    // around one read. This leaves locationClient and any running request
                    // untouched.
                    AMapLocationClient cacheClient = new AMapLocationClient(ctx.getApplicationContext());
                    AMapLocation aMapLocation = cacheClient.getLastKnownLocation();
                    cacheClient.onDestroy();
                    // A cached fix counts only when it exists and reports LOCATION_SUCCESS.
                    // Otherwise the caller receives the "no cached location" error.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        LocationData hdLocationData = convertLocation(aMapLocation);
                        result = new Result<>(hdLocationData);
                    } else {
                        LocationData hdLocationData = new LocationData();
                        result = new Result<>(hdLocationData, new ErrorResult("-1", "目前没有缓存定位信息"));
                        TLog.logi(TAG, "request", "Currently, there is no cached location information available");
                    }
                } catch (Exception e) {
                    LocationData hdLocationData = new LocationData();
                    result = new Result<>(hdLocationData,
                            new ErrorResult("-1", "获取缓存定位信息失败,异常信息：" + e.getMessage()));
                    TLog.logi(TAG, "request", "Failed to retrieve cache location information"
                            + e.getMessage());
                }
            } else {
                LocationData hdLocationData = new LocationData();
                result = new Result<>(hdLocationData,
                        new ErrorResult("-1", "获取缓存定位信息失败，没有定位权限"));
                TLog.logi(TAG, "request", "Failed to retrieve cache location information, no location permission");
            }
        } else {
            LocationData hdLocationData = new LocationData();
            result = new Result<>(hdLocationData, new ErrorResult("-1", "获取缓存定位信息失败"));
            TLog.logi(TAG, "request", "Failed to retrieve cache location information context = null");
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Teardown goes through cleanup, so after the first successful run it does nothing.
        cleanup();
    }

    @Override
    public void request(@NonNull IAbilityContext context, @NonNull LocationRequestLocationParams locationRequestLocationParams, @NonNull ILocationRequestLocationEvents events) {
        // Each outcome is delivered through events, and this method returns nothing. A null
        // context reports code "500", and a missing permission reports code "NO_PERMISSION".
        Context ctx = context.getOrCreateEnv().getContext();
        if (null != ctx) {
            if (Permission.isGrant(ctx, "android.permission.ACCESS_FINE_LOCATION")) {
                try {
                    // 同意隐私
                    AMapLocationClient.updatePrivacyShow(ctx, true, true);
                    AMapLocationClient.updatePrivacyAgree(ctx, true);
                    // Each request replaces the shared client reference. The listener releases the
                    // client it was created with; cleanup methods act on whatever this field holds
                    // at the time they run.
                    final AMapLocationClient client = new AMapLocationClient(ctx);
                    // The local copy in client lets the listener release the client it belongs to,
                    // even after a newer request has replaced the field.
                    locationClient = client;
                    AMapLocationListener locationListener = new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation result) {
                            if (null != result) {
                                if (result.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                    // A successful fix with no province, city or district goes to
                                    // reverse geocoding. The event is then sent later from the
                                    // search listener, not from this method.
                                    if (isLocationEmpty(result)) {
                                        try {
                                            // This overwrites the shared field, and it is built on
                                            // the app-wide Application rather than ctx.
                                            geocodeSearch = new GeocodeSearch(WowApp.getApplication());
                                            GeocodeSearch.OnGeocodeSearchListener searchListener =
                                                    new GeocodeSearch.OnGeocodeSearchListener() {
                                                        // This callback only releases the search and logs.
                                                        // It never calls events, so no outcome comes from
                                                        // it.
                                                        @Override
                                                        public void onGeocodeSearched(GeocodeResult result,
                                                                                      int rCode) {
                                                            // 释放资源
                                                            if (geocodeSearch != null) {
                                                                geocodeSearch.setOnGeocodeSearchListener(null);
                                                                geocodeSearch = null;
                                                            }
                                                            LogUtils.i(TAG, "request " +
                                                                    "onGeocodeSearched result" + result.toString());
                                                        }

                                                        @Override
                                                        public void onRegeocodeSearched( RegeocodeResult regeocodeResult,
                                                                                         int rCode) {
                                                            // onLocation is sent only for rCode 1000 with a
                                                            // non-null address. Any other rCode is passed on as
                                                            // the error code string.
                                                            if (rCode == 1000 && regeocodeResult != null &&
                                                                    regeocodeResult.getRegeocodeAddress() != null) {
                                                                RegeocodeAddress regeocodeAddress =
                                                                        regeocodeResult.getRegeocodeAddress();
                                                                // Here result refers to the outer AMapLocation, so
                                                                // the coordinates come from the original fix.
                                                                LocationData hdLocationData =
                                                                        convertRegeocodeResult(regeocodeAddress, result.getLongitude(),
                                                                                result.getLatitude());
                                                                // 成功
                                                                events.onLocation(hdLocationData);
                                                            } else {
                                                                // 逆地理编码失败
                                                                events.onError(new ErrorResult(String.valueOf(rCode)
                                                                        , "ErrorCode：" + result.getErrorCode() + "ErrorInfo:" + result.getErrorInfo(), null));
                                                            }
                                                            // 释放资源
                                                            if (geocodeSearch != null) {
                                                                geocodeSearch.setOnGeocodeSearchListener(null);
                                                                geocodeSearch = null;
                                                            }
                                                            LogUtils.i(TAG, "request " +
                                                                    "onRegeocodeSearched result" + regeocodeResult + ",rCode : " + rCode);
                                                        }
                                                    };
                                            // LatLonPoint takes latitude first. The query searches
                                            // within 200 metres, with the coordinate type given as
                                            // "autonavi".
                                            LatLonPoint latLonPoint = new LatLonPoint(result.getLatitude(),
                                                    result.getLongitude());
                                            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f,
                                                    "autonavi");
                                            geocodeSearch.setOnGeocodeSearchListener(searchListener);
                                            // The search runs asynchronously, so the client
                                            // release further down happens before this search
                                            // reports back.
                                            geocodeSearch.getFromLocationAsyn(query);
                                        } catch (Throwable ex) {
                                            // 定位失败,初始化异常
                                            events.onError(new ErrorResult("-1",
                                                    "ErrorCode：" + result.getErrorCode() + "ErrorInfo:" +
                                                            ex.getMessage(), null));
                                            LogUtils.i(TAG, "request Failed to obtain location information"
                                                    + ex.getMessage());
                                        }
                                    } else {
                                        LocationData hdLocationData = convertLocation(result);
                                        events.onLocation(hdLocationData);
                                    }
                                    // This line is logged on both success branches, including the
                                    // one where the geocode is still pending.
                                    TLog.logi(TAG, "request", "Success convert2LocationData");
                                } else {
                                    // 定位失败
                                    ErrorResult errorResult = new ErrorResult("-1", "ErrorCode：" +
                                            result.getErrorCode() + "ErrorInfo:" + result.getErrorInfo(), null);
                                    events.onError(errorResult);
                                    TLog.logi(TAG, "request", "location Error, " +
                                            "ErrCode:" + result.getErrorCode()
                                            + ", errInfo:" + result.getErrorInfo());
                                }
                            } else {
                                // 定位失败
                                events.onError(new ErrorResult("-1", "获取定位信息失败", null));
                                TLog.logi(TAG, "request", "Failed to obtain location information");
                            }
                            // 释放本次请求创建的定位客户端
                            if (locationClient == client) {
                                finalCleanup();
                            } else {
                                try {
                                    client.stopLocation();
                                    client.onDestroy();
                                } catch (Throwable e) {
                                    LogUtils.e(TAG, "finalCleanup error: " + e.getMessage());
                                }
                            }
                        }
                    };
                    // The listener is attached before startLocation, so the first callback is not
                    // missed.
                    locationClient.setLocationListener(locationListener);
                    AMapLocationClientOption option = new AMapLocationClientOption();
                    // 根据locationRequestLocationParams.accuracy进行设定定位方式
                    if ("HIGH_MODE".equals(locationRequestLocationParams.accuracy)) {
                        // 设置定位模式为Hight_Accuracy，高精度模式。
                        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    } else {
                        // 设置定位模式为Battery_Saving，低功耗模式。
                        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                    }
                    // 在日志中记录locationRequestLocationParams.accuracy
                    TLog.logi(TAG, "request", "locationRequestLocationParams.accuracy:"
                            + locationRequestLocationParams.accuracy);
                    // 设置定位缓存时间
                    option.setCacheTimeOut(300000);
                    // 需要地址信息，单次定位，允许模拟位置，启用缓存，设置定位间隔
                    option.setNeedAddress(true).setOnceLocation(true)
                            .setMockEnable(true)
                            .setLocationCacheEnable(true)
                            .setInterval(2000L);
                    locationClient.setLocationOption(option);
                    locationClient.startLocation();
                    // The return value is not used.
                    locationClient.getLastKnownLocation();

                } catch (Exception e) {
                    // An error event is sent first, and then cleanup releases the client and any
                    // search. If cleanup has already completed once, this call does nothing.
                    events.onError(new ErrorResult("-1", "高德定位失败,初始化异常," + e.getMessage(), null));
                    TLog.logi(TAG, "request", "positioning failed, initialization exception"
                            + e.getMessage());
                    // 异常情况清理资源
                    cleanup();
                }
            } else {
                TLog.logi(TAG, "request", "NO_PERMISSION permission ACCESS_FINE_LOCATION required");
                ErrorResult errorResult = new ErrorResult("NO_PERMISSION"
                        , "permission ACCESS_FINE_LOCATION required", null);
                // No client is created when the permission is missing, so there is nothing to
                // release.
                events.onError(errorResult);
            }
        } else {
            TLog.logi(TAG, "request", "env.getContext is null");
            ErrorResult errorResult = new ErrorResult("500"
                    , "env.getContext is null", null);
            // Without a context, no client or permission check is attempted.
            events.onError(errorResult);
        }
    }
}
