/*
 * Business event as sent to the report service: the BaseNo identity fields plus event type, JSON
 * content and a millisecond timestamp. convert2Model turns it into the Realm row used for local
 * caching. The nested enum and Content classes describe the known event types and the payload
 * fields each one carries.
 */
package com.zenvotia.report.bean.no;

import com.google.gson.JsonObject;
import com.zenvotia.common.utils.JsonUtils;
import com.zenvotia.report.bean.dbo.BusinessDbBean;
import com.zenvotia.report.db.convertor.IConvertModel;

public class BusinessNo extends BaseNo implements IConvertModel<BusinessDbBean> {
    public String eventType;
    public JsonObject content;
    /**
     * Epoch milliseconds, stamped by ReportPresenter when the event arrives and later used to
     * expire cached events.
     */
    public long currentTime;
    public String startTime;

    @Override
    public BusinessDbBean convert2Model() {
        BusinessDbBean businessDbBean = new BusinessDbBean();
        businessDbBean.eventType = this.eventType;
        businessDbBean.contentStr = JsonUtils.Gson2String(this.content);
        businessDbBean.currentTime = this.currentTime;
        return businessDbBean;
    }

    /**
     * Marker interface with no methods, shared by the payload classes below.
     */
    public interface Content {
    }

    /**
     * Each constant carries the string form of its event type, which getName returns.
     */
    public enum BusinessEventType {
        STATISTICS("statistics"),//统计事件上报
        APP_START("appStart"),//APP启动事件上报
        NATIVE_VIEW("nativeView"),//页面浏览事件上报
        APP_RUNTIME("appRuntime"),//APP前后台上报
        SHARE("share"),//分享事件上报
        CUSTOM("custom");//自定义事件上报

        BusinessEventType(String name) {
            this.name = name;
        }

        private String name;

        public final String getName() {
            return name;
        }
    }

    //统计事件上报 type: statistics
    public static class Statistics implements Content {
        public String eventName;
        public String occurTime;
    }

    //APP启动事件上报 type: appStart
    public static class AppStart implements Content {
        public String occurTime;
    }

    //页面浏览事件上报 type: nativeView
    public static class NativeView implements Content {
        public String pageName;
        public String pageDv;
        public String pageStartTime;
        public String during;
        public String fromPath;
    }

    //APP前后台上报 type: appRuntime
    public static class AppRuntime implements Content {
        public String during;
    }

    //分享事件上报 type: share
    public static class Share implements Content {
        public String shareSource;
        public String shareTo;
        public String shareUrl;
        public String shareExt;
        public String pageName;
        public String isSuccess;
        public String qq;
    }

    //自定义事件上报 type: custom
    public static class Custom implements Content {
        public String eventName;
        public String occurTime;
    }

}
