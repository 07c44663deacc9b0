/*
 * Signs API requests. The parameters are normalized by ApiSignUtils into a sorted key+value
 * string, and the URL is prefixed to it. That string, the ANDROID_ID, a channel id and a timestamp
 * go to the native generateSignature. The result is uppercased. The class is a lazily built
 * singleton: the first Context passed is kept, later ones are ignored, and construction triggers
 * the native library load.
 */
package com.fendetor.sec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ApiSignModule {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ApiSignModule apiSignModule;

    private Context mContext;

    private ApiSignModule(Context context) {
        this.mContext = context;
        ApiSignUtils.load();
    }

    public static ApiSignModule getInstance(Context context) {
        if (apiSignModule == null) {
            synchronized (ApiSignModule.class) {
                if (apiSignModule == null) {
                    apiSignModule = new ApiSignModule(context);
                }
            }
        }
        return apiSignModule;
    }

    private String getSig(String url, String channelId, Map params, String appTime) {
        String nString = ApiSignUtils.generateNormalizedString(params);
        return getSigWithNormalizedString(url, channelId, nString, appTime);
    }

    public String getAppTime() {
        // getTimeInMillis is epoch milliseconds whatever the zone, so the GMT+08 zone does not
        // change the returned string.
        Calendar cld = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
        return cld.getTimeInMillis() + "";
    }

    @SuppressLint("NewApi")
    public String getDeviceId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getSigWithNormalizedString(String url, String channelId, String nString, String appTime) {
        String deviceId = getDeviceId();
        // For example, url "/a" with params {b=2, a=1} gives "/aa1b2". A null url leaves only the
        // params.
        if (url != null) {
            nString = url + nString;
        }
        Log.d("sign", "\r\n[[URL]]==>" + url + "[[BEFORE SIG]]==>" + nString);
        String strSign = ApiSignUtils.generateSignature(mContext, nString, deviceId, channelId, appTime);

        // A null or empty signature throws instead of returning an unsigned value.
        if (TextUtils.isEmpty(strSign)) {
            throw new RuntimeException("网络请求签名失败!@ApiSignModule");
        }

        return strSign.toUpperCase();
    }


    public String getSign(String url, String channelId, HashMap<String, String> params) {
        // Each call takes a fresh timestamp, so the same inputs sign differently over time.
        return getSig(url, channelId, params, getAppTime());
    }

}
