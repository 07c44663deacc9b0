/*
 * Event carrying the user and a type code; static post sends it.
 */
package com.zenvotia.account.events;

import com.zenvotia.account.entity.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录状态变化：type 0 登录，1 退出登录
 */
public class LoginEvent {

    public int type;

    public UserInfo userInfo;

    public LoginEvent(UserInfo userInfo, int type) {
        this.userInfo = userInfo;
        this.type = type;
    }

    /**
     * Posts on the default bus, which GongyiApplication installs with its index.
     */
    public static void post(UserInfo userInfo, int type) {
        EventBus.getDefault().post(new LoginEvent(userInfo, type));
    }
}
