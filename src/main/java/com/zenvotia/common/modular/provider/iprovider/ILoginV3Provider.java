/*
 * Contract for the version-3 login service. It has the same constants and callback-based
 * operations as ILoginV2Provider, minus changePass.
 */
package com.zenvotia.common.modular.provider.iprovider;

import android.content.Context;

import com.zenvotia.common.modular.RequestCallback;

public interface ILoginV3Provider extends IBaseProvider {
    /**
     * These constant values are identical to those in ILoginV2Provider, so keys and actions read
     * the same under either version.
     */
    String KEY_LOGIN_ACTION = "login_action";
    String KEY_LOGIN_PHONE = "login_phone";
    String KEY_LOGIN_TICKET = "login_ticket";
    String KEY_LOGIN_EXPIRE = "login_expire";


    String ACTION_LOGIN_HOME = "1";
    String ACTION_LOGIN_SMS = "2";

    void logout(Context context, int flag,RequestCallback callback);

    void loginSms(Context context,String uid,String pwd, int flag,RequestCallback callback);

    void sendSms(Context context,String uid,int flag,RequestCallback callback);

    void smsVerify(Context context,String uid,String pwd, int flag,RequestCallback callback);

    void loginPwd(Context context,String uid,String pwd, int flag,RequestCallback callback);

    void loginCommon(Context context,String catcha,String productType, int flag,RequestCallback callback);

}
