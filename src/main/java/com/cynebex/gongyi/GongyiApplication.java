/*
 * Runs the app's startup wiring once per process. It first runs the BaseReportApplication setup,
 * then registers activity lifecycle tracking and installs the default EventBus with the generated
 * subscriber index. It then registers the web and login modules, starts ARouter, and hands the
 * WeChat app id, secret and login state string to SocialManager.
 */
package com.cynebex.gongyi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvotia.app.EventBusIndex;
import com.zenvotia.business.weixin.other.SocialManager;
import com.zenvotia.common.ActivityLifecycleTaskCallbacks;
import com.zenvotia.common.modular.ModuleManager;
import com.zenvotia.report.base.BaseReportApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 公益App的Application：初始化上报、生命周期回调、EventBus索引、模块、路由和微信。
 */
public class GongyiApplication extends BaseReportApplication {

    /**
     * 上报使用的应用标识
     */
    private static final String APP_KEY = "gongyi";

    @Override
    public String getAppKey() {
        return APP_KEY;
    }

    @Override
    public void onCreate() {
        // The base report setup runs before anything below, so the steps that follow can rely on
        // it.
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleTaskCallbacks());
        // installDefaultEventBus throws if EventBus.getDefault() has already created the default
        // bus, so this must run before any post or register, such as LoginEvent.post.
        EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
        ModuleManager.getInstance().addModule(ModuleManager.WebModule);
        ModuleManager.getInstance().addModule(ModuleManager.LoginModule);
        // ARouter must be initialised before any route navigation, so it is done here at startup.
        ARouter.init(this);
        // 与WXEntryActivity注册的是同一个占位appId
        SocialManager.getInstance().setInfo("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", "gongyi_wx_login");
    }
}
