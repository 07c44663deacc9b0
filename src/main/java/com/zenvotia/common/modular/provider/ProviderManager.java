/*
 * Singleton that holds the V2 and V3 login provider implementations. ARouter injection fills them
 * once, when the instance is built on the first getInstance call.
 */
package com.zenvotia.common.modular.provider;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvotia.common.modular.provider.iprovider.ILoginV2Provider;
import com.zenvotia.common.modular.provider.iprovider.ILoginV3Provider;

public class ProviderManager {
    @Autowired
    ILoginV2Provider loginV2Provider;

    @Autowired
    ILoginV3Provider loginV3Provider;

    ProviderManager(){
        // Injection runs inside the constructor, so ARouter must be initialized before getInstance
        // is first called.
        ARouter.getInstance().inject(this);
    }

    /**
     * Class-loading the holder on first access creates the single instance lazily.
     */
    private final static class ProviderManagerHolder{
        private final static ProviderManager instance = new ProviderManager();
    }
    public static ProviderManager getInstance(){
        return ProviderManagerHolder.instance;
    }

    public ILoginV2Provider getLoginV2Provider(){
        return loginV2Provider;
    }

    public ILoginV3Provider getLoginV3Provider(){return loginV3Provider;}
}
