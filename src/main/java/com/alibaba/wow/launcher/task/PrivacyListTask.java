package com.alibaba.wow.launcher.task;

import android.app.Application;

import com.alibaba.wow.launcher.privacy.PrivacyManager;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.util.LaunchUt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the list of privacy documents the user has agreed to (their addresses carry the
 * versions). It runs in AppLaunchLoader, which starts only after agreement.
 */
public class PrivacyListTask implements ILaunchTask {

    @Override
    public void start(Application application) {
        Map<String, String> args = new LinkedHashMap<>();
        args.put("agreed", String.valueOf(PrivacyManager.hasAgreedPrivacy()));
        args.put("serviceAgreement", PrivacyManager.getServiceAgreementUrl());
        args.put("privacyPolicy", PrivacyManager.getPrivacyPolicyUrl());
        LaunchUt.trackEvent("PrivacyList", args);
    }
}
