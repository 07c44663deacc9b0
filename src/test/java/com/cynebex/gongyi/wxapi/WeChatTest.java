/*
 * Robolectric tests of WeChat login, binding and sharing, with ShadowWXApi recording each request
 * sent to WeChat and replaying a chosen response into WXEntryActivity. Login tests check the auth
 * request and how each answer code affects login state. Binding tests run from the profile screen
 * and cover the bound label, refusals and a missing app. Share tests start from a followed case, a
 * web page, a share screen built from a bundle, or the social helper directly, and check scene,
 * thumbnail, result code and whether the server records the share. LoginTestBase supplies helpers
 * such as login, tap, click, toast and the server.
 */
package com.cynebex.gongyi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cynebex.gongyi.R;
import com.cynebex.gongyi.host.ShadowWXApi;
import com.cynebex.gongyi.login.LoginTestBase;
import com.cynebex.gongyi.login.view.LoginActivity;
import com.cynebex.gongyi.loginSelect.view.LoginSelectActivity;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.person.PersonActivity;
import com.cynebex.gongyi.web.GongYiWebViewActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zenvotia.business.common.BusinessConstant;
import com.zenvotia.business.weixin.model.ShareEntity;
import com.zenvotia.business.weixin.model.WXShareEntity;
import com.zenvotia.business.weixin.other.SocialManager;
import com.zenvotia.business.weixin.view.WXShareActivity;
import com.zenvotia.common.common.Constant;
import com.zenvotia.common.common.TokenManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;

public class WeChatTest extends LoginTestBase {

    /** WeChat answers the last request; returns the WXEntryActivity it reached, once it is done. */
    private WXEntryActivity answer(BaseResp resp) {
        // Awaiting the entry screen's finish means the response has been handled before the test
        // checks any state.
        ShadowWXApi.answer(resp);
        WXEntryActivity entry = next(WXEntryActivity.class).get();
        await(entry::isFinishing);
        return entry;
    }

    /**
     * Builds an auth response; ERR_OK with a null or empty code exercises the failure path.
     */
    private static SendAuth.Resp auth(int err, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = err;
        resp.code = code;
        return resp;
    }

