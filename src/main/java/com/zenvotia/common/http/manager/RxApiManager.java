/*
 * Keeps one process-wide map from String tags to RxJava Disposables so running requests can be
 * disposed later by exact tag, by tag substring, or all at once. cancel disposes an entry and then
 * calls remove, while cancelAll and cancelContainTag loop over the keys and call cancel for each
 * match. remove and removeAll drop entries without disposing them, and cancelUselessDispose drops
 * only entries that are already disposed.
 */
package com.zenvotia.common.http.manager;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 在rxjava中用来管理rx的生命周期 使用了单例模式
 */
public class RxApiManager implements RxActionManager<String> {

    private static volatile RxApiManager instance;

    /**
     * A ConcurrentHashMap, so the loops below can call cancel or remove, which delete entries,
     * while iterating the key set without a ConcurrentModificationException.
     */
    private Map<String, Disposable> disposableMap;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private RxApiManager() {
        disposableMap = new ConcurrentHashMap<>();
    }

    public static RxApiManager get() {
        // Double-checked locking: the volatile field lets other threads see the fully built
        // instance, and the lock stops two threads from creating separate maps.
        if (instance == null) {
            synchronized (RxApiManager.class) {
                if (instance == null) {
                    instance = new RxApiManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void add(String tag, Disposable disposable) {
        if (disposableMap == null) {
            return;
        }
        // A second add with the same tag disposes the Disposable it replaces.
        Disposable replaced = disposableMap.put(tag, disposable);
        if (replaced != null) {
            replaced.dispose();
        }
    }

    @Override
    public void cancel(String tag) {
        if (disposableMap == null || disposableMap.isEmpty()) {
            return;
        }
        if (!disposableMap.containsKey(tag)) {
            return;
        }
        // get(tag) can return null if another thread removes the tag after containsKey.
        Disposable disposable = disposableMap.get(tag);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Dropping the entry after disposing it makes isDisposableExist report false for a
        // cancelled tag.
        remove(tag);
    }

    @Override
    public void cancelAll() {
        if (disposableMap == null || disposableMap.isEmpty()) {
            return;
        }
        for (String key : disposableMap.keySet()) {
            cancel(key);
        }
    }

    @Override
    public void cancelContainTag(String tag) {
        if (disposableMap == null || disposableMap.isEmpty()) {
            return;
        }
        for (String key : disposableMap.keySet()) {
            // Case-sensitive substring match: a tag of "user" cancels the keys "user/login" and
            // "getuser" but not "User".
            if (!TextUtils.isEmpty(key) && key.contains(tag)) {
                cancel(key);
            }
        }
    }

    @Override
    public void cancelUselessDispose() {
        if (disposableMap == null || disposableMap.isEmpty()) {
            return;
        }
        for (String key : disposableMap.keySet()) {
            // The null check covers a key that cancel or remove on another thread took out
            // mid-loop.
            Disposable disposable = disposableMap.get(key);
            if (disposable != null && disposable.isDisposed()) {
                remove(key);
            }
        }
    }

    @Override
    public boolean isDisposableExist(String tag) {
        if (disposableMap == null || disposableMap.isEmpty()) {
            return false;
        }
        // Also true for a tag whose Disposable has finished or was disposed elsewhere, until
        // cancelUselessDispose or remove drops it.
        return disposableMap.containsKey(tag);
    }

    @Override
    public void remove(String tag) {
        if (disposableMap == null || disposableMap.isEmpty()) {
            return;
        }
        for (Iterator<String> it = disposableMap.keySet().iterator(); it.hasNext(); ) {
            String disposableTag = it.next();
            if (TextUtils.equals(disposableTag, tag)) {
                it.remove();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void removeAll() {
        if (disposableMap == null || disposableMap.isEmpty()) {
            return;
        }
        // Clears the entries without disposing them, so their streams keep running untracked.
        disposableMap.clear();
    }
}
