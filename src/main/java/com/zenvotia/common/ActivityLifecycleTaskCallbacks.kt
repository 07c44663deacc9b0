/*
 * Adds app-level bookkeeping on top of the logging callbacks. Each created activity is recorded as
 * the crash handler's launch activity and pushed onto AppManager's stack, and each destroyed
 * activity is removed from that stack.
 */
package com.zenvotia.common

import android.app.Activity
import android.os.Bundle

class ActivityLifecycleTaskCallbacks : ActivityLifecycleLogCallbacks() {

    final override fun onActivityCreated(activity: Activity, saveBundle: Bundle?) {
        // Calling super first keeps the log line ahead of the bookkeeping.
        super.onActivityCreated(activity, saveBundle)
        CrashHandler
                .getInstance()
                .setLaunchActivityName(activity.localClassName)
        AppManager
                .appManager
                .addActivity(activity)
    }

    final override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        // This removal also cancels requests and dialogs tagged with the activity's local class
        // name, and it runs application teardown once the stack empties.
        AppManager
                .appManager
                .removeActivity(activity)
    }

}
