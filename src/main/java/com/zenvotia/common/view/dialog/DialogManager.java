package com.zenvotia.common.view.dialog;

import android.app.Dialog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the dialogs on show by tag, so that they can be dismissed together.
 */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    /**
     * Keeps insertion order, so dialogs are dismissed in the order they were added. A repeated tag
     * replaces the earlier dialog without dismissing it.
     */
    private final Map<String, Dialog> dialogs = new LinkedHashMap<>();

    public static DialogManager get() {
        return INSTANCE;
    }

    public synchronized void add(String tag, Dialog dialog) {
        dialogs.put(tag, dialog);
    }

    public synchronized void remove(String tag) {
        dialogs.remove(tag);
    }

    /**
     * Dismisses the dialogs whose tag contains the given one; null or empty dismisses all.
     */
    public void dissmiss(String tag) {
        ArrayList<Map.Entry<String, Dialog>> copy;
        synchronized (this) {
            // Copy under the lock, then dismiss outside it. A listener that calls remove then
            // cannot break the loop.
            copy = new ArrayList<>(dialogs.entrySet());
        }
        for (Map.Entry<String, Dialog> entry : copy) {
            // This is a substring match, so tag "pay" also dismisses "payResult".
            if (TextUtils.isEmpty(tag) || (entry.getKey() != null && entry.getKey().contains(tag))) {
                if (entry.getValue().isShowing()) {
                    entry.getValue().dismiss();
                }
                // Matching entries are removed even when they are not showing.
                remove(entry.getKey());
            }
        }
    }
}
