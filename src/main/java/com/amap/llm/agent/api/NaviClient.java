/*
 * Wraps a SessionMarker that each method casts to NaviClientDelegate, and reads or writes
 * navigation state on it: the environment and its AMapNavi, the callback, the cached navigation
 * and location info, and settings. getPartialRouteGroup reads the navigator's current path, picks
 * a run of whole steps ahead of the last known step, and serializes them into one NaviInfo.
 * sendKeyNaviInfo pushes a batch of prebuilt NaviInfo messages to the registered callback. The
 * stop, route and voice calls skip their work when no AMapNavi is present, and every method
 * returns early when the delegate is null.
 */
package com.amap.llm.agent.api;

import app.navi.agent.NaviClientDelegate;
import app.navi.agent.NaviDataConverter;
import app.navi.agent.SessionMarker;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.data.model.AMapNaviRouteEntry;
import com.amap.data.model.AMapNaviRouteGroup;

import java.util.ArrayList;

public class NaviClient {

    /**
     * Null means there is no delegate, and every public method checks for that first. When it is
     * set it must be a NaviClientDelegate, because each method casts it to that class and any
     * other SessionMarker would throw ClassCastException.
     */
    private SessionMarker delegate;

    public NaviClient(SessionMarker clientDelegate) {
        this.delegate = clientDelegate;
    }

    public void configNaviEnv(AMapNaviEnv naviEnv) {
        if (delegate != null) {
            ((NaviClientDelegate) this.delegate).naviEnv = naviEnv;
        }
    }

    /**
     * Returns whole steps from the current step onward until at least subTractNum coordinate
     * points are gathered. Returns null when there is no delegate, navigator or path, when
     * subTractNum is zero or negative, or when serialization gives null.
     */
    public NaviInfo getPartialRouteGroup(int subTractNum) {
        if (delegate == null) {
            return null;
        }
        NaviClientDelegate naviClientDelegate = (NaviClientDelegate) this.delegate;
        if (naviClientDelegate.getNaviEnv().amapNavi == null) {
            return null;
        }
        if (subTractNum <= 0) {
            return null;
        }
        AMapNaviPath naviPath = naviClientDelegate.getNaviEnv().amapNavi.getNaviPath();

        if (naviPath == null) {
            return null;
        }

        naviClientDelegate.context.getLoggerManager().logI("NaviClientDelegate", "getPartialRouteGroup total point count: " + naviPath.getCoordList().size());
        int startIdx;
        // Starting at the step of the last navigation location keeps the slice ahead of the
        // current position. Without that location, or at step 0, the slice starts at the route's
        // first step.
        if (naviClientDelegate.lastNaviLocation != null && naviClientDelegate.lastNaviLocation.getCurStepIndex() > 0) {
            startIdx = naviClientDelegate.lastNaviLocation.getCurStepIndex();
        } else {
            startIdx = 0;
        }

        // Collect steps until the requested number of points is reached
        int count = 0;
        int i = startIdx;
        // Whole steps are added, so the total can overshoot. For example, with 100 points asked
        // and steps of 40, 50 and 30 points from index 0, the count runs 40, 90, 120, the loop
        // exits with i at 3, and endIdx becomes 2.
        while (count < subTractNum && i != naviPath.getSteps().size()) {
            AMapNaviStep step = naviPath.getSteps().get(i);
            int stepCount = 0;
            // A null step counts as zero points but still moves the index forward.
            if (step != null) {
                for (int j = 0; j < step.getLinks().size(); j++) {
                    AMapNaviLink link = step.getLinks().get(j);
                    stepCount += link.getCoords().size();
                }
            }
            count += stepCount;
            naviClientDelegate.context.getLoggerManager().logI("NaviClientDelegate", "getSegmentSize current count: " + count + ", idx: " + i);
            i++;
        }
        int endIdx = i - 1;
        naviClientDelegate.context.getLoggerManager().logI("NaviClientDelegate", "getPartialRouteGroup startIdx " + startIdx + " endIdx " + endIdx + ", segment count: " + naviPath.getStepsCount() + ", point count: " + subTractNum);
        AMapNaviRouteGroup routeGroup = new AMapNaviRouteGroup();
        routeGroup.setMainPathid(naviPath.getPathid());
        AMapNaviRouteEntry entry = naviClientDelegate.buildRouteEntry(naviPath, startIdx, endIdx);
        routeGroup.setRouteEntries(new AMapNaviRouteEntry[]{entry});

        // The delegate's dataBridge, cast to NaviDataConverter, does the serializing; a null
        // result makes this method return null.
        byte[] infoData = ((NaviDataConverter) ((NaviClientDelegate) delegate).dataBridge).toBytes(routeGroup);

        if (infoData != null) {
            NaviInfo naviInfo = new NaviInfo();
            naviInfo.data = infoData;
            naviInfo.type = 2;
            naviClientDelegate.context.getLoggerManager().logI("NaviClientDelegate", "getPartialRouteGroup naviData size: " + infoData.length + ", type: " + naviInfo.type);
            return naviInfo;
        }

        return null;
    }


