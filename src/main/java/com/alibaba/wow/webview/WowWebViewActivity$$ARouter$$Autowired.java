/*
 * Copies the "url" Intent extra into WowWebViewActivity.url. When there are no extras, or no url
 * key, the field keeps its current value because getString falls back to it.
 */
package com.alibaba.wow.webview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.wow.router.OService;

public class WowWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = OService.getService(SerializationService.class);
    WowWebViewActivity substitute = (WowWebViewActivity)target;
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
  }
}
