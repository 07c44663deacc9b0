/*
 * Holds the client-side error codes and message texts in one place. There are three code ranges:
 * 2000xx for connection, domain, HTTP, parameter and network failures, 1301xx for order and scan
 * checks, and 2110xx for the password and bank card flow. Every code is distinct. The getMessage
 * helpers build the text shown to the user by appending the code in parentheses with a "C" prefix,
 * so a reported message can be traced back to its constant.
 */
package com.zenvotia.common

class ClientErrorCode {

    companion object {
        /**
         * Values are not declared in numeric order (200003 comes before 200001), so look codes up
         * by name, not by position.
         */
        const val COMMON_ERROR_CONNECT = 200000
        const val PARAM_ERROR = 200003
        const val COMMON_DOMAIN_ERROR = 200001
        const val COMMON_HTTP_ERROR = 200002

        const val COMMON_ERROR_NETWORK = 200004
        /**
         * This text is identical to COMMON_ERROR_CONNECT_MSG, so the two codes look the same to
         * the user and only the appended code tells them apart.
         */
        const val COMMON_ERROR_NETWORK_MSG = "网络异常"

        const val COMMON_ERROR_CONNECT_MSG = "网络异常"
        const val PARAM_ERROR_MSG = "参数错误"

        /**
         * The order and scan codes run without gaps from 130100 to 130112.
         */
        const val CHECK_BOX_ORDER = 130100
        const val CHECK_MANUAL_ORDER = 130101
        const val ORDER_OIL_GUN_NO = 130102
        const val ORDER_SKU_ID = 130103
        const val ORDER_OIL_GUN_ID = 130104
        const val ORDER_ACTION = 130105
        // 获取Code失败
        const val CASHIER_MDC_ERROR = 130106
        const val CASHIER_MDC_ERROR_MSG = "系统异常，请退出登录重试"
        // 获取USER失败
        const val USER_INFO_ERROR = 130107
        const val USER_INFO_ERROR_MSG = "获取用户信息失败，请联系客服"
        // 获取ORDER失败
        const val SCAN_USER_INFO_NULL = 130108
        /**
         * These SCAN_ codes have no paired _MSG constant, so they need to be shown through
         * getMessage(code) or getMessage(code, message).
         */
        const val SCAN_SKU_ID_NULL = 130109
        const val SCAN_ORDER_ID_NULL = 130110
        const val SCAN_ORDER_BASE_VO_MISMATCH = 130111
        const val SCAN_ORDER_BASE_VO_NULL = 130112

        /**
         * 密码控件错误
         */
        const val PWD_ERROR = 211001
        /**
         * 密码重试，返回重新输入
         */
        const val PWD_ERROR_LIMIT = 211002
        /**
         * 其他几个代付款界面输入密码出现网络问题超时
         */
        const val INTERRUPT_ERROR = 211003
        /**
         * 系统需要进行POS补全订单流程
         */
        const val POS_WAIT_PREV = 211004
        /**
         * 余额信息过期
         */
        const val BALANCE_NOT_ENOUGH = 211005
        /**
         * 直接退出银行卡选择页面
         */
        const val CANCEL_BANK = 211006
        /**
         * TODO 输入密码超时
         */
        const val PWD_OVER_TIME = 211007
        /**
         * 卡内余额不足
         */
        const val MONEY_OVER = 211008
        /**
         * TODO 持卡人信息错误
         */
        const val CARD_HOLDER_ERROR = 211009
        /**
         * TODO 认证信息错误
         */
        const val SIGN_ERROR = 211010
        /**
         * TODO 交易错误
         */
        const val TRANS_ERROR = 211011
        /**
         * TODO 通讯错误，兑换中心，补发加油小票
         */
        const val EXCHANGE_CENTER_ERROR = 211012
        /**
         * 本人将扫描枪放回
         */
        const val PWD_BORAD_ERROR = 211013
        /**
         * TODO
         * 其他错误，返回点击"无法完成本次交易"
         */
        const val BANK_OTHER_ERROR = 211014
        /**
         * 未获取倒对应流水号A
         */
        const val HAS_NOT_CASHIER_NO = 211015
        /**
         * 上一次未完成的交易
         */
        const val LAST_BANKING = 211016

        /**
         * 获取支付接口请求失败
         */
        fun getHttpExceptionMessage(code: Int, httpCode: Int): String {
            // Both numbers are joined with a hyphen, for example code 200002 and httpCode 500 give
            // "系统异常，请联系客服(C200002-500)".
            return "系统异常，请联系客服(C" + code + "-" + httpCode + ")"
        }

        /**
         * 获取支付接口请求失败
         */
        fun getMessage(code: Int): String {
            // The text is fixed, with only the code varying; 130106 gives "系统异常，请联系客服(C130106)".
            return "系统异常，请联系客服(C" + code + ")"
        }

        fun getMessage(code: Int, message: String): String {
            // The caller's text comes first; for example getMessage(130107, USER_INFO_ERROR_MSG)
            // yields that message followed by "(C130107)".
            return message + "(C" + code + ")"
        }
    }

}
