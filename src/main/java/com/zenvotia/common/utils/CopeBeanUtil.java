/*
 * Copies values into a target object from one or more source objects by matching public fields
 * that carry the same CopeBeanAnnotation unifyName, whatever the field names are. For each target
 * field that Utils.isRawClass accepts, it searches the sources in order and copies the first
 * match. Other target fields are instantiated if null and then filled recursively from the same
 * sources. Each value is written through a public setter when one exists, otherwise directly. Any
 * exception reaching the outer catch is printed and ends the pass, and the partly filled target is
 * returned.
 */
package com.zenvotia.common.utils;

import android.text.TextUtils;

import com.zenvotia.common.cinterface.CopeBeanAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CopeBeanUtil {

    /**
     * Returns the same targetBean instance it was given, not a copy.
     */
    public static <E> E copeBeanByAnnotation(E targetBean, Object... sources) {
        try {
            // getFields returns only public fields, inherited ones included.
            Field[] targetFields = targetBean.getClass().getFields();
            for (Field field : targetFields) {
                if (Utils.isRawClass(field.getType())) {
                    String unifyName = getUnifyNameByCopeBeanAnnotation(field);
                    // Raw fields without the annotation, or with an empty unifyName, are left
                    // unchanged.
                    if (!TextUtils.isEmpty(unifyName)) {
                        // Sources are tried in argument order, and the first source holding a
                        // match wins. For example, if both sources annotate a field "phone", the
                        // value comes from the first.
                        for (Object source : sources) {
                            Field[] sourceFields = source.getClass().getFields();
                            boolean isSourceFieldFound = false;
                            for (Field sourceField : sourceFields) {
                                if (Utils.isRawClass(sourceField.getType())) {
                                    String sourceUnifyName = getUnifyNameByCopeBeanAnnotation(sourceField);
                                    // Matching uses unifyName only, so a type mismatch surfaces as
                                    // IllegalArgumentException from invoke or set, which reaches
                                    // the outer catch and stops the copy.
                                    if (!TextUtils.isEmpty(sourceUnifyName) && TextUtils.equals(sourceUnifyName, unifyName)) {
                                        invokeSet(sourceField.get(source), targetBean, field);
                                        isSourceFieldFound = true;
                                        break;
                                    }
                                    // This clears the accessible flag that
                                    // getUnifyNameByCopeBeanAnnotation set on the source field.
                                    sourceField.setAccessible(false);
                                } else {
                                    // A non-raw source field's value becomes a source for the
                                    // whole target. If that value is null, the inner call fails at
                                    // getClass, prints the error and returns, and this loop goes
                                    // on.
                                    copeBeanByAnnotation(targetBean, sourceField.get(source));
                                }
                            }
                            // Stops searching further sources once this target field has been set.
                            if (isSourceFieldFound) break;
                        }
                    }
                    field.setAccessible(false);
                } else {
                    // A null non-raw target field is created with its no-argument constructor and
                    // then filled recursively; a type without one, such as a list, is skipped.
                    Object targetFieldBean = field.get(targetBean);
                    if (targetFieldBean == null) {
                        try {
                            // newInstance requires an accessible no-argument constructor; an
                            // IllegalAccessException is not caught here and reaches the outer
                            // catch.
                            targetFieldBean = field.getType().newInstance();
                        } catch (InstantiationException e) {
                            continue;
                        }
                        // The new object is stored in the target before it is filled, so the
                        // recursive fill below lands in the target's own nested object.
                        invokeSet(targetFieldBean, targetBean, field);
                    }
                    // Nested objects are filled from the same sources as the top-level target.
                    copeBeanByAnnotation(targetFieldBean, sources);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetBean;
    }

    /**
     * This sets the field accessible as a side effect. It returns null when the annotation is
     * absent.
     */
    private static String getUnifyNameByCopeBeanAnnotation(Field field) {
        field.setAccessible(true);
        String unifyName = null;
        if (field.isAnnotationPresent(CopeBeanAnnotation.class)) {
            CopeBeanAnnotation annotation = field.getAnnotation(CopeBeanAnnotation.class);
            unifyName = annotation.unifyName();
        }
        return unifyName;
    }

    private static <E> void invokeSet(Object value, E targetBean, Field targetField) {
        Method method = null;
        try {
            // The setter name is "set" plus the field name with its first letter capitalized, so
            // field userName with type String looks for a public setUserName(String).
            method = targetBean.getClass().getMethod("set" + StringUtils.upperFirstCase(targetField.getName()), targetField.getType());
        } catch (NoSuchMethodException e) {
            // When no such setter exists, the exception is printed and the field is assigned
            // directly below.
            e.printStackTrace();
        }
        if (method != null) {
            try {
                method.invoke(targetBean, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Direct assignment writes the public field without a setter.
                targetField.set(targetBean, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
