/*
 * Provider contract for adding, removing and clearing key-event interceptors, which are returned
 * as a TreeSet, so they come back sorted.
 */
package com.alibaba.wow.commonservice.keyevent;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.TreeSet;

public interface WebKeyEventService extends IProvider {

    void addInterceptor(WebKeyEventInterceptor interceptor);

    void removeInterceptor(WebKeyEventInterceptor interceptor);

    void clear();

    TreeSet<WebKeyEventInterceptor> getInterceptors();
}
