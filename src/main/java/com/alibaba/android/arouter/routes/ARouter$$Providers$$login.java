/*
 * Registers one provider, keyed by the AccountService interface name, whose implementation is
 * UserAccount with path "/login/account". Its group is "login", unlike the "service" group used by
 * the agentruntime, home_proxy and keep_alive provider tables.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.wow.login.UserAccount;

import java.util.Map;

public class ARouter$$Providers$$login implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.wow.commonservice.AccountService", RouteMeta.build(RouteType.PROVIDER, UserAccount.class, "/login/account", "login", null, -1, -2147483648));
  }
}
