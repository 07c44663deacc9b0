/*
 * Runs the shared app module's pieces under Robolectric: the dialogs and toasts that each result
 * code type leads to, the dialog builder, token storage, activity tracking and the crash handler.
 * It also covers bean copying by annotation, drawable tinting, the network state observer and the
 * order of BaseActivity's hooks. Singletons held in static fields, such as the network observer,
 * the crash handler and the activity list, are cleared before use so that state from earlier tests
 * in the same process cannot leak in. The default uncaught exception handler is saved before each
 * test and put back after it.
 */
package com.zenvotia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvotia.common.base.BaseActivity;
import com.zenvotia.common.base.BaseApplication;
import com.zenvotia.common.base.BasePresenter;
import com.zenvotia.common.cinterface.CopeBeanAnnotation;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.utils.CopeBeanUtil;
import com.zenvotia.common.utils.ErrorEnumUtil;
import com.zenvotia.common.utils.ErrorEnumUtil.ResultCodeType;
import com.zenvotia.common.utils.GlideUtils;
import com.zenvotia.common.view.dialog.SdDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Error presentation, session storage, process plumbing and the BaseActivity lifecycle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommonAppTest {
    /**
     * Holds the JVM-wide default uncaught exception handler from before the test, because the
     * crash handler test installs its own and later tests would otherwise run with it.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void keepHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /**
     * Returns the view's text only when it is visible, so a button the dialog hides reads as null
     * rather than as its layout text.
     */
    private static String text(SdDialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void errorDisposeShowsOneDialogAtATimeByResultCodeType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorEnumUtil util = ErrorEnumUtil.getInstance();

        // With an Activity, type A shows a dialog with the given title, the message followed by
        // the code in parentheses, and only the positive button.
        assertTrue(util.errorDispose(activity, 10010, "用户不存在", ResultCodeType.A, "提示", null, true));
        SdDialog titled = (SdDialog) ShadowDialog.getLatestDialog();
        assertTrue(titled.isShowing());
        assertEquals("提示", text(titled, R.id.dialog_title));
        assertEquals("用户不存在(10010)", text(titled, R.id.dialog_message));
        assertEquals("我知道了", text(titled, R.id.dialog_positive_button));
        assertNull(text(titled, R.id.dialog_negative_button));
        // While that dialog is showing, a second call still returns true but opens no new dialog.
        assertTrue(util.errorDispose(activity, 1, "x", ResultCodeType.B, null, null, true));
        assertSame(titled, ShadowDialog.getLatestDialog());
        titled.dismiss();
        // Idling the main looper runs the work posted by dismiss before the next dialog is
        // requested.
        shadowOf(Looper.getMainLooper()).idle();

        // Type B shows no title and uses a different positive label.
        util.errorDispose(activity, 2, "服务异常", ResultCodeType.B, null, null, true);
        SdDialog message = (SdDialog) ShadowDialog.getLatestDialog();
        assertNull(text(message, R.id.dialog_title));
        assertEquals("知道了", text(message, R.id.dialog_positive_button));
        message.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // The confirm type supplies its own title and positive label when none is passed, and its
        // negative button dismisses it.
        util.errorDispose(activity, 3, "确认吗", ResultCodeType.CONFIRM_DIALOG, null, null, true);
        SdDialog confirm = (SdDialog) ShadowDialog.getLatestDialog();
        assertEquals("警告", text(confirm, R.id.dialog_title));
        assertEquals("确定", text(confirm, R.id.dialog_positive_button));
        confirm.findViewById(R.id.dialog_negative_button).performClick();
        assertFalse(confirm.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sdDialogBuilderBuildsTwiceAndSetsLineSpacing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A line spacing of 10 reaches the message view as 10 of extra spacing.
        SdDialog.Builder builder = new SdDialog.Builder(activity).setMessage("m").setMessageLineSpacing(10);
        TextView message = builder.create().findViewById(R.id.dialog_message);
        assertEquals(10f, message.getLineSpacingExtra(), 0f);
        SdDialog first = builder.setLayoutId(R.layout.title_layout).create();
        // Creating again from the same builder must not move the layout into a second container:
        // the first dialog's content still has one child.
        builder.create();
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.content)).getChildCount());
        // With no layout id, the same TextView becomes the content of two dialogs in a row, and
        // the second create must not throw.
        builder.setLayoutId(0).setContentView(new TextView(activity)).create();
        builder.create();
    }

    @Test
    public void errorDisposeToastsForDirectTypeAndForNonActivityContext() {
        List<String> special = new ArrayList<>();
        // Type D shows a toast even without an Activity, returns true and runs the extra callback
        // once.
        assertTrue(ErrorEnumUtil.getInstance().errorDispose(RuntimeEnvironment.getApplication(), 5, "订单已关闭",
                ResultCodeType.D, null, null, true, () -> special.add("done")));
        assertEquals("订单已关闭(5)", ShadowToast.getTextOfLatestToast());
        assertEquals(1, special.size());

        // With only the application context, type A falls back to a toast and returns false.
        assertFalse(ErrorEnumUtil.getInstance().errorDispose(RuntimeEnvironment.getApplication(), 6, "提示文字",
                ResultCodeType.A, null, null, true));
        assertEquals("提示文字(6)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tokenManagerKeepsTokensInUserInfoPreferences() {
        TokenManager tokens = TokenManager.getInstance();
        // Tokens live in the "zhuzihaoke_cache_userinfo" preference file under the keys "sdToken"
        // and "refreshToken".
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("zhuzihaoke_cache_userinfo", 0);
        tokens.saveToken("t1");
        tokens.saveRefreshToken("r1");
        assertEquals("t1", sp.getString("sdToken", null));
        assertEquals("r1", sp.getString("refreshToken", null));
        assertTrue(tokens.isLogin());

        // clearToken empties the whole file. isLogin reads the stored token on each call, so a
        // token written directly into the file counts as logged in.
        tokens.clearToken();
        assertTrue(sp.getAll().isEmpty());
        assertFalse(tokens.isLogin());
        sp.edit().putString("sdToken", "t2").commit();
        assertTrue(tokens.isLogin());
        // Clearing again leaves the preference file empty for later tests.
        tokens.clearToken();
    }

    @Test
    public void lifecycleCallbacksFeedAppManagerAndCrashHandlerLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The callbacks registered on the application keep AppManager's activity list current;
        // that list is static, so it is cleared first.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleTaskCallbacks());
        AppManager manager = AppManager.Companion.getAppManager();
        manager.getAllActivity().clear();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), manager.currentActivity());
        assertTrue(manager.isActivityExist(Activity.class));
        // Destroying the only tracked activity removes it, and currentActivity then returns null.
        controller.destroy();
        assertFalse(manager.isActivityExist(Activity.class));
        assertNull(manager.currentActivity());

        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton makes getInstance build a new handler only after the lambda below
        // is the default. The exception is then logged under CrashHandler.TAG and reaches the
        // lambda exactly once.
        instance.set(null, null);
        List<Throwable> ended = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> ended.add(e));
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ShadowLog.getLogsForTag(CrashHandler.TAG).get(0).msg.contains("boom"));
        assertEquals(1, ended.size());
    }

    /**
     * The copy matches fields by the annotation's unifyName "name"; the other fields of the two
     * beans have unrelated types.
     */
    public static class SourceBean {
        public Object extra;
        @CopeBeanAnnotation(unifyName = "name")
        public String name = "a";
    }

    public static class TargetBean {
        /**
         * List is an interface, so reflection cannot create this field, yet the copy must still go
         * on to set name.
         */
        public List<String> tags;
        @CopeBeanAnnotation(unifyName = "name")
        public String name;
    }

    @Test
    public void copeBeanCopiesPastAFieldItCannotCreate() {
        assertEquals("a", CopeBeanUtil.copeBeanByAnnotation(new TargetBean(), new SourceBean()).name);
    }

    @Test
    public void tintedDrawableLeavesTheSharedResourceStateAlone() {
        Application app = RuntimeEnvironment.getApplication();
        // The tinted drawable must have its own constant state, so the tint does not reach other
        // drawables loaded from the same resource.
        Drawable tinted = GlideUtils.getTintedDrawable(app, R.drawable.login_header_def, Color.RED);
        assertNotSame(tinted.getConstantState(), app.getDrawable(R.drawable.login_header_def).getConstantState());
    }

    @Test
    public void networkObserverTellsListenersOnlyRealChanges() throws Exception {
        // A new process: drop the observer an earlier test's Application left behind.
        Field oberver = NetWorkStateOberver.class.getDeclaredField("oberver");
        oberver.setAccessible(true);
        oberver.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        List<Boolean> states = new ArrayList<>();
        // The listener is added to a newly created observer.
        NetWorkStateOberver.getOberver().addNetWorkStateOberver((context, connected) -> states.add(connected));

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Each broadcast is handled on the main looper, so idling delivers it before the network
        // info changes again.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two identical connected broadcasts give only one true, so the listener hears false and
        // then true.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false, true]", states.toString());
    }

    public static class HookActivity extends BaseActivity<BasePresenter> {
        /**
         * The list is static because Robolectric creates the activity, so the test can read the
         * calls without holding the instance while it is built.
         */
        static final List<String> calls = new ArrayList<>();
        BasePresenter common = new BasePresenter<>();
        BasePresenter main;

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        public BasePresenter getPresenter() {
            // Keeps the presenter that BaseActivity asked for, so the test can check that destroy
            // detaches it.
            return main = new BasePresenter<>();
        }

        @Override
        public BasePresenter[] addCommonPresenter() {
            return new BasePresenter[]{common};
        }

        @Override
        protected void preInit() {
            calls.add("preInit");
        }

        @Override
        protected void handleIntent(Intent intent) {
            // Records whether the main and common presenters are already attached to this activity
            // when the intent is handled.
            calls.add("handleIntent " + (presenter.getView() == this) + " " + (common.getView() == this));
        }

        @Override
        protected void initViews() {
            calls.add("initViews");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void initKeyboardClose() {
            calls.add("initKeyboardClose");
        }

        @Override
        protected void afterCreate() {
            calls.add("afterCreate");
        }
    }

    @Test
    public void baseActivityRunsHooksInOrderAndDetachesPresentersOnDestroy() {
        HookActivity.calls.clear();
        // setup runs every hook once in this order, and both presenters are attached before
        // handleIntent.
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class).setup();
        HookActivity activity = controller.get();
        assertEquals("[preInit, handleIntent true true, initViews, initData, initKeyboardClose, afterCreate]",
                HookActivity.calls.toString());
        BasePresenter presenter = activity.main;
        // Destroy detaches both the main and the common presenter, leaving their views null.
        controller.destroy();
        assertNull(presenter.getView());
        assertNull(activity.common.getView());
    }
}
