/*
 * Contract for keeping RxJava Disposables under tags of type T so callers can dispose or drop them
 * by tag.
 */
package com.zenvotia.common.http.manager;

import io.reactivex.disposables.Disposable;

public interface RxActionManager<T> {

    void add(T tag, Disposable disposable);

    void cancel(T tag);

    void cancelAll();

    void cancelContainTag(T tag);

    void cancelUselessDispose();

    boolean isDisposableExist(T tag);

    void remove(T tag);

}
