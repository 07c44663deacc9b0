/*
 * Maps numeric business result codes to enum constants carrying a display name, result-code type,
 * optional title and optional dispose type, which BusinessRxCallBack reads when handling an error
 * response.
 */
package com.zenvotia.business.base;

import com.zenvotia.common.utils.ErrorEnumUtil;

public enum  BusinessErrorEnum {

    ;

    public Object errorName;

    public ErrorEnumUtil.ResultCodeType type;

    public String title;
    public ErrorEnumUtil.DisposeType disposeType;

    /**
     * Constructors without a ResultCodeType default it to D; title and disposeType stay null
     * unless passed.
     */
    BusinessErrorEnum(Object errorName) {
        this.errorName = errorName;
        type = ErrorEnumUtil.ResultCodeType.D;
    }

    BusinessErrorEnum(Object errorName, ErrorEnumUtil.ResultCodeType type) {
        this.errorName = errorName;
        this.type = type;
    }

    BusinessErrorEnum(Object errorName, ErrorEnumUtil.DisposeType disposeTyp) {
        this.errorName = errorName;
        this.disposeType = disposeTyp;
        type = ErrorEnumUtil.ResultCodeType.D;
    }

    BusinessErrorEnum(Object errorName, ErrorEnumUtil.ResultCodeType type, ErrorEnumUtil.DisposeType disposeTyp) {
        this.errorName = errorName;
        this.disposeType = disposeTyp;
        this.type = type;
    }

    BusinessErrorEnum(Object errorName, ErrorEnumUtil.ResultCodeType type, String title) {
        this.errorName = errorName;
        this.type = type;
        this.title = title;
    }

    /**
     * Builds the constant name from the code: 40001 looks up E40001 and -3 looks up E-3F; a name
     * with no constant makes valueOf throw, turned into null.
     */
    public static BusinessErrorEnum get(int code) {
        try {
            if (code >= 0) {
                return valueOf("E" + code);
            } else {
                return valueOf("E" + code + "F");
            }

        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
