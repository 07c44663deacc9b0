/*
 * Writes one log line for every activity lifecycle callback through LogUtils.infoMemory, tagged
 * with TAG. The line names the activity, and on creation it also includes the saved state bundle.
 * Subclasses extend the class, and @CallSuper requires their overrides to call super so the log
 * line is kept.
 */
package com.zenvotia.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.annotation.CallSuper

import com.zenvotia.common.utils.LogUtils

/**
 * Logs every activity lifecycle change.
 */
open class ActivityLifecycleLogCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * A public var, so a subclass or caller can change the tag used by every later log line.
     */
    var TAG = "ActivityLifecycle"

    @CallSuper
    override fun onActivityCreated(activity: Activity, saveBundle: Bundle?) {
        // saveBundle is null on a fresh creation and non-null when the activity is recreated from
        // saved state.
        LogUtils.infoMemory(TAG, "===========>onActivityCreated: $activity savedInstanceState: $saveBundle")
    }

    @CallSuper
    override fun onActivityStarted(activity: Activity) {
        LogUtils.infoMemory(TAG, "===========>onActivityStarted: $activity")
    }

    @CallSuper
    override fun onActivityResumed(activity: Activity) {
        LogUtils.infoMemory(TAG, "===========>onActivityResumed: $activity")
    }

    @CallSuper
    override fun onActivityPaused(activity: Activity) {
        LogUtils.infoMemory(TAG, "===========>onActivityPaused: $activity")
    }

    @CallSuper
    override fun onActivityStopped(activity: Activity) {
        LogUtils.infoMemory(TAG, "===========>onActivityStopped: $activity")
    }

    @CallSuper
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Only the activity is logged here; the contents of outState are not.
        LogUtils.infoMemory(TAG, "===========>onActivitySaveInstanceState: $activity")
    }

    @CallSuper
    override fun onActivityDestroyed(activity: Activity) {
        LogUtils.infoMemory(TAG, "===========>onActivityDestroyed: $activity")
    }

}
