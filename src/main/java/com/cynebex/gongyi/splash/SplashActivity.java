/*
 * Splash screen that also opens when a push notification is tapped. Once the base class has run
 * initKeyboardClose, it schedules a jump to MainActivity. The jump is immediate if MainActivity is
 * already open, otherwise it waits two seconds. During that wait a logged-in user's info may be
 * requested and stored through fillData. If the launching intent carries a URL extra, that page
 * then opens in a web view on top of MainActivity.
 */
package com.cynebex.gongyi.splash;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zenvotia.common.AppManager;
import com.zenvotia.common.base.BaseActivity;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.webview.common.WebViewUtils;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.main.view.MainActivity;
import com.cynebex.gongyi.main.view.fragment.info.InfoContract;
import com.cynebex.gongyi.main.view.fragment.info.InfoPresenter;
import com.cynebex.gongyi.main.view.fragment.info.entity.InfoEntity;

import java.util.concurrent.TimeUnit;

/**
 * 欢迎界面
 */
public class SplashActivity extends BaseActivity<InfoPresenter> implements InfoContract.View {

    //默认欢迎画面持续时间
    private static final long DEFAULT_SPLASH_DURATION = TimeUnit.SECONDS.toMillis(2);
    /**
     * Extra keys written by GyIntentService.notifyShow and read back in startLogic.
     */
    public static String KEY_URL = "web_view_url";
    public static String KEY_TITLE = "web_view_title";

    /**
     * Set only if the presenter answers before the delayed jump runs; otherwise MainActivity
     * receives null.
     */
    private InfoEntity infoEntity;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected final void preInit() {
        super.preInit();
        //get full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected final void initKeyboardClose() {
        super.initKeyboardClose();
        // An existing MainActivity means the app is already running, so the splash delay is
        // skipped.
        boolean mainActivityExist = AppManager.Companion.getAppManager().isActivityExist
                (MainActivity.class);
        long splashDuration = mainActivityExist ? 0 : DEFAULT_SPLASH_DURATION;
        toMainActivity(splashDuration);
        // The request is made only on the delayed path, the only case where a reply can
        // realistically arrive before startLogic reads infoEntity.
        if (TokenManager.getInstance().isLogin() && !mainActivityExist) {
            presenter.req(0);
        }
    }

    @Override
    public void fillData(InfoEntity infoEntity) {
        this.infoEntity = infoEntity;
    }

    @Override
    public InfoPresenter getPresenter() {
        return new InfoPresenter();
    }

    @Override
    public void setEnableLoadMore(boolean enable) {

    }

    @Override
    public void displayEmptyLayout() {

    }

    @Override
    public void displayUnLogin() {

    }

    private void toMainActivity(long duration) {
        // The Handler is bound to the calling thread's looper, so the Runnable runs on that thread
        // after the delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing opens once the user has left the splash screen.
                if (isFinishing()) return;
                startLogic();
                // Finishing removes the splash from the back stack, so Back never returns to it.
                finish();
            }
        }, duration);
    }

    private void startLogic() {
        // MainActivity is started first so that any web view lands above it, and Back from the web
        // view returns to MainActivity.
        MainActivity.startActivity(this, infoEntity);
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra(KEY_URL);
            String title = intent.getStringExtra(KEY_TITLE);
            if (!TextUtils.isEmpty(url)) {
                // If the extra holds no title, the app name is used as the web view title.
                WebViewUtils.startWebView(this, url, TextUtils.isEmpty(title) ? getResources().getString(R.string.app_name) : title);
            }
        }
    }
}
