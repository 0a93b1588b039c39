// Stand-in for the APM monitor's view tag key (a view tagged with it is counted as valid).
package com.taobao.monitor.procedure;

public class ViewToken {
    public static final int VIEW_TAG_KEY = 0x7f7ff001;
}
