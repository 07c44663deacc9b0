/*
 * Base class that owns a closeable dao; isServiceAvailable tells whether releaseService has run,
 * because releasing closes the dao and clears the reference.
 */
package com.zenvotia.report.db;

import java.io.Closeable;
import java.io.IOException;

/**
 * Realm Service基类：持有dao，releaseService后不可再用
 */
public class BaseRealmService<T, D extends Closeable> {
    protected D dao;

    public BaseRealmService(D dao) {
        this.dao = dao;
    }

    public boolean isServiceAvailable() {
        return dao != null;
    }

    public void releaseService() {
        try {
            dao.close();
        } catch (IOException ignored) {
        }
        dao = null;
    }
}
