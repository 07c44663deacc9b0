package com.cynebex.gongyi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cynebex.gongyi.login.LoginTestBase;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.host.ShadowWXApi;
import com.cynebex.gongyi.loginSelect.view.LoginSelectActivity;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.person.PersonActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zenvotia.business.weixin.view.WXShareActivity;
import com.zenvotia.common.common.TokenManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WeChatTest extends LoginTestBase {

    private static SendAuth.Resp auth(int err, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = err;
        resp.code = code;
        return resp;
    }

    @Test
    public void wechatLoginFromLoginChoice() {
        MainActivity main = launch();
        tap(main, 2);
        LoginSelectActivity select = next(LoginSelectActivity.class).get();
        click(select, R.id.rl_wx_login);
        assertTrue(select.isFinishing());
        assertEquals("snsapi_userinfo", ((SendAuth.Req) ShadowWXApi.sent.get(0)).scope);
        ShadowWXApi.answer(auth(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
        WXEntryActivity entry = next(WXEntryActivity.class).get();
        await(entry::isFinishing);
        assertTrue(TokenManager.getInstance().isLogin());
        idle(500);
    }

    @Test
    public void bindWechatFromProfile() {
        login("13800000002");
        MainActivity main = launch();
        tap(main, 2);
        click(main, R.id.iv_setting);
        ActivityController<PersonActivity> pc = next(PersonActivity.class);
        PersonActivity person = pc.get();
        idle(500);
        click(person, R.id.rl_bindWx);
        ShadowWXApi.answer(auth(BaseResp.ErrCode.ERR_OK, "wx-code-2"));
        WXEntryActivity entry = next(WXEntryActivity.class).get();
        await(entry::isFinishing);
        pc.pause().resume();
        idle(500);
        assertEquals("已绑定", ((TextView) person.findViewById(R.id.tv_bindWXState)).getText().toString());
    }

    @Test
    public void shareFollowedCaseToChat() {
        login("13800000003");
        MainActivity main = launch();
        idle(500);
        RecyclerView list = main.findViewById(R.id.home_attention_recycler);
        list.getChildAt(0).findViewById(R.id.attention_item_share).performClick();
        WXShareActivity share = next(WXShareActivity.class).get();
        idle(500);
        click(share, R.id.tv_session);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
        assertEquals(0, req.scene);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        ShadowWXApi.answer(resp);
        next(WXEntryActivity.class);
        await(share::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals(1, server.shares("C1001").size());
    }
}
