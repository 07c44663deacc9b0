/*
 * Resolves an annotation string against the arguments of the intercepted call. The part inside #{}
 * is split on dots: the first segment picks a parameter by name, and each further segment reads a
 * property of the previous value.
 */
package com.zenvotia.report;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Field;

/**
 * 解析埋点注解的值："#{name}"取方法参数name，"#{name.prop}"再取其getter（或字段）；其他字符串原样返回
 */
public class AnnotationResolver {

    public static AnnotationResolver newInstance() {
        return new AnnotationResolver();
    }

    public Object resolver(JoinPoint joinPoint, String str) {
        if (str == null || !str.startsWith("#{") || !str.endsWith("}")) {
            return str;
        }
        String[] path = str.substring(2, str.length() - 1).split("\\.");
        // Parameter names come from the method signature; if they are null, the loop is skipped
        // and null is returned.
        String[] names = ((MethodSignature) joinPoint.getSignature()).getParameterNames();
        Object[] args = joinPoint.getArgs();
        for (int i = 0; names != null && i < names.length; i++) {
            // For example, "#{user.name}" finds the parameter user and then calls getName() on it.
            if (names[i].equals(path[0])) {
                Object value = args[i];
                // A null at any step stops the walk and returns null.
                for (int j = 1; j < path.length && value != null; j++) {
                    value = getValue(value, path[j]);
                }
                return value;
            }
        }
        return null;
    }

    private Object getValue(Object target, String name) {
        try {
            // getMethod finds only public getters; if that fails, a public field with the same
            // name is tried, and otherwise the result is null.
            return target.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1)).invoke(target);
        } catch (Exception e) {
            try {
                Field field = target.getClass().getField(name);
                return field.get(target);
            } catch (Exception ignored) {
                return null;
            }
        }
    }
}
