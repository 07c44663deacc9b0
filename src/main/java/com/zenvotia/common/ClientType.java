package com.zenvotia.common;

/**
 * 客户端类型
 */
public enum ClientType {
    /**
     * POS 系统
     */
    POS,

    /**
     * 收款系统
     */
    PAY
}
