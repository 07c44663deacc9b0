/*
 * Declares an annotation with no members that may be placed only on method parameters.
 */
package com.zenvotia.business.weixin.other;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
public @interface ParamsRequired {
}
