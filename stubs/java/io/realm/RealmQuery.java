// Stand-in for Realm Java's io.realm.RealmQuery: field conditions over one class's stored objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E> {

    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        return filter(field, value, Case.SENSITIVE, false);
    }

    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        return filter(field, value, casing, false);
    }

    public RealmQuery<E> contains(String field, String value) {
        return filter(field, value, Case.SENSITIVE, true);
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return filter(field, value, casing, true);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(rows);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> filter(String field, Object value, Case casing, boolean part) {
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            if (matches(read(row, field), value, casing == Case.INSENSITIVE, part)) {
                kept.add(row);
            }
        }
        rows.clear();
        rows.addAll(kept);
        return this;
    }

    private static boolean matches(Object actual, Object value, boolean ignoreCase, boolean part) {
        if (actual == null || value == null) {
            return actual == value;
        }
        if (actual instanceof Number && value instanceof Number) {
            return ((Number) actual).doubleValue() == ((Number) value).doubleValue();
        }
        if (!(actual instanceof String)) {
            return actual.equals(value);
        }
        String a = (String) actual;
        String v = value.toString();
        if (ignoreCase) {
            a = a.toLowerCase(Locale.ROOT);
            v = v.toLowerCase(Locale.ROOT);
        }
        return part ? a.contains(v) : a.equals(v);
    }

    private static Object read(Object row, String name) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(row);
            } catch (NoSuchFieldException e) {
                // 到父类中找
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "'");
    }
}
