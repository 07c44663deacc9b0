/*
 * Public string fields of the device-startup report, added on top of BaseNo's fields.
 */
package com.zenvotia.report.bean.no;

/**
 * 设备初始化信息上报
 */
public class InitNo extends BaseNo {
    public String startTime;
    public String latitude;
    public String longitude;
    public String city;
    public String brand;
    public String systemVersion;
    public String connectType;
}
