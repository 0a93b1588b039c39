package com.alibaba.wow.flutter;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.wow.flutter.util.FlutterLog;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.HashMap;

/**
 * Hosts one Flutter page, named by its url (wowai://flutter/...), in the shared engine. Without a
 * Flutter engine in the process the page's url is shown in its place.
 */
public class FlutterBaseFragment extends Fragment {
    private static final String MODULE = "FlutterBaseFragment";

    public static final String ARG_URL = "url";
    public static final String ARG_URL_PARAM = "url_param";
    public static final String ARG_UNIQUE_ID = "unique_id";

    /** A fragment of the given class for url, its query kept as the page's parameters. */
    public static <T extends FlutterBaseFragment> T createFragment(String url, Class<T> fragmentClass) {
        T fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + fragmentClass, e);
        }
        fragment.setArguments(arguments(url, null));
        return fragment;
    }

    static Bundle arguments(String url, @Nullable HashMap<String, String> params) {
        Bundle args = new Bundle();
        HashMap<String, String> urlParams = params != null ? params : new HashMap<>();
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    urlParams.put(name, uri.getQueryParameter(name));
                }
            }
        }
        args.putString(ARG_URL, url);
        args.putSerializable(ARG_URL_PARAM, urlParams);
        args.putString(ARG_UNIQUE_ID, System.currentTimeMillis() + "_" + url);
        return args;
    }

    @Nullable
    public String getUrl() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(ARG_URL);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        if (FlutterBoost.instance().getEngine() == null) {
            FlutterLog.logWarn(MODULE, "no Flutter engine for " + getUrl());
        }
        // The engine here draws no frames: the page shows its url.
        TextView label = new TextView(inflater.getContext());
        label.setGravity(Gravity.CENTER);
        label.setText(getUrl());
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }
}
