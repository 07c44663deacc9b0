/*
 * Reads and writes SharedPreferences; the shared instance targets the default file, and initSp
 * returns a separate instance bound to a named private file. Each call fetches the preferences
 * object anew from the application instance, so an instance holds only the file name.
 */
package com.zenvotia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvotia.common.base.BaseApplication;

/**
 * SharedPreferences读写：initSp(文件名)返回绑定该文件的实例，null为默认文件
 */
public class SpUtils {
    private static final SpUtils INSTANCE = new SpUtils(null);
    private final String name;

    private SpUtils(String name) {
        this.name = name;
    }

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores this, so initSp("a") on any instance points at the same file "a".
     */
    public SpUtils initSp(String name) {
        return new SpUtils(name);
    }

    private SharedPreferences sp() {
        Context context = BaseApplication.getInstance();
        // A null name picks the default preferences file; any other name opens that file in
        // MODE_PRIVATE.
        return name == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getStringData(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public int getIntData(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public long getLongData(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public boolean getBooleanData(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public SpUtils putData(String key, String value) {
        // commit writes synchronously and blocks until the disk write finishes; each put is its
        // own edit, so chained puts are separate writes, not one atomic change.
        sp().edit().putString(key, value).commit();
        return this;
    }

    public SpUtils putData(String key, int value) {
        sp().edit().putInt(key, value).commit();
        return this;
    }

    public SpUtils putData(String key, long value) {
        sp().edit().putLong(key, value).commit();
        return this;
    }

    public SpUtils putData(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
        return this;
    }

    public void remove(String key) {
        sp().edit().remove(key).commit();
    }

    /**
     * Removes only the keys of this instance's file.
     */
    public void clear() {
        sp().edit().clear().commit();
    }
}
