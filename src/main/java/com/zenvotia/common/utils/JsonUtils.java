/*
 * Thin wrappers around one shared Gson instance; the two parse helpers turn any exception into
 * null instead of throwing.
 */
package com.zenvotia.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * 解析失败返回null
     */
    public static <T> T Gson2Bean(String json, Class<T> clazz) {
        try {
            // Gson also returns null for null or empty json, so null here means either a failure
            // or no input.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonElement object2JsonElement(Object object) {
        return GSON.toJsonTree(object);
    }

    /**
     * 不是JSON对象时返回null
     */
    public static JsonObject getJsonObject(String json) {
        try {
            // A JSON array or primitive makes getAsJsonObject throw, so "[1]" also yields null, as
            // does malformed text.
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static String Gson2String(Object object) {
        return GSON.toJson(object);
    }
}