    private static SendMessageToWX.Resp shared(int err) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = err;
        return resp;
    }

    @Test
    public void wechatLoginFromLoginChoice() {
        MainActivity main = launch();
        // Tapping tab 2 while logged out leads to the login choice screen.
        tap(main, 2);
        LoginSelectActivity select = next(LoginSelectActivity.class).get();
        click(select, R.id.rl_wx_login);
        // The choice screen finishes as soon as the WeChat request is sent.
        assertTrue(select.isFinishing());
        SendAuth.Req req = (SendAuth.Req) ShadowWXApi.sent.get(0);
        // After the snsapi_userinfo request, an OK answer with a code logs the user in, and the
        // main screen shows a name starting with 微信用户.
        assertEquals("snsapi_userinfo", req.scope);
        answer(auth(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
        assertTrue(TokenManager.getInstance().isLogin());
        await(() -> ((TextView) main.findViewById(R.id.tv_name)).getText().toString().startsWith("微信用户"));
    }

    @Test
    public void deniedOrCancelledOrRefusedAnswerLogsNobodyIn() {
        LoginActivity login = loginScreen().get();
        click(login, R.id.iv_login_wx);
        // One request serves several answers: denied, cancelled, and OK with an empty code all
        // leave nobody logged in and the screen open, and the last of them shows the failure
        // toast.
        assertEquals(1, ShadowWXApi.sent.size());
        answer(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        answer(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        answer(auth(BaseResp.ErrCode.ERR_OK, ""));
        assertEquals("微信授权失败", toast());
        assertFalse(TokenManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
        // Only an OK with a real code logs in, and the login screen then finishes with RESULT_OK.
        answer(auth(BaseResp.ErrCode.ERR_OK, "wx-code-3"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void bindWechatFromProfile() {
        login("13800000002");
        MainActivity main = launch();
        tap(main, 2);
        click(main, R.id.iv_setting);
        ActivityController<PersonActivity> screen = next(PersonActivity.class);
        PersonActivity person = screen.get();
        // Idling lets the profile load its bind state before the label is read.
        idle(300);
        TextView state = person.findViewById(R.id.tv_bindWXState);
        assertEquals("去绑定", state.getText().toString());
        click(person, R.id.rl_bindWx);
        answer(auth(BaseResp.ErrCode.ERR_OK, "wx-code-2"));
        assertEquals("绑定成功", toast());
        // Pausing and resuming the screen makes it refresh the bind label; await waits until the
        // refresh shows it as bound.
        screen.pause().resume();
        await(() -> "已绑定".equals(state.getText().toString()));
        // A tap on an account that is already bound only toasts, so the total stays at one
        // request.
        click(person, R.id.rl_bindWx);
        assertEquals("已绑定", toast());
        assertEquals(1, ShadowWXApi.sent.size());
    }

    @Test
    public void bindRefusedForAnotherAccountsWechatOrWithoutWechat() {
        login("13800000004");
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        click(person, R.id.rl_bindWx);
        // The first account binds code wx-a; when the same code is answered for the second
        // account, the bind is refused as belonging to another account and the label stays
        // unbound.
        answer(auth(BaseResp.ErrCode.ERR_OK, "wx-a"));
        login("13800000005");
        person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        TextView state = person.findViewById(R.id.tv_bindWXState);
        await(() -> "去绑定".equals(state.getText().toString()));
        click(person, R.id.rl_bindWx);
        answer(auth(BaseResp.ErrCode.ERR_OK, "wx-a"));
        assertEquals("该微信已绑定其他账号", toast());
        assertEquals("去绑定", state.getText().toString());

        // With WeChat reported as not installed, the tap only toasts, so the count stays at the
        // two requests sent before.
        ShadowWXApi.installed = false;
        click(person, R.id.rl_bindWx);
        assertEquals("您还未安装微信", toast());
        assertEquals(2, ShadowWXApi.sent.size());
    }

    @Test
    public void shareFollowedCaseToChatRecordsIt() {
        login("13800000003");
        MainActivity main = launch();
        RecyclerView list = main.findViewById(R.id.home_attention_recycler);
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.attention_item_share).performClick();
        WXShareActivity share = next(WXShareActivity.class).get();
        click(share, R.id.tv_session);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
        // Scene 0 is WeChat's chat scene, and the moments share below uses scene 1.
        assertEquals(0, req.scene);
        assertEquals("一起来帮帮TA吧", req.message.description);
        // The default description is sent and the case image is attached as a non-empty thumbnail.
        assertTrue(req.message.thumbData.length > 0);
        answer(shared(BaseResp.ErrCode.ERR_OK));
        await(share::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // A share made while logged in is recorded by the server under the case, with channel
        // aixinbao.
        assertEquals("aixinbao", server.shares("C1001").get(0).get("channel"));
    }

    @Test
    public void shareFromWebPageToMomentsWithoutLoginSavesNothing() {
        MainActivity main = launch();
        RecyclerView list = main.findViewById(R.id.home_attention_recycler);
        await(() -> list.getChildCount() > 0);
        // Tapping the row itself, not its share button, opens the case page, whose share icon
        // leads to the share screen.
        list.getChildAt(0).performClick();
        GongYiWebViewActivity web = next(GongYiWebViewActivity.class).get();
        click(web, R.id.iv_share);
        WXShareActivity share = next(WXShareActivity.class).get();
        click(share, R.id.tv_circle);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
        assertEquals(1, req.scene);
        answer(shared(BaseResp.ErrCode.ERR_OK));
        await(share::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // With nobody logged in, even a successful share is not recorded.
        assertTrue(server.shares("C1001").isEmpty());
    }

    private WXShareActivity shareScreen() {
        // Builds a share screen for a second case straight from the bundle extra that the screen
        // reads.
        Bundle bundle = new Bundle();
        bundle.putString(WXShareActivity.KEY_WEB_URL, "https://www.charity.example/welfare/case/C1002");
        bundle.putString(WXShareActivity.KEY_TITLE, "帮助烧伤的李阿姨重获新生");
        bundle.putString(WXShareActivity.KEY_CASE_ID, "C1002");
        return Robolectric.buildActivity(WXShareActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
    }

    private void assertShareFailed(WXShareActivity share, String message) {
        // Every failure finishes the screen with its toast, the share-failed result code and no
        // server record.
        await(share::isFinishing);
        assertEquals(message, toast());
        assertEquals(Constant.ACTIVITY_RESULT_SHARE_FAILED, shadowOf(share).getResultCode());
        assertTrue(server.shares("C1002").isEmpty());
    }

    @Test
    public void cancelledOldOrMissingWechatFailsTheShare() {
        login("13800000006");
        WXShareActivity share = shareScreen();
        click(share, R.id.tv_session);
        // A cancelled answer fails the share.
        answer(shared(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertShareFailed(share, "已取消");

        // With the reported supported API set to this value, a moments share is refused as the
        // WeChat version being too low, and nothing is sent.
        ShadowWXApi.supportApi = 553779200;
        share = shareScreen();
        click(share, R.id.tv_circle);
        assertShareFailed(share, "微信版本过低，无法分享");

        ShadowWXApi.installed = false;
        share = shareScreen();
        click(share, R.id.tv_session);
        assertShareFailed(share, "未安装微信，无法分享");
        // Only the first, cancelled share reached WeChat; the other two failed before sending.
        assertEquals(1, ShadowWXApi.sent.size());
    }

    /** Shares a web page with these thumbnail params straight through the social helper. */
    private SendMessageToWX.Req shareDirect(ShareEntity entity) {
        // Adds the page URL under key_wx_web_url and shares from a throwaway activity; the request
        // sent is returned so its thumbnail can be checked.
        entity.getParams().putString("key_wx_web_url", "https://www.charity.example/welfare/case/C1002");
        SocialManager.getInstance().getSocialHelper().shareWX(Robolectric.buildActivity(Activity.class).setup().get(), null, entity);
        return (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
    }

    @Test
    public void shareWithMissingLocalImageSendsNoThumb() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no file, no bitmap
        ShareEntity entity = new WXShareEntity(ShareEntity.TYPE_SESSION);
        // A local image path pointing at a file that does not exist.
        entity.getParams().putString("key_wx_img_local", new File(app.getCacheDir(), "missing.png").getPath());
        // With no bitmap decoded, the request is still sent, only without thumbnail data.
        assertNull(shareDirect(entity).message.thumbData);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "1000dpi") // the 48 px xhdpi default image decodes to 150x150, the thumb size
    public void shareWithImageAlreadyOfThumbSize() {
        ShareEntity entity = new WXShareEntity(ShareEntity.TYPE_SESSION);
        // The default image resource is decoded with native graphics; at thumb size already, it
        // must still produce non-empty thumbnail data.
        entity.getParams().putInt("key_wx_img_res", BusinessConstant.DEFAULT_IMG_RESOURCE);
        assertTrue(shareDirect(entity).message.thumbData.length > 0);
    }
}
