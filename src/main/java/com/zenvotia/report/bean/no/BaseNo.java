/*
 * Identity fields sent with every report and filled in by ReportPresenter before sending.
 */
package com.zenvotia.report.bean.no;

public class BaseNo {
    public String appKey;
    public String version;
    public String channelId;
    public String platform;
    public String jsVersion;
    public String deviceId;
    public String sdkVersion;
}
