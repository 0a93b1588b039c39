// Stand-in for the legacy security guard SDK's static data store (values kept in its security image).
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getExtraData(String key);

    String getAppKeyByIndex(int index);
}
