/*
 * Sends analytics reports to the report service: a one-time init report with device and location
 * data, a login report built from stored user info, and business events that are cached in two
 * Realm stores and sent in batches. businessReport keeps pending events in store 1 until at least
 * ten are pending or an immediate send is asked for. It stages them in store 2 while a batch is
 * out, and writes the batch back to store 1 when sending fails. A network listener registered in
 * the constructor redoes the init report, resends an unconfirmed login and flushes cached events
 * when connectivity returns.
 */
package com.zenvotia.report.biz;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zenvotia.common.NetWorkStateOberver;
import com.zenvotia.common.base.BaseApplication;
import com.zenvotia.common.base.BaseRequest;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.utils.DeviceUtils;
import com.zenvotia.common.utils.JsonUtils;
import com.zenvotia.common.utils.LocationUtils;
import com.zenvotia.common.utils.LogUtils;
import com.zenvotia.common.utils.NetworkInfoUtils;
import com.zenvotia.common.utils.PackageInfoUtils;
import com.zenvotia.common.utils.SpUtils;
import com.zenvotia.common.utils.Utils;
import com.zenvotia.report.base.BaseReportApplication;
import com.zenvotia.report.bean.dbo.BusinessDbBean;
import com.zenvotia.report.bean.no.BaseNo;
import com.zenvotia.report.bean.no.BusinessNo;
import com.zenvotia.report.bean.no.InitNo;
import com.zenvotia.report.bean.no.LoginNo;
import com.zenvotia.report.common.ReportRetro;
import com.zenvotia.report.common.ReportRxCallBack;
import com.zenvotia.report.db.convertor.IConvertModel;
import com.zenvotia.report.db.convertor.ListConvertor;
import com.zenvotia.report.db.dbservice.BusinessDbService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReportPresenter {

    public static final String TAG = ReportPresenter.class.getSimpleName();
    /**
     * Batch threshold: a non-immediate event is only buffered while the pending count including it
     * stays below this. For example, 9 cached rows plus a new event make 10, which triggers a
     * send.
     */
    private static final int BUSINESS_REPORT_COUNT = 10;
    /**
     * filterBaseNo discards cached events whose epoch day number is more than this many days
     * behind today.
     */
    private static final int BUSINESS_DATA_MAX_CACHE_TIME_DAY = 7;
    /**
     * The service's response value for a successful report; any other value, or null, counts as a
     * failure.
     */
    private static final int REPORT_REQUEST_SUCCED = 1;
    /**
     * loginReportState starts at 0 and becomes this value when a login report is sent. It stays
     * there until the service confirms, so that a network recovery knows to resend the report.
     */
    private static final int LOGIN_REPORT_STATE_SEND = 2;
    private static final int LOGIN_REPORT_STATE_SUCCED = 3;
    /**
     * Set only after the init report is confirmed; once it is true, initReport returns
     * immediately.
     */
    boolean isInitReportSucced;
    int loginReportState;
    /**
     * True only when the constructor found a BaseReportApplication; it gates the report methods
     * and the cast in beanConvertor.
     */
    private boolean isInitSucced;
    private NetWorkStateOberver.NetworkStateChangedListener netWorkStateReceiver = new NetWorkStateOberver.NetworkStateChangedListener() {
        @Override
        public void networkChanged(Context context, boolean availble) {
            if (availble) {
                initReport();
                if (loginReportState == LOGIN_REPORT_STATE_SEND) {
                    loginReport();
                }
                businessReport(null, true);
            }
        }
    };

    /**
     * When the application is not a BaseReportApplication, isInitSucced stays false and no
     * listener is registered.
     */
    public ReportPresenter() {
        if (!(BaseApplication.getInstance() instanceof BaseReportApplication)) {
            LogUtils.errorMemory(TAG, "如需使用统计功能,请继承于ReportApplication");
            return;
        }
        NetWorkStateOberver.getOberver().addNetWorkStateOberver(netWorkStateReceiver);
        isInitSucced = true;
    }

    /**
     * Records a business event parsed from content, then either buffers it or sends it together
     * with all cached events. right_now forces a send even below the batch threshold and allows
     * content to be null, which means flush only. The store work runs on an io thread.
     */
    public void businessReport(final JsonObject content, final boolean right_now) {
        if (!isInitSucced) {
            LogUtils.errorMemory(TAG, "如需使用统计功能,请继承于ReportApplication");
            return;
        }
        if (content == null && !right_now) {
            LogUtils.errorMemory(TAG, "自定义事件上报 content不允许为null");
            return;
        }
        BusinessNo currentBusinessNo1 = null;
        if (content != null && !content.isJsonNull()) {
            currentBusinessNo1 = JsonUtils.Gson2Bean(content.toString(), BusinessNo.class);
            // The stamp taken here is what filterBaseNo later uses to expire the event.
            currentBusinessNo1.currentTime = System.currentTimeMillis();
        }
        final BusinessNo currentBusinessNo = currentBusinessNo1;
        Observable.create(new ObservableOnSubscribe<List<BusinessNo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<BusinessNo>> e) throws Exception {
                final BusinessDbService businessDbService1 = new BusinessDbService(1);
                // If the subscription is already disposed, the new event is written to store 1
                // asynchronously and nothing is sent.
                if (e.isDisposed()) {
                    if (currentBusinessNo != null) {
                        List<IConvertModel<BusinessDbBean>> currentList = new ArrayList<>();
                        currentList.add(currentBusinessNo);
                        businessInsert(true, businessDbService1, currentList);
                    }
                    releaseDb(businessDbService1, null);
                    return;
                }

                final BusinessDbService businessDbService2 = new BusinessDbService(2);
                List<BusinessNo> businessErrorList;
                // Both stores are read and rearranged, and the batch is sent, under a class lock,
                // so two concurrent reports cannot move or send the same rows twice.
                synchronized (ReportPresenter.class) {
                    // Rows in store 1 are the batch left pending by earlier calls. When there are
                    // any, they are copied into store 2 and store 1 is emptied, so store 2 holds
                    // them while this batch is in flight.
                    businessErrorList = businessQuery(businessDbService1);
                    if (businessErrorList == null) {
                        businessErrorList = new ArrayList<>();
                    }
                    if (!Utils.isCollectionEmpty(businessErrorList)) {
                        saveAndDataConvert(false, businessDbService1, businessDbService2, businessErrorList);
                        businessDbService1.deleteAll();
                    } else {
                        // With store 1 empty, the rows still in store 2 form the batch instead.
                        List<BusinessNo> businessCurrentList = businessQuery(businessDbService2);
                        if (!Utils.isCollectionEmpty(businessCurrentList)) {
                            businessErrorList.addAll(businessCurrentList);
                        }
                    }

                    // Expired or untimed rows are dropped from the list. If none remain, both
                    // stores are cleared, and without a new event there is nothing more to do.
                    // With a new event, the flow goes on with an empty list.
                    boolean hasValidData = filterBaseNo(businessErrorList);
                    if (!hasValidData) {
                        businessDbService1.deleteAll();
                        businessDbService2.deleteAll();
                        if (currentBusinessNo == null) {
                            releaseDb(businessDbService1, businessDbService2);
                            return;
                        }
                    }

                    final List<BusinessNo> currentList = businessErrorList;
                    // size counts the new event before it is appended, so the threshold test sees
                    // the batch as it would be sent.
                    int size = currentBusinessNo == null ? currentList.size() : currentList.size() + 1;
                    if (!right_now && size < BUSINESS_REPORT_COUNT) {
                        // Buffering path: the batch plus the new event is written synchronously to
                        // store 1 and store 2 is emptied, so store 1 alone holds everything
                        // pending.
                        currentList.add(currentBusinessNo);
                        saveAndDataConvert(true, businessDbService1, businessDbService2, currentList);
                        businessDbService2.deleteAll();
                        releaseDb(businessDbService1, businessDbService2);
                        return;
                    }

                    if (currentBusinessNo != null) {
                        currentList.add(currentBusinessNo);
                    }
                    final List<BusinessNo> updatedCurrentList = new ArrayList<>();
                    for (BusinessNo data : currentList) {
                        // Cached rows carry no identity fields, so beanConvertor fills them in on
                        // each object in place; the cast holds because it returns the object it
                        // was given.
                        BaseNo baseNo = beanConvertor(data);
                        updatedCurrentList.add((BusinessNo) baseNo);
                    }
                    new RxTask.Builder<Integer>()
                            .setObservable(ReportRetro.getReportService().reportBusiness(updatedCurrentList))
                            .setUseSameThread()
                            .setRxBaseCallBack(new ReportRxCallBack<Integer>() {
                                @Override
                                public void onResponse(Integer response) {
                                    // Any response other than 1 keeps the whole batch, the new event
                                    // included once. The batch is written to store 1 and store 2 is
                                    // cleared.
                                    if (response == null || !(response == REPORT_REQUEST_SUCCED)) {
                                        saveAndDataConvert(true, businessDbService1, businessDbService2, currentList);
                                    }
                                    // Store 2 is emptied on any response. On success, nothing of
                                    // this batch stays cached; on failure, the batch now sits only
                                    // in store 1.
                                    businessDbService2.deleteAll();
                                    releaseDb(businessDbService1, businessDbService2);
                                }

                                @Override
                                public boolean onErrorConnect(Throwable throwable) {
                                    // The retry runnable calls businessReport with the same
                                    // content and right_now true, so it rereads the stores and
                                    // sends at once. The failure callback instead writes the batch
                                    // back to store 1 and empties store 2.
                                    boolean handled = reTryConnect(new Runnable() {
                                        @Override
                                        public void run() {
                                            businessReport(content, true);
                                        }
                                    }, new BaseRequest.FailedCallback() {
                                        @Override
                                        public boolean callback() {

                                            saveAndDataConvert(true, businessDbService1, businessDbService2, currentList);
                                            businessDbService2.deleteAll();
                                            releaseDb(businessDbService1, businessDbService2);
                                            return true;
                                        }
                                    });
                                    // The retry opens its own stores, so this invocation's are released either way.
                                    releaseDb(businessDbService1, businessDbService2);
                                    return handled;
                                }

                                @Override
                                public boolean onErrorNetwork() {
                                    // With no network, the batch is written back to store 1 so
                                    // that the listener's flush can send it when connectivity
                                    // returns.
                                    saveAndDataConvert(true, businessDbService1, businessDbService2, currentList);
                                    businessDbService2.deleteAll();
                                    releaseDb(businessDbService1, businessDbService2);
                                    return true;
                                }
                            }).create().excute();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();

    }

    /**
     * Removes, in place, rows that have no timestamp or are older than the cache limit, then
     * reports whether any rows remain. Day counts come from epoch milliseconds, so a row from day
     * 18992 is removed on day 19000 (8 > 7), while a row from day 18993 is kept.
     */
    private boolean filterBaseNo(List<BusinessNo> businessNos) {
        if (Utils.isCollectionEmpty(businessNos)) {
            return false;
        }
        Iterator<BusinessNo> iterator = businessNos.iterator();
        while (iterator.hasNext()) {
            BusinessNo businessNo = iterator.next();
            if (businessNo.currentTime == 0 || TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) - TimeUnit.MILLISECONDS.toDays(businessNo.currentTime) > BUSINESS_DATA_MAX_CACHE_TIME_DAY) {
                iterator.remove();
            }
        }
        return !Utils.isCollectionEmpty(businessNos);
    }

    /**
     * Accepts null for either store and releases each one only while it reports itself as
     * available.
     */
    private void releaseDb(BusinessDbService businessDbService1, BusinessDbService businessDbService2) {
        if (businessDbService1 != null && businessDbService1.isServiceAvailable()) {
            businessDbService1.releaseService();
        }
        if (businessDbService2 != null && businessDbService2.isServiceAvailable()) {
            businessDbService2.releaseService();
        }
    }

    /**
     * Writes the list synchronously to store 1 when cache is true, otherwise to store 2. Null
     * entries are removed from the caller's list first, which drops a null new event added on the
     * buffering path. An empty list writes nothing.
     */
    private void saveAndDataConvert(boolean cache, BusinessDbService businessDbService1, BusinessDbService businessDbService2, List<BusinessNo> currentList) {
        List<IConvertModel<BusinessDbBean>> convertList = new ArrayList<>();
        if (Utils.isCollectionEmpty(currentList)) {
            return;
        }

        Iterator<BusinessNo> iterator = currentList.iterator();
        while (iterator.hasNext()) {
            BusinessNo businessNo = iterator.next();
            if (businessNo == null) {
                iterator.remove();
            }
        }

        convertList.addAll(currentList);
        businessInsert(false, cache ? businessDbService1 : businessDbService2, convertList);
    }

    /**
     * right_now selects an asynchronous Realm write; only the disposed-subscription path uses it,
     * and every other caller writes synchronously.
     */
    private void businessInsert(boolean right_now, BusinessDbService businessDbService, List<IConvertModel<BusinessDbBean>> businessDbBeans) {
        if (right_now) {
            businessDbService.insertOrUpdateAsyn(businessDbBeans);
        } else {
            businessDbService.insertOrUpdate(businessDbBeans);
        }
    }

    /**
     * Returns null rather than an empty list when the store is empty or the query throws, so
     * callers must check for null. The rows are exposed as IConvertModel<BusinessNo> so that
     * ListConvertor can produce BusinessNo objects.
     */
    private List<BusinessNo> businessQuery(BusinessDbService businessDbService) {
        try {
            RealmResults<BusinessDbBean> businessDbList = businessDbService.queryAll();
            if (!Utils.isCollectionEmpty(businessDbList)) {
                List<IConvertModel<BusinessNo>> data = new ArrayList<IConvertModel<BusinessNo>>(businessDbList);
                return ListConvertor.convertList(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the one-time init report; once the service confirms it, later calls return at once.
     * Identity fields and the stored app start time are set on the calling thread. Location,
     * device model, SDK level and connection type are gathered on an io thread.
     */
    public void initReport() {
        if (!isInitSucced) {
            LogUtils.errorMemory(TAG, "如需使用统计功能,请继承于ReportApplication");
            return;
        }
        if (isInitReportSucced) {
            return;
        }
        final InitNo initNo = (InitNo) beanConvertor(new InitNo());

        final SpUtils spUtils = SpUtils.getInstance().initSp("zhuzihaoke_cache_config");
        String appStartTime = spUtils.getStringData("app_start_time", "");
        initNo.startTime = appStartTime;

        Observable.create(new ObservableOnSubscribe<List<BusinessNo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BusinessNo>> e) throws Exception {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_LOW);//低精度
                criteria.setAltitudeRequired(false);//无海拔要求
                criteria.setBearingRequired(false);//无方位要求
                criteria.setCostAllowed(true);//允许产生资费
                criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
                // Location is best effort: without a fix, latitude, longitude and city stay unset.
                // The city comes from the first geocoded address.
                Location target = LocationUtils.getBestLocation(BaseApplication.getInstance().getApplicationContext(), criteria);
                if (target != null) {
                    initNo.latitude = String.valueOf(target.getLatitude());
                    initNo.longitude = String.valueOf(target.getLongitude());
                    List<Address> list = LocationUtils.getAddress(target);
                    if (null != list && !list.isEmpty()) {
                        initNo.city = list.get(0).getLocality();
                    }
                }
                initNo.brand = Build.MODEL;
                initNo.systemVersion = String.valueOf(Build.VERSION.SDK_INT);
                initNo.connectType = String.valueOf(NetworkInfoUtils.getAPNType());

                List<InitNo> businessCurrentList = new ArrayList<>();
                businessCurrentList.add(initNo);

                new RxTask.Builder<Integer>()
                        .setObservable(ReportRetro.getReportService().reportInit(businessCurrentList))
                        .setUseSameThread()
                        .setRxBaseCallBack(new ReportRxCallBack<Integer>() {
                            @Override
                            public void onResponse(Integer response) {
                                if (response != null && response == REPORT_REQUEST_SUCCED) {
                                    isInitReportSucced = true;
                                }
                            }

                            @Override
                            public boolean onErrorConnect(Throwable throwable) {
                                // A connection error reruns initReport through reTryConnect; the
                                // failure callback only returns true.
                                return reTryConnect(new Runnable() {
                                    @Override
                                    public void run() {
                                        initReport();
                                    }
                                }, new BaseRequest.FailedCallback() {
                                    @Override
                                    public boolean callback() {
                                        return true;
                                    }
                                });
                            }
                        }).create().excute();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Marks the login report as sent before making the request, so the network listener keeps
     * resending it until a response of 1 arrives. User fields default to empty strings when
     * nothing is stored.
     */
    public void loginReport() {
        if (!isInitSucced) {
            LogUtils.errorMemory(TAG, "如需使用统计功能,请继承于ReportApplication");
            return;
        }
        loginReportState = LOGIN_REPORT_STATE_SEND;
        final LoginNo loginNo = (LoginNo) beanConvertor(new LoginNo());

        final SpUtils spUtils = SpUtils.getInstance().initSp("zhuzihaoke_cache_userinfo");
        String loginType = spUtils.getStringData("user_login_type", "");
        String loginUserId = spUtils.getStringData("user_userId", "");
        String loginMobile = spUtils.getStringData("user_mobile", "");
        loginNo.paramType = loginType;
        loginNo.userid = loginUserId;
        loginNo.mobile = loginMobile;

        List<LoginNo> businessCurrentList = new ArrayList<>();
        businessCurrentList.add(loginNo);

        new RxTask.Builder<Integer>()
                .setObservable(ReportRetro.getReportService().reportLogin(businessCurrentList))
                .setRxBaseCallBack(new ReportRxCallBack<Integer>() {
                    @Override
                    public void onResponse(Integer response) {
                        if (response != null && response == REPORT_REQUEST_SUCCED) {
                            loginReportState = LOGIN_REPORT_STATE_SUCCED;
                        }
                    }

                    @Override
                    public boolean onErrorConnect(Throwable throwable) {
                        return reTryConnect(new Runnable() {
                            @Override
                            public void run() {
                                loginReport();
                            }
                        }, new BaseRequest.FailedCallback() {
                            @Override
                            public boolean callback() {
                                return true;
                            }
                        });
                    }
                }).create().excute();
    }

    /**
     * Fills in the identity fields in place and returns the same object, which lets callers cast
     * the result back to their own type. deviceId falls back to the MAC address when the IMEI is
     * empty. The cast to BaseReportApplication relies on the isInitSucced check that every caller
     * makes first.
     */
    private BaseNo beanConvertor(BaseNo baseNo) {
        if (baseNo == null) {
            return null;
        }
        baseNo.appKey = ((BaseReportApplication) BaseApplication.getInstance()).getAppKey();
        baseNo.version = PackageInfoUtils.getVersionName();
        baseNo.channelId = Utils.getChannel();
        baseNo.platform = "2";
        baseNo.jsVersion = "";
        String imeiOrMac = DeviceUtils.getIMEI(BaseApplication.getInstance().getApplicationContext());
        baseNo.deviceId = TextUtils.isEmpty(imeiOrMac) ? DeviceUtils.getMac(BaseApplication.getInstance().getApplicationContext()) : imeiOrMac;
        baseNo.sdkVersion = "1.0.0";
        return baseNo;
    }

    /**
     * Unregisters the network listener, so connectivity changes no longer trigger reports.
     */
    public void release() {
        NetWorkStateOberver.getOberver().unRegisterConnectiveBroadcast(netWorkStateReceiver);
    }
}
