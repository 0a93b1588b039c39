package com.alibaba.wow.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.wow.router.postcard.WowPostcard;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转模块
 * 支持的功能：
 * 1. 支持 wowai:// 类型的跳转
 * 2. 支持 http 和 https 协议的跳转
 * 3. flutter跳转，使用 wowai://flutter 的格式
 */
public class ORouter {
    /**
     * Extra key under which FlutterPretreatment stores a postcard's path from before it rewrites
     * that path.
     */
    public final static String INTERNAL_KEY = "NTeRQWvye18AkPd6G";

    public static RouterBuilder with(Context context) {
        RouterBuilder builder = new RouterBuilder();
        builder.context = context;
        return builder;
    }

    public static class RouterBuilder {
        private Context context;
        private int flags = 0;
        private Map<String, Object> extParams;
        /**
         * -1 means no animation was set; WowPostcard overrides the transition only when a side
         * differs from -1 and only for an Activity context.
         */
        private int enterAnim = -1, exitAnim = -1;
        private Bundle extras;
        private NavigationCallback callback;

        public Fragment getFragment(String url) {
            if (TextUtils.isEmpty(url)) return null;
            Postcard postcard = WowPostcard.buildSafely(context, url, extParams, extras, flags);
            // A Fragment comes back only when navigation yields one; any other result, including
            // null from a failed build or navigation, gives null.
            Object navResult = WowPostcard.navigate(postcard, context, callback);
            if (navResult instanceof Fragment) {
                return (Fragment) navResult;
            }
            return null;
        }

        public void navigate(String url) {
            // requestCode -1 takes the same for-result path, so the callback and animations apply
            // just as for navigateForResult.
            navigateForResult(url, -1);
        }

        public void open(String url) {
            navigate(url);
        }

        public void navigateForResult(String url, int requestCode) {
            if (TextUtils.isEmpty(url)) return;
            Postcard postcard = WowPostcard.buildSafely(context, url, extParams, extras, flags);
            WowPostcard.navigateForResultWithAnim(postcard, context, requestCode, callback, enterAnim, exitAnim);
        }

        public RouterBuilder withExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public RouterBuilder withCallback(NavigationCallback callback) {
            this.callback = callback;
            return this;
        }

        public RouterBuilder withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public RouterBuilder setFlags(int flags) {
            return withFlags(flags);
        }

        public RouterBuilder withParams(Map<String, ?> params) {
            // The map is copied into a HashMap, so later edits to the caller's map do not reach
            // the built postcard; null clears any earlier params.
            return withExtParams(params == null ? null : new HashMap<String, Object>(params));
        }

        public RouterBuilder withExtParams(Map<String, Object> extParams) {
            this.extParams = extParams;
            return this;
        }

        public RouterBuilder withAnim(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }
    }

}
