/*
 * Receives the WeChat SDK callbacks. On creation it builds and registers an IWXAPI and hands it
 * the launching intent, which dispatches to onReq or onResp. A successful auth response yields a
 * temporary code, which goes to the presenter for login or binding depending on the static
 * LoginType. Callers must set LoginType before starting the auth flow. Failed auth responses, and
 * every share response, finish the activity.
 */
package com.cynebex.gongyi.wxapi;

import android.util.Log;

import com.google.gson.Gson;
import com.zenvotia.account.contract.WXContract;
import com.zenvotia.account.presenter.WXPresenter;
import com.zenvotia.business.weixin.other.SocialManager;
import com.zenvotia.common.base.BaseActivity;
import com.cynebex.gongyi.login.entity.WXBaseRespEntity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity<WXPresenter>
    implements WXContract.View, IWXAPIEventHandler {

    /**
     * Static, so it is shared by every instance and keeps its value between responses until some
     * caller changes it. It starts at LOGIN.
     */
    public static LoginEnum LoginType = LoginEnum.LOGIN;

    public enum LoginEnum {
        /** 微信登录 **/
        LOGIN,
        /** 微信绑定 **/
        BIND,

    }

    public static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    public void destroyView() {
        finish();
    }

    @Override
    protected final void afterCreate() {
        super.afterCreate();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // This must come after registerApp. The SDK reads the intent and calls back onReq or
        // onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public WXPresenter getPresenter() {
        return new WXPresenter();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq: " + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //shareType == 1 微信登录
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Any answer but success finishes the activity.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                default:
                    finish();
                    break;
                // Unlike the other paths, this one does not call finish() here.
                case BaseResp.ErrCode.ERR_OK:
                    login(baseResp);
                    break;
            }
        }
        //shareType == 2 微信分享
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Both outcomes send the share-result broadcast, and then the activity finishes either
            // way.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                SocialManager.getInstance().getSocialHelper().sendShareBackBroadcast(this, true);
            } else {
                SocialManager.getInstance().getSocialHelper().sendShareBackBroadcast(this, false);
            }
            finish();
        }
    }

    //向后台传递授权code
    private void login(BaseResp baseResp) {
        try {
            Gson gson = new Gson();
            // Gson.toJson(Object) serializes by the runtime class, so the code field of the auth
            // response subclass is written out. fromJson then copies it by name into
            // WXBaseRespEntity.
            String str = gson.toJson(baseResp);
            WXBaseRespEntity resp = gson.fromJson(str, WXBaseRespEntity.class);
            String tempCode = resp.getCode();
            switch (LoginType) {

                case LOGIN:
                    String appVer = "135";
                    presenter.loginWithWX(tempCode, appVer);
                    break;
                case BIND:
                    presenter.bindWithWX(tempCode, "SD_AI_XIN_APP");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
