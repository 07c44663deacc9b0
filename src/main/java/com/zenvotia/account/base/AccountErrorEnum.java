/*
 * Maps numeric response codes to constants carrying how each error is shown: a display name, a
 * result type, and an optional dispose type and title.
 */
package com.zenvotia.account.base;

import com.zenvotia.common.utils.ErrorEnumUtil;

public enum AccountErrorEnum {

    ;


    /**
     * Builds the constant name from the code, e.g. 20205 gives "E20205", and appends "F" for
     * negative codes; a name with no matching constant throws and is returned as null, so callers
     * must check for null.
     */
    public static AccountErrorEnum get(int code) {
        try {
            if (code >= 0) {
                return AccountErrorEnum.valueOf("E" + code);
            } else {
                return AccountErrorEnum.valueOf("E" + code + "F");
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public Object errorName;
    public ErrorEnumUtil.ResultCodeType type;
    public ErrorEnumUtil.DisposeType disposeType;
    public String title;

    /**
     * The constructors that take no type default it to DIRECT_TOAST; disposeType and title stay
     * null unless passed.
     */
    AccountErrorEnum(Object errorName) {
        this.errorName = errorName;
        this.type = ErrorEnumUtil.ResultCodeType.DIRECT_TOAST;
    }

    AccountErrorEnum(Object errorName, ErrorEnumUtil.DisposeType disposeType) {
        this.errorName = errorName;
        this.disposeType = disposeType;
        this.type = ErrorEnumUtil.ResultCodeType.DIRECT_TOAST;
    }

    AccountErrorEnum(Object errorName, ErrorEnumUtil.ResultCodeType type) {
        this.errorName = errorName;
        this.type = type;
    }

    AccountErrorEnum(Object errorName, ErrorEnumUtil.ResultCodeType type, ErrorEnumUtil.DisposeType disposeType) {
        this.errorName = errorName;
        this.disposeType = disposeType;
        this.type = type;
    }

    AccountErrorEnum(Object errorName, ErrorEnumUtil.ResultCodeType type, String title) {
        this.errorName = errorName;
        this.type = type;
        this.title = title;
    }
}
