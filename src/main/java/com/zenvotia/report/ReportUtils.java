/*
 * Turns business tracking events into JSON and hands them to one shared ReportPresenter. Each
 * event becomes an envelope built by businessNo2JsonObject, holding the event type name from
 * convertEventType and a start time, with the event's own fields serialized under "content".
 * Custom events also add caller parameters to that content. The envelope goes to
 * reportPresenter.businessReport with a flag that asks for immediate sending or not. Init, login
 * and cache sending are passed straight to the presenter, and release clears it and also drops the
 * shared instance.
 */
package com.zenvotia.report;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvotia.common.utils.DateUtils;
import com.zenvotia.common.utils.JsonUtils;
import com.zenvotia.common.utils.LogUtils;
import com.zenvotia.common.utils.SpUtils;
import com.zenvotia.report.bean.CustomParams;
import com.zenvotia.report.bean.no.BusinessNo;
import com.zenvotia.report.biz.ReportPresenter;

import java.util.Map;

public class ReportUtils {
    /**
     * volatile so the double-checked getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile ReportUtils instance;

    private ReportPresenter reportPresenter;

    private ReportUtils() {
        reportPresenter = new ReportPresenter();
    }

    /**
     * Order matters here: businessNo2JsonObject stamps occurTime on customContent, so the content
     * is serialized only after that call. Params are added as string properties, and Gson's
     * addProperty replaces a member of the same name, so a param called eventName overrides the
     * event name. With null params only the serialized content is sent.
     */
    private void businessCustomReport(String eventName, CustomParams customParams, boolean immediately) {
        if (TextUtils.isEmpty(eventName)) {
            LogUtils.errorMemory(ReportPresenter.TAG, "businessCustomReport 数据为空");
            return;
        }
        BusinessNo.Custom customContent = new BusinessNo.Custom();
        customContent.eventName = eventName;

        JsonObject businessJsonObject = businessNo2JsonObject(customContent);
        if (businessJsonObject == null) {
            LogUtils.errorMemory(ReportPresenter.TAG, "businessCustomReport 不能匹配eventName类型");
            return;
        }
        JsonObject customContentJsonObject = (JsonObject) JsonUtils.object2JsonElement(customContent);
        if (customParams != null && customContentJsonObject != null) {
            for (Map.Entry<String, String> paramsMap : customParams.entrySet()) {
                customContentJsonObject.addProperty(paramsMap.getKey(), paramsMap.getValue());
            }
        }
        businessJsonObject.add("content", customContentJsonObject);
        reportPresenter.businessReport(businessJsonObject, immediately);
    }

    /**
     * 业务埋点数据组装
     *
     * @param contentEntity 数据类
     */
    private JsonObject businessNo2JsonObject(BusinessNo.Content contentEntity) {
        // Returns null for null input or for a content class with no event type; both callers log
        // that case and drop the event.
        if (contentEntity == null) {
            return null;
        }

        BusinessNo.BusinessEventType eventType = convertEventType(contentEntity);
        if (eventType == null) {
            return null;
        }

        BusinessNo businessNo = new BusinessNo();
        businessNo.eventType = eventType.getName();

        // NativeView
        if (contentEntity instanceof BusinessNo.NativeView) {
            String startTime;
            BusinessNo.NativeView nativeBusinessNo = (BusinessNo.NativeView) contentEntity;
            // A NativeView with its own pageStartTime uses it. Otherwise, as for every other type,
            // the stored app_start_time is used, which defaults to an empty string.
            if (!TextUtils.isEmpty(nativeBusinessNo.pageStartTime)) {
                startTime = nativeBusinessNo.pageStartTime;
            } else {
                startTime = SpUtils.getInstance().initSp("zhuzihaoke_cache_config").getStringData("app_start_time", "");
            }
            businessNo.startTime = startTime;
        } else {
            businessNo.startTime = SpUtils.getInstance().initSp("zhuzihaoke_cache_config").getStringData("app_start_time", "");
        }

        // 发生时间
        if (eventType == BusinessNo.BusinessEventType.CUSTOM) {
            ((BusinessNo.Custom) contentEntity).occurTime = DateUtils.getNowDateText(DateUtils.Format.YMdHms.getFormatStr());
        } else if (eventType == BusinessNo.BusinessEventType.STATISTICS) {
            ((BusinessNo.Statistics) contentEntity).occurTime = DateUtils.getNowDateText(DateUtils.Format.YMdHms.getFormatStr());
        } else if (eventType == BusinessNo.BusinessEventType.APP_START) {
            ((BusinessNo.AppStart) contentEntity).occurTime = SpUtils.getInstance().initSp("zhuzihaoke_cache_config").getStringData("app_start_time", "");
        }

        // Only the envelope is serialized here. The occurTime set above on the content reaches the
        // output because callers serialize the content afterwards. NativeView, AppRuntime and
        // Share content get no occurTime from this method.
        return (JsonObject) JsonUtils.object2JsonElement(businessNo);
    }

