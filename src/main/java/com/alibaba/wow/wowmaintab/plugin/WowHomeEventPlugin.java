/*
 * Turns incoming event notifications into EventCardEvent objects tagged by phase: happened is 0,
 * updated is 1 and finished is 2. Each public method only picks the code. parseData does the work
 * and passes the result to EventBus.f().o.
 */
package com.alibaba.wow.wowmaintab.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.service.wowhome.WowHomeEventService;
import com.alibaba.wow.wowmaintab.data.CardEventBean;
import com.alibaba.wow.wowmaintab.data.EventCardEvent;
import com.alibaba.wow.wowmaintab.utils.HomeLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@OneServicePlugin(group = "WowHomeEventGroup", name = "WowHomeEvent")
public class WowHomeEventPlugin extends BaseOneServicePlugin implements WowHomeEventService {
    private static final String TAG = "WowHomeEventPlugin";


    @OneServiceMethod
    @Override
    public void eventDidHappened(JSONObject event) {
        parseData(0, event);
    }

    @OneServiceMethod
    @Override
    public void eventDidUpdated(JSONObject event) {
        parseData(1, event);
    }

    @OneServiceMethod
    @Override
    public void eventDidFinished(JSONObject event) {
        parseData(2, event);
    }

    /**
     * The event goes to HomeLog before the null check, so null events are still recorded.
     * Conversion serializes the org.json object to text and parses that with fastjson into
     * CardEventBean. A parse exception is logged and, like a null result, ends the call with
     * nothing passed on.
     */
    private static void parseData(int type, JSONObject event) {
        HomeLog.info(TAG, "parseData: type = " + type + ", event = " + event);
        if (event == null) {
            return;
        }

        CardEventBean cardEventBean = null;
        try {
            cardEventBean = JSON.parseObject(event.toString(), CardEventBean.class);
        } catch (Exception e) {
            HomeLog.error(TAG, "eventDidHappened: e >> " + e);
        }
        if (cardEventBean == null) {
            return;
        }

        EventCardEvent eventCardEvent = new EventCardEvent(type, cardEventBean);
        EventBus.f().o(eventCardEvent);
    }
}
