/*
 * Turns a list of convertible database models into a plain list of the values each one converts
 * to; BusinessDbService calls it before every list insert.
 */
package com.zenvotia.report.db.convertor;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model convertor - List
 */
public class ListConvertor {
    private ListConvertor() {
    }

    /**
     * from list of {@link IConvertModel<T>} to list of <T>
     */
    @CheckResult
    @Nullable
    public static <T> List<T> convertList(@NonNull List<IConvertModel<T>> dbStyleList) {
        // A null input is handled despite the NonNull annotation and yields null, which callers
        // test before writing.
        if (dbStyleList != null) {
            final List<T> list = new ArrayList<>();
            for (int i = 0; i < dbStyleList.size(); i++) {
                final IConvertModel<T> model = dbStyleList.get(i);
                // Null entries are skipped, so the result can be shorter than the input, e.g.
                // three models with one null give two items.
                if (model != null) {
                    final T reportItem = model.convert2Model();
                    list.add(reportItem);
                }
            }
            return list;
        }
        return null;
    }
}
