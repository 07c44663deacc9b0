/*
 * Catches uncaught exceptions for the whole process and logs the stack trace. Once startReboot has
 * been called, it may also schedule a relaunch of the launch activity before exiting. The first
 * getInstance call installs the handler and keeps the previous default handler.
 * setLaunchActivityName must supply a class name before a reboot can build its component. Crash
 * times and a consecutive-crash counter are kept in SpUtils, so the limit still holds across the
 * restarts the handler causes.
 */
package com.zenvotia.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenvotia.common.base.BaseApplication;
import com.zenvotia.common.utils.LogUtils;
import com.zenvotia.common.utils.SpUtils;

import java.util.concurrent.TimeUnit;

/**
 * 闪退后500毫秒自动重启APP
 * 在1分钟内连续闪退超过3次则不再重启
 */


public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String CRASH_TIME = "CRASH_TIME";
    private static final String CRASH_SAME_TIMES = "CRASH_TIMES";
    private static volatile CrashHandler instance;
    /**
     * Set only once: after a non-empty name is stored, setLaunchActivityName ignores later values.
     */
    private String launchActivityName;
    public static final String TAG = "CrashHandler";
    /**
     * Stays false until startReboot is called, and until then crashes only reach the previous
     * default handler.
     */
    private boolean isReboot;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        // Creating the singleton installs it as the process-wide default handler; the previous one
        // is kept to end the process.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void crashReboot() {
        LogUtils.error(TAG, "crashReboot");
        LogUtils.infoLogView(TAG, "crashReboot");
        Context context = BaseApplication.getInstance().getApplicationContext();
        //获取重启任务对象
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        //创建意图
        Intent restart = new Intent(Intent.ACTION_MAIN);
        //设置启动分类：启动器
        restart.addCategory(Intent.CATEGORY_LAUNCHER);
        //设置包名、类名；类名是新启动的Activity
        ComponentName componentName=new ComponentName(context,launchActivityName);
        restart.setComponent(componentName);
        //创建延迟意图,跳转到启动页
        PendingIntent pIntent=PendingIntent.getActivity(context,0,restart,0);
        //设置任务
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+500, pIntent);
        AppManager.Companion.getAppManager().AppExit();
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    private void rebootLogic() {

        //获取上一次crash的时间
        long crashTime = SpUtils.getInstance().initSp(null).getLongData(CRASH_TIME, 0);
        // The current time is stored before the comparison, so each gap is measured from the
        // previous crash rather than the first one.
        SpUtils.getInstance().initSp(null).putData(CRASH_TIME, System.currentTimeMillis());
        //如果不是第一次闪退
        if (crashTime != 0) {
            long crashSeconds = TimeUnit.MILLISECONDS.toSeconds(crashTime);
            //当前时间
            long nowSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            //两次闪退时间间隔
            long value = nowSeconds - crashSeconds;
            // Example with crashes 20 s apart: the first finds no stored time and reboots, and the
            // second and third raise the count to 2 and 3 and reboot. The fourth raises the count
            // to 4 and returns without a reboot. A gap of 60 s or more resets the count to 1 and
            // reboots.
            if (value >= 60.0) {
                SpUtils.getInstance().initSp(null).putData(CRASH_SAME_TIMES, 1);
                crashReboot();
                return;
            }
            // The count defaults to 1 when it was never stored, so the second crash in a short run
            // counts as 2.
            int crashTimes = SpUtils.getInstance().initSp(null).getIntData(CRASH_SAME_TIMES, 1);
            ++crashTimes;
            SpUtils.getInstance().initSp(null).putData(CRASH_SAME_TIMES, crashTimes);
            if (crashTimes > 3) {
                return;
            }
        }

        crashReboot();
    }

    public void setLaunchActivityName(String launchActivityName) {
        if (TextUtils.isEmpty(this.launchActivityName)) {
            this.launchActivityName = launchActivityName;
        }
    }

    public void startReboot() {
        isReboot = true;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtils.error(TAG, Log.getStackTraceString(e));
        // A reboot exits the process; otherwise the original default handler ends it.
        if (isReboot) {
            rebootLogic();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }


}
