package com.zenvotia.common

import android.app.Activity
import android.os.Process

import com.zenvotia.common.base.BaseApplication
import com.zenvotia.common.http.manager.RxApiManager
import com.zenvotia.common.view.dialog.DialogManager

import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.Stack

/**
 * Process-wide registry of live activities, held as weak references so the stack never keeps a
 * destroyed activity in memory.
 */
class AppManager
/**
 * Create the activity manager
 */
private constructor() {

    companion object {
        /**
         * Activity stack
         */
        private var activityStack: Stack<Reference<Activity>>? = null

        /**
         * Obtain the single manager instance
         */
        private var instance: AppManager? = null
            get() {
                // Created lazily on first access; the check is not synchronized, so first access
                // is expected on one thread.
                if (field == null) {
                    field = AppManager()
                }
                return field!!
            }

        val appManager: AppManager
            get() {
                // Goes through the lazy getter of instance, so the non-null assertion cannot fail.
                return instance!!
            }
    }

    init {
        if (activityStack == null) {
            activityStack = Stack()
        }
    }

    private fun finishlastActivity() {
        BaseApplication
                .getInstance()
                .onDestroyApplication()
    }

    /**
     * Exit the app
     */
    fun AppExit() {
        try {
            finishAllActivity()
            // Killing the process comes after finishing activities so each one runs its removal
            // cleanup first.
            Process.killProcess(Process.myPid())
            System.exit(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Add activity to the current stack of activity Managers
     */
    fun addActivity(activity: Activity) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        val activityWeakRef = WeakReference<Activity>(activity)
        activityStack!!.add(activityWeakRef)
    }

    /**
     * Get the currently top Activity
     */
    fun currentActivity(): Activity? {
        if (activityStack == null) {
            return null
        }
        // Null on an empty stack, and get returns null once the activity has been collected.
        val activity = activityStack!!.lastOrNull()
        return if (activity != null) {
            activity.get()
        } else null
    }

    /**
     * End the top Activity of stack at the moment
     */
    fun finishActivity() {
        val activityReference = activityStack!!.lastElement()
        finishActivity(activityReference?.get())
    }

    /**
     * Shut down the specified Activity
     */
    fun finishActivity(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
        // Removal runs the application teardown itself once the stack empties.
        removeActivity(activity)
    }

    /**
     * Turn off the specified Activity
     */
    fun finishActivity(cls: Class<*>) {
        for (activityWeakRef in activityStack!!) {
            // Matches the exact runtime class only, so a subclass of cls is not finished; only the
            // first match is closed.
            if (activityWeakRef.get()?.javaClass === cls) {
                finishActivity(activityWeakRef.get())
                break
            }
        }
    }

    /**
     * All Activity that ends
     */
    fun finishAllActivity() {
        if (activityStack == null) {
            return
        }
        var size = activityStack!!.size
        // Walks from the top because each finishActivity removes its entry, which would shift the
        // indices still to visit.
        for (index in size - 1 downTo 0) {
            if (activityStack!![index] != null) {
                finishActivity(activityStack!![index].get())
            }
        }
    }

    /**
     * All of the Activity stack end, and add current Activity
     */
    fun finishAllActivity(currentActivity: Activity) {
        val size = activityStack!!.size
        // Walk from the top so removals do not shift the indices still to visit
        for (index in size - 1 downTo 0) {
            if (activityStack!![index] != null && currentActivity !== activityStack!![index].get()) {
                finishActivity(activityStack!![index]?.get())
            }
        }
        val activityNowRef = WeakReference<Activity>(currentActivity)
        activityStack!!.add(activityNowRef)
    }

    /**
     * All other Activity at the top of these apps
     */
    fun finishUpActivity() {
        // Pops every entry except the bottom one, e.g. a stack of 4 pops 3 and keeps the root
        // activity. Emptied references are popped without a finish.
        val size = activityStack!!.size - 1
        for (i in 0 until size) {
            val activity = activityStack!!.pop()?.get()
            if (activity != null) {
                activity.finish()
            }
        }
    }

    /**
     * Returns the specified target Activity
     */
    fun <T : Activity> getActivity(cls: Class<T>): T? {
        if (activityStack == null) {
            return null
        }
        for (activityWeakRef in activityStack!!) {
            val activity = activityWeakRef.get()
            // Equality on Class is identity, so again only the exact class matches.
            if (activity?.javaClass==cls) {
                return activity as T
            }
        }
        return null
    }

    fun getAllActivity(): Stack<Reference<Activity>>? {
        if (activityStack == null) {
            activityStack = Stack()
        }
        return activityStack!!
    }

    /**
     * Check if the activity of this type exists
     *
     * @param clazz activity.class
     * @return true if there is one, otherwise return false
     */
    fun <T : Activity> isActivityExist(clazz: Class<T>): Boolean {
        if (activityStack == null) {
            return false
        }
        val it = activityStack!!.iterator()
        while (it.hasNext()) {
            val activityRef = it.next()
            if (activityRef?.get()?.javaClass === clazz ) {
                return true
            }
        }
        return false
    }

    /**
     * Remove the specified Activity
     * <p>
     * if not exists return false
     * </p>
     */
    fun removeActivity(activity: Activity?): Boolean {
        if (activityStack == null) {
            return false
        }
        // 取消激活请求
        val activityTag = activity?.localClassName
        // The local class name is the tag shared by pending requests and dialogs, so both are
        // cancelled before the entry goes. With a null activity the tag is null.
        RxApiManager.get().cancelContainTag(activityTag)
        // 取消激活弹窗
        DialogManager.get().dissmiss(activityTag)
        // 销毁Activity
        val it = activityStack!!.iterator()
        var removed = false
        while (it.hasNext()) {
            val activityRef = it.next()
            // Removes every entry pointing at this activity, and also entries whose activity was
            // already collected when activity is null.
            if (activityRef?.get() === activity) {
                it.remove()
                removed = true
            }
        }
        // Removing the last entry means the last activity is gone, which triggers application
        // teardown once.
        if (removed && activityStack!!.isEmpty()) {
            finishlastActivity()
        }
        return true
    }

}
