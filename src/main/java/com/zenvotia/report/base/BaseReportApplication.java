/*
 * Sets up the shared Realm store and a cached app start time when the process starts. Cached
 * business reports are then flushed through ReportUtils every fifteen minutes, and once more when
 * the application is torn down. Subclasses supply the app key.
 */
package com.zenvotia.report.base;

import com.zenvotia.common.base.BaseApplication;
import com.zenvotia.common.utils.DateUtils;
import com.zenvotia.common.utils.SpUtils;
import com.zenvotia.report.ReportUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.TimeUnit;

public abstract class BaseReportApplication extends BaseApplication {

    /**
     * Used as both the initial delay and the period, so the first flush comes 15 minutes after
     * onCreate rather than at once.
     */
    private static final int SEND_REPORT_DATA_TIME_PERIOD_M = 15;

    public abstract String getAppKey();

    @Override
    public void onCreate() {
        super.onCreate();

        Realm.init(this);
        // deleteRealmIfMigrationNeeded wipes the stored data instead of migrating when the schema
        // changes, so any records cached in it are lost at that point.
        RealmConfiguration configuration = new RealmConfiguration.Builder().name("myRealm.realm")
                .deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(configuration);

        SpUtils.getInstance().initSp("zhuzihaoke_cache_config")
                .putData("app_start_time", DateUtils.getNowDateText(DateUtils.Format.YMdHms.getFormatStr()));

        // Each tick's flush is called on RxJava's single shared thread, one tick at a time; the
        // error consumer does nothing, so a failure is neither logged nor rethrown.
        Observable.interval(SEND_REPORT_DATA_TIME_PERIOD_M, SEND_REPORT_DATA_TIME_PERIOD_M, TimeUnit.MINUTES)
                .observeOn(Schedulers.single())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        ReportUtils.getInstance().businessReportCacheSend();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    @Override
    public void onDestroyApplication() {
        super.onDestroyApplication();
        // Sends whatever is still cached, after the base class has done its own teardown.
        ReportUtils.getInstance().businessReportCacheSend();
    }
}