    /**
     * Sends to the callback in a fixed order: route highlight, route group, start-navigation info,
     * tracking mode, last navigation info, then last location. Null entries are left out, and with
     * no callback set nothing is delivered.
     */
    public void sendKeyNaviInfo() {
        if (delegate == null) {
            return;
        }
        NaviClientDelegate naviClientDelegate = (NaviClientDelegate) delegate;
        ArrayList<NaviInfo> resultList = new ArrayList<>();
        NaviInfo highlightInfo = naviClientDelegate.buildRouteHighlightInfo();
        if (highlightInfo != null) {
            resultList.add(highlightInfo);
        }

        NaviInfo routeInfo = naviClientDelegate.buildRouteGroupInfo();
        if (routeInfo != null) {
            resultList.add(routeInfo);
        }

        NaviInfo startNaviInfo = naviClientDelegate.buildStartNaviInfo(naviClientDelegate.naviMode);
        if (startNaviInfo != null) {
            resultList.add(startNaviInfo);
        }
        NaviInfo trackingModeInfo = null;
        // Tracking mode is built from the navi view's own mode, so it is sent only when a view is
        // set.
        if (naviClientDelegate.getNaviEnv().amapNaviView != null) {
            trackingModeInfo = naviClientDelegate.buildTrackingModeInfo(naviClientDelegate.getNaviEnv().amapNaviView.getNaviMode());
            if (trackingModeInfo != null) {
                resultList.add(trackingModeInfo);
            }
        }

        // With no cached navi info, this only asks the navigator, if one is set, to refresh, and
        // no navi info is sent in this pass.
        if (naviClientDelegate.lastNaviInfo == null) {
            if (naviClientDelegate.getNaviEnv().amapNavi != null) {
                naviClientDelegate.getNaviEnv().amapNavi.refreshNaviInfo();
            }
        } else {
            resultList.add(naviClientDelegate.lastNaviInfo);
        }

        if (naviClientDelegate.lastLocationInfo != null) {
            resultList.add(naviClientDelegate.lastLocationInfo);
        }

        for (NaviInfo naviInfo : resultList) {
            if (naviClientDelegate.callback != null) {
                naviClientDelegate.callback.onNaviInfo(naviInfo);
            }
        }
    }

    public void setLocationInfoInterval(long interval) {
        if (delegate == null) {
            return;
        }
        NaviClientDelegate naviClientDelegate = (NaviClientDelegate) delegate;
        naviClientDelegate.locationIntervalMs = interval;
    }

    /**
     * Replaces any earlier callback; passing null stops sendKeyNaviInfo from delivering anything.
     */
    public void setNaviInfoCallback(AMapNaviInfoCallback naviInfoCallback) {
        if (delegate != null) {
            ((NaviClientDelegate) delegate).callback = naviInfoCallback;
        }
    }

    public void stopNavi() {
        if (delegate == null) {
            return;
        }
        AMapNavi amapNavi = ((NaviClientDelegate) delegate).getNaviEnv().amapNavi;
        if (amapNavi != null) {
            amapNavi.stopNavi();
        }
    }

    public void switchRoute(String route) {
        if (delegate == null) {
            return;
        }
        AMapNavi amapNavi = ((NaviClientDelegate) delegate).getNaviEnv().amapNavi;
        if (amapNavi != null) {
            // Integer.parseInt throws NumberFormatException if route is not a decimal integer.
            amapNavi.selectRouteId(Integer.parseInt(route));
        }
    }

    public void switchVoiceMode(int userType, int voiceMode) {
        if (delegate == null) {
            return;
        }
        NaviClientDelegate naviClientDelegate = (NaviClientDelegate) delegate;
        AMapNavi amapNavi = naviClientDelegate.getNaviEnv().amapNavi;
        if (amapNavi != null) {
            // A voiceMode of 0 turns built-in voice off. Any other value turns it on and, for
            // userType 0 only, also becomes the broadcast mode. Types 2 and 3 only log a warning,
            // and other types just get voice turned on.
            if (voiceMode == 0) {
                amapNavi.setUseInnerVoice(false, true);
            } else {
                amapNavi.setUseInnerVoice(true, true);
                switch (String.valueOf(userType)) {
                    case "0":
                        amapNavi.setBroadcastMode(voiceMode);
                        break;
                    case "2":
                    case "3":
                        naviClientDelegate.context.getLoggerManager().logW("NaviClientDelegate", "骑步行switchVoiceMode not support");
                        break;
                }
            }
        }
    }

    /**
     * Only stores the location on the delegate; nothing is sent here.
     */
    public void updateMyLocation(AMapLocation location) {
        if (delegate != null) {
            ((NaviClientDelegate) this.delegate).location = location;
        }
    }
}
