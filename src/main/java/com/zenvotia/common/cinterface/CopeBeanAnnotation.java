/*
 * Runtime-retained annotation for fields, with one required string element, unifyName, that
 * reflection can read at run time.
 */
package com.zenvotia.common.cinterface;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface CopeBeanAnnotation {
    String unifyName();
}
