/*
 * Realm access for report records: each instance opens a realm file chosen by appKey and offers
 * query, insert and delete helpers over it. The synchronous methods run their transactions on the
 * calling thread, while the Asyn ones hand the transaction to Realm's background executor.
 */
package com.zenvotia.report.db.dbdao;

import java.io.Closeable;
import java.util.List;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * 埋点数据表的Dao：每个appKey（1/2）对应一个独立的Realm库，数据不随dao关闭而丢失
 */
public class BusinessDao implements Closeable {
    private final Realm realm;

    public BusinessDao(int appKey) {
        // appKey 1 opens "business1.realm"; deleteRealmIfMigrationNeeded deletes the file when the
        // schema changes instead of migrating it, so stored records are dropped in that case.
        realm = Realm.getInstance(new RealmConfiguration.Builder().name("business" + appKey + ".realm")
                .deleteRealmIfMigrationNeeded().build());
    }

    public <E extends RealmObject> RealmResults<E> contains(Class<E> clazz, String fieldOfInput, String input) {
        // Results are live and tied to this realm and thread, and they become unusable after
        // close.
        return realm.where(clazz).contains(fieldOfInput, input).findAll();
    }

    public <E extends RealmObject> RealmResults<E> contains(Class<E> clazz, String fieldOfInput, String input, Case charOption) {
        return realm.where(clazz).contains(fieldOfInput, input, charOption).findAll();
    }

    public <E extends RealmObject> RealmResults<E> contains(Class<E> clazz, String fieldOfField2, String field2,
                                                            String fieldOfInput, String input, Case charOption) {
        // field2 must match exactly, while input is matched as a substring.
        return realm.where(clazz).equalTo(fieldOfField2, field2).contains(fieldOfInput, input, charOption).findAll();
    }

    public void delete(final Class<? extends RealmObject> clazz) {
        realm.executeTransaction(r -> r.delete(clazz));
    }

    public void insert(final List<? extends RealmObject> list) {
        realm.executeTransaction(r -> r.insert(list));
    }

    public void insertAsyn(final Iterable<? extends RealmObject> list) {
        // Returns before the write finishes, and no callback reports success or failure.
        realm.executeTransactionAsync(r -> r.insert(list));
    }

    public void insertOrUpdate(final List<? extends RealmObject> list) {
        // Objects whose primary key already exists replace the stored rows, whereas insert throws
        // on a duplicate primary key.
        realm.executeTransaction(r -> r.insertOrUpdate(list));
    }

    public void insertOrUpdateAsyn(final List<? extends RealmObject> list) {
        realm.executeTransactionAsync(r -> r.insertOrUpdate(list));
    }

    public <E extends RealmObject> RealmResults<E> queryAll(Class<E> clazz) {
        return realm.where(clazz).findAll();
    }

    public <E extends RealmObject> E queryFirst(Class<E> clazz, String fieldOfInput, String input) {
        // Returns null when no row matches.
        return realm.where(clazz).equalTo(fieldOfInput, input).findFirst();
    }

    @Override
    public void close() {
        // Realm counts instances per thread, so close must run on the thread that created this
        // dao.
        realm.close();
    }
}
