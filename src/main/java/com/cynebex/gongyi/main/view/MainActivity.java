/*
 * Hosts the main tabbed screen: home, messages and mine, held in a BottomBar and addressed by the
 * VIEW_* indexes. handleIntent builds the message fragment, optionally from an InfoEntity extra.
 * initData adds that fragment to the bar and sets the red dot from its list size. preInit
 * subscribes this activity to EventBus and starts push setup, asking for storage and phone-state
 * permissions first when needed. A logged-out tap on Mine opens the login choice screen and sets
 * isMineTabLogin, and a later LoginEvent registers push and returns to that tab.
 */
package com.cynebex.gongyi.main.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import butterknife.BindView;

import com.igexin.sdk.PushManager;
import com.zenvotia.account.events.LoginEvent;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.utils.LogUtils;
import com.zenvotia.common.utils.SpUtils;
import com.zenvotia.report.ReportUtils;
import com.zenvotia.report.base.BaseReportActivity;
import com.zenvotia.report.bean.CustomParams;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.events.JumpEvent;
import com.cynebex.gongyi.loginSelect.view.LoginSelectActivity;
import com.cynebex.gongyi.main.presenter.MainPresenter;
import com.cynebex.gongyi.main.view.fragment.home.view.HomeFragment;
import com.cynebex.gongyi.main.view.fragment.info.InfoFragment;
import com.cynebex.gongyi.main.view.fragment.info.entity.InfoEntity;
import com.cynebex.gongyi.main.view.fragment.mine.view.MineFragment;
import com.cynebex.gongyi.ov.OvActivity;
import com.cynebex.gongyi.service.GyIntentService;
import com.cynebex.gongyi.service.GyPushService;
import com.cynebex.gongyi.view.BottomBar;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: MainActivity
 */
public class MainActivity extends BaseReportActivity<MainPresenter> {

