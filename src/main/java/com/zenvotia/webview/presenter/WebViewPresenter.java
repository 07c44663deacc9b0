/*
 * Connects the web page screen to shared services. On construction it registers an inner listener
 * with the network observer from getOberver(), and that listener passes each connectivity change
 * to the view. viewDestroy unregisters the same listener, pairing the registration made in the
 * constructor. deleteWebViewCache clears all cookies, the two WebView databases, and the two cache
 * directories that SdWebView configures under the app files directory.
 */
package com.zenvotia.webview.presenter;

import android.content.Context;
import android.webkit.CookieManager;

import com.zenvotia.common.NetWorkStateOberver;
import com.zenvotia.common.utils.FileUtils;
import com.zenvotia.webview.model.WebViewModel;
import com.zenvotia.webview.model.contract.IWebViewModel;
import com.zenvotia.webview.presenter.contract.IWebViewPresenter;
import com.zenvotia.webview.view.SdWebView;
import com.zenvotia.webview.view.contract.IWebView;

import java.io.File;
import java.io.IOException;

public class WebViewPresenter implements IWebViewPresenter {
    private static final String TAG = "WebViewPresenter";

    private IWebView view;
    private IWebViewModel webViewModel;


    /**
     * Created once per presenter. viewDestroy unregisters this same instance, so replacing it
     * after construction would leave the first listener registered with the observer.
     */
    private NetWorkStateChange changeListener;



    public WebViewPresenter(IWebView view) {
        this.view = view;
        this.webViewModel = new WebViewModel();
        if (changeListener==null){
            NetWorkStateOberver oberver = NetWorkStateOberver.getOberver();
            changeListener = new NetWorkStateChange();
            oberver.addNetWorkStateOberver(changeListener);
        }
    }



    @Override
    public void deleteWebViewCache(Context context) {
        CookieManager.getInstance().removeAllCookie();
        try {
            // Failures deleting the databases are only logged; the directory cleanup below still
            // runs.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built from the same files-dir root plus WEBVIEW_CACHE_DIR that SdWebView passes to
        // setDatabasePath, so this targets the WebView database directory. A missing directory is
        // skipped, and an IOException from getCanonicalPath is only logged.
        File file = new File(context.getFilesDir().getAbsolutePath() + SdWebView.WEBVIEW_CACHE_DIR);
        if (file.exists()) {
            try {
                FileUtils.asyncDelete(file.getCanonicalPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File file2 = new File(context.getFilesDir().getAbsolutePath() + SdWebView.APP_CACAHE_DIR);
        if (file2.exists()) {
            try {
                FileUtils.asyncDelete(file2.getCanonicalPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void viewDestroy(Context context) {
        NetWorkStateOberver.getOberver().unRegisterConnectiveBroadcast(changeListener);
    }

    private class NetWorkStateChange implements NetWorkStateOberver.NetworkStateChangedListener{


        @Override
        public void networkChanged(Context context, boolean connected) {
            // Only the connected flag reaches the view; the context argument is not used.
            view.networkStateChanged(connected);
        }
    }
}
