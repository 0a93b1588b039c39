package com.taobao.themis.kernel.container.ui.splash;

import com.taobao.themis.kernel.TMSError;

import java.util.Map;

/** What an instance shows before its page is up: launch, loading, or an error. */
public interface ISplashView {
    /** In order: a splash only moves forward. */
    enum Status {
        LAUNCH,
        LOADING,
        ERROR,
        EXIT
    }

    Status getStatus();

    void exit();

    void onLaunchError(TMSError error, Map<String, String> extras);

    boolean onBackPressed();

    void showLoading();

    void updateLoadingInfo();

    void showLaunch();
}
