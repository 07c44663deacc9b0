// Stand-in for the Huawei update SDK's PrefStoreFactory: opens a named PrefStore.
package com.huawei.updatesdk.support.storage;

import android.content.Context;

public final class PrefStoreFactory {

    private PrefStoreFactory() {
    }

    public static PrefStore getStore(String name, Context context) {
        return new PrefStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
