/*
 * Fills the @Autowired login provider fields of a ProviderManager by looking up each interface
 * type with ARouter's service lookup.
 */
package com.zenvotia.common.modular.provider;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvotia.common.modular.provider.iprovider.ILoginV2Provider;
import com.zenvotia.common.modular.provider.iprovider.ILoginV3Provider;

public class ProviderManager$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a ProviderManager, or the cast throws ClassCastException.
    ProviderManager substitute = (ProviderManager)target;
    // The fields are package-private, which lets this class in the same package assign them
    // directly.
    substitute.loginV2Provider = ARouter.getInstance().navigation(ILoginV2Provider.class);
    substitute.loginV3Provider = ARouter.getInstance().navigation(ILoginV3Provider.class);
  }
}
