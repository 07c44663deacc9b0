/*
 * Gives greenrobot EventBus a prebuilt table of subscriber methods, so registering MainActivity,
 * InfoFragment or MineFragment need not scan them by reflection. The static block fills one map
 * keyed by subscriber class, and getSubscriberInfo answers from it; every listed handler takes
 * LoginEvent or JumpEvent and runs on the main thread.
 */
package com.zenvotia.app;

import com.zenvotia.account.events.LoginEvent;
import com.cynebex.gongyi.events.JumpEvent;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.info.InfoFragment;
import com.cynebex.gongyi.main.view.fragment.mine.view.MineFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Method names are matched as strings, so renaming onLogin, onJump or onWXLogin needs this
        // entry changed; true lets EventBus also check superclasses.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onJump", JumpEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(InfoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onWXLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Unregistered classes get null, leaving EventBus to find their handlers itself.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