    /**
     * 其他类型的bean组装
     */
    private void businessOtherReport(BusinessNo.Content content, boolean immediately) {
        JsonObject businessJsonObject = businessNo2JsonObject(content);
        if (businessJsonObject == null) {
            LogUtils.errorMemory(ReportPresenter.TAG, "businessOtherReport 数据为空");
            return;
        }
        // Serialized after businessNo2JsonObject so that the occurTime it set is included.
        JsonElement contentObject = JsonUtils.object2JsonElement(content);
        businessJsonObject.add("content", contentObject);
        reportPresenter.businessReport(businessJsonObject, immediately);
    }

    /**
     * Checks run in this order and the first match wins, so a class that is a subtype of two
     * listed types maps to the earlier one. Anything else yields null.
     */
    private BusinessNo.BusinessEventType convertEventType(BusinessNo.Content content) {
        BusinessNo.BusinessEventType eventType = null;

        if (content instanceof BusinessNo.AppStart) {
            eventType = BusinessNo.BusinessEventType.APP_START;
        } else if (content instanceof BusinessNo.Statistics) {
            eventType = BusinessNo.BusinessEventType.STATISTICS;
        } else if (content instanceof BusinessNo.NativeView) {
            eventType = BusinessNo.BusinessEventType.NATIVE_VIEW;
        } else if (content instanceof BusinessNo.AppRuntime) {
            eventType = BusinessNo.BusinessEventType.APP_RUNTIME;
        } else if (content instanceof BusinessNo.Share) {
            eventType = BusinessNo.BusinessEventType.SHARE;
        } else if (content instanceof BusinessNo.Custom) {
            eventType = BusinessNo.BusinessEventType.CUSTOM;
        }

        return eventType;
    }


    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static ReportUtils getInstance() {
        if (instance == null) {
            synchronized (ReportUtils.class) {
                if (instance == null) {
                    instance = new ReportUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 业务自定义埋点
     *
     * @param eventName 事件名称
     * @param params    埋点参数
     */
    public void businessCustomReport(String eventName, CustomParams params) {
        businessCustomReport(eventName, params, false);
    }

    /**
     * 业务自定义埋点 - 立即发送
     *
     * @param eventName 事件名称
     * @param params    埋点参数
     * @see {@link #businessCustomReport(String, CustomParams)}
     */
    public void businessCustomReportImmediately(String eventName, CustomParams params) {
        businessCustomReport(eventName, params, true);
    }

    /**
     * 非自定义业务埋点 (APP启动/页面操作/运行时行为/统计/分享)
     *
     * @param content 内容
     */
    public void businessOtherReport(BusinessNo.Content content) {
        businessOtherReport(content, false);
    }

    /**
     * @see {@link #businessOtherReport(BusinessNo.Content)}
     */
    public void businessOtherReportImmediately(BusinessNo.Content content) {
        businessOtherReport(content, true);
    }

    /**
     * 发送缓存
     */
    public void businessReportCacheSend() {
        // Calls businessReport with no event and the immediate flag set; what that sends is
        // decided by ReportPresenter.
        reportPresenter.businessReport(null, true);
    }

    /**
     * 设备初始化埋点
     */
    public void initReport() {
        reportPresenter.initReport();
    }

    /**
     * 用户登录埋点
     */
    public void loginReport() {
        reportPresenter.loginReport();
    }

    /**
     * 释放
     */
    public void release() {
        // After release, the next getInstance builds a new ReportUtils with a new presenter.
        reportPresenter.release();
        reportPresenter = null;
        instance = null;
    }
}
