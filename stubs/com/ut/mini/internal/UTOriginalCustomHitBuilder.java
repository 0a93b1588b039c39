// Stand-in for the UT analytics SDK's raw custom hit (page, event id, three args, extra properties).
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> args) {
        setProperty(FIELD_PAGE, page);
        setProperty(FIELD_EVENT_ID, String.valueOf(eventId));
        setProperty(FIELD_ARG1, arg1);
        setProperty(FIELD_ARG2, arg2);
        setProperty(FIELD_ARG3, arg3);
        setProperties(args);
    }
}