    @BindView(R.id.main_bottom_bar)
    public BottomBar bottomBar;
    /**
     * Set when a Mine tap turned into a login prompt; onLogin reads and clears it to reopen Mine
     * after login, and every tab click resets it.
     */
    private boolean isMineTabLogin;
    /**
     * These indexes match the order of the addItem calls in initData.
     */
    public static final int VIEW_HOME = 0;
    public static final int VIEW_MESSAGE = 1;
    public static final int VIEW_MINE = 2;
    private InfoFragment infoFragment;
    public static final int INFO_STATUS_DONATIONING = 3;
    /**
     * Intent extra key under which startActivity passes a Serializable InfoEntity to the message
     * tab.
     */
    public static final String KEY_INFO_DATA = "key_info_data";

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static void startActivity(Context context, InfoEntity infoEntity) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_INFO_DATA, infoEntity);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    protected final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Falls back to an empty InfoFragment when there is no intent or no extra, so infoFragment
        // is never null after this method.
        if (intent != null) {
            InfoEntity data = (InfoEntity) intent.getSerializableExtra(KEY_INFO_DATA);
            if (data != null) {
                infoFragment = new InfoFragment(data);
            } else {
                infoFragment = new InfoFragment();
            }
        } else {
            infoFragment = new InfoFragment();
        }
        // The fragment, not the activity, is subscribed here, so it receives EventBus posts
        // itself.
        EventBus.getDefault().register(infoFragment);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected final void initData() {
        super.initData();
        // Relies on infoFragment having been set by handleIntent, since it is added as the message
        // tab and read by updateRedView below.
        bottomBar.setContainer(R.id.fl_container)
                .setTitleBeforeAndAfterColor("#999999", "#ff5d5e")
                .setBottomBarListener(new BottomBar.BottomBarListener() {
                    @Override
                    public boolean onClick(int clickIndex, Fragment targetFragment) {

                        LogUtils.debug(TAG, "clickIndex" + clickIndex);
                        isMineTabLogin = false;
                        switch (clickIndex) {
                            case VIEW_HOME:
                                ReportUtils.getInstance().businessCustomReport("navigation", new CustomParams().addParam("title", "index"));
                                break;
                            case VIEW_MESSAGE:
                                // Opening the message tab calls setRedIndex(-1), the same value
                                // updateRedView uses when there is nothing new.
                                bottomBar.setRedIndex(-1);
                                ReportUtils.getInstance().businessCustomReportImmediately("navigation", new CustomParams().addParam("title", "message"));
                                break;
                            case VIEW_MINE:
                                ReportUtils.getInstance().businessCustomReportImmediately("navigation", new CustomParams().addParam("title", "mine"));
                                //判断是否已经登录
                                if (!TokenManager.getInstance().isLogin()) {
                                    //没有登录跳转登录页
                                    LoginSelectActivity.startActivity(getContext());
                                    isMineTabLogin = true;
                                    // Returns true only for a logged-out Mine tap, after starting
                                    // the login screen; all other clicks return false.
                                    return true;
                                }
                                break;
                        }
                        return false;
                    }
                }).addItem(new HomeFragment(), "首页", R.mipmap.home_think, R.mipmap.home_dark)
                .addItem(infoFragment, "消息", R.mipmap.news_think, R.mipmap.news_dark)
                .addItem(new MineFragment(), "我的", R.mipmap.mine_think, R.mipmap.mine_dark)
                .setTitleBeforeAndAfterColor("#aaaaaa", "#666666").build();
        // Sets the red dot once at startup from the entity handed in through the intent; a null
        // entity leaves it untouched.
        updateRedView(infoFragment.infoEntity);
    }

    @Override
    protected final void preInit() {
        super.preInit();
        // Registered here and unregistered in onDestroy, so the LoginEvent and JumpEvent handlers
        // below are live for the activity's lifetime.
        EventBus.getDefault().register(this);
        initGetui();
    }

    @Override
    protected final void afterCreate() {
        super.afterCreate();
        if (TokenManager.getInstance().isLogin()) {
            // Logged-out users get push registered later, when onLogin receives a non-1 event.
            presenter.registerTui();
        }
    }

    @Override
    public MainPresenter getPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent loginEvent) {
        // Type 1 sends the bar back to Home; any other type registers push and, if the login came
        // from a Mine tap, switches to Mine.
        if (loginEvent.type == 1) {
            bottomBar.switchFragment(VIEW_HOME);
        } else {
            presenter.registerTui();
            if (isMineTabLogin) {
                isMineTabLogin = false;
                bottomBar.switchFragment(VIEW_MINE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJump(JumpEvent jumpEvent) {
        bottomBar.switchFragment(jumpEvent.type);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the whole task to the background instead of finishing, so the main screen
            // stays alive.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Request code matched in onRequestPermissionsResult to start push after the prompt.
     */
    private static final int REQUEST_PERMISSION = 1027;

    private void initGetui() {
        PackageManager pkgManager = getPackageManager();
        // 读写sd卡权限非常重要, android6.0默认禁止的, 建议初始化之前就弹窗让用户赋予该权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // read phone state用于获取 imei 设备信息
        boolean phoneStatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // && binds tighter than ||, so this reads (API 23+ and no storage write) or no phone
        // state. A missing phone-state permission therefore asks for both permissions on any API
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneStatePermission) {
            requestPermission();
        } else {
            initializeGt();
        }
    }

    private void initializeGt() {
        try {
            // registerPushActivity is looked up and invoked by reflection with OvActivity; any
            // failure is printed and swallowed, so the push initialization below still runs.
            Method method =
                    PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            method.setAccessible(true);
            method.invoke(PushManager.getInstance(), this.getApplicationContext(), OvActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        PushManager.getInstance()
                .initialize(this.getApplicationContext(), GyPushService.class);
        PushManager.getInstance()
                .registerPushIntentService(this.getApplicationContext(), GyIntentService.class);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                REQUEST_PERMISSION);
    }

    /**
     * Push is initialized once the user has answered the permission prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Grant results are not checked, so push starts whether or not the permissions were
            // given.
            initializeGt();
        }
    }


    private void updateRedView(InfoEntity infoEntity) {
        if (infoEntity == null) {
            return;
        }
        // A null list counts as zero items.
        int currentSize = infoEntity.getList() == null ? 0 : infoEntity.getList().size();
        // The size is kept in shared preferences, so the comparison survives restarts.
        SpUtils sp = SpUtils.getInstance().initSp("zhuzihaoke_cache_config");
        int cacheSize = sp.getIntData("redsize", 0);
        // Example: 5 items now against 3 cached lights the message tab's dot; on the next call 5
        // is not above 5, so the dot is cleared.
        if (currentSize > cacheSize) {
            bottomBar.setRedIndex(VIEW_MESSAGE);
        } else {
            bottomBar.setRedIndex(-1);
        }
        // The current size always replaces the cached one, so a shrinking list lowers the baseline
        // too.
        sp.putData("redsize", currentSize);
    }
}
