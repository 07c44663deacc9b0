// Stand-in for Realm Java's io.realm.Realm: an in-process object store (one per configuration name).
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * API of this stand-in (for DAOs):
 * <ul>
 * <li>{@code Realm.init(ctx)} once, then {@code Realm.setDefaultConfiguration(cfg)} (init sets a default named
 * "default.realm"); {@code Realm.getDefaultInstance()} / {@code Realm.getInstance(cfg)} open a store by
 * {@code cfg.getRealmFileName()}: instances of the same name share the same data, which lives as long as the
 * process (not written to disk). {@code close()} / {@code isClosed()}.</li>
 * <li>Reads (any time): {@code where(Cls.class)[.equalTo(field, value[, Case])][.contains(field, text[, Case])]
 * .findAll()} gives a {@link RealmResults} snapshot (an ArrayList) in insertion order; {@code findFirst()} gives the
 * first match or null. Fields are read by name (public or not, in superclasses too).</li>
 * <li>Writes only inside a transaction, else IllegalStateException: {@code executeTransaction(realm -> ...)}
 * (commits, or rolls back and rethrows on error), {@code executeTransactionAsync(tx)} (same on a background
 * thread), or {@code beginTransaction()}/{@code commitTransaction()}/{@code cancelTransaction()}. Inside:
 * {@code insert(obj | collection)}, {@code insertOrUpdate(obj | collection)} (no primary keys here: an object
 * already stored, the same instance, is not added twice), {@code delete(Cls.class)} (all objects of the class).
 * Objects are stored by reference.</li>
 * </ul>
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final ConcurrentHashMap<String, Store> STORES = new ConcurrentHashMap<>();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor();
    private static Context appContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Store store;
    private Map<Class<?>, List<RealmObject>> working;
    private boolean closed;

    private static class Store {
        final ReentrantLock lock = new ReentrantLock();
        volatile Map<Class<?>, List<RealmObject>> data = new HashMap<>();
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        Store s = new Store();
        Store old = STORES.putIfAbsent(configuration.getRealmFileName(), s);
        store = old == null ? s : old;
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return getInstance(defaultConfiguration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (appContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return new Realm(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        Map<Class<?>, List<RealmObject>> data = working != null ? working : store.data;
        List<RealmObject> rows = data.get(clazz);
        List<E> list = new ArrayList<>();
        if (rows != null) {
            for (RealmObject row : rows) {
                list.add(clazz.cast(row));
            }
        }
        return new RealmQuery<>(list);
    }

    public void beginTransaction() {
        checkOpen();
        if (working != null) {
            throw new IllegalStateException("Already in a transaction");
        }
        store.lock.lock();
        working = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> e : store.data.entrySet()) {
            working.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    public void commitTransaction() {
        checkWrite();
        store.data = working;
        working = null;
        store.lock.unlock();
    }

    public void cancelTransaction() {
        checkWrite();
        working = null;
        store.lock.unlock();
    }

    public boolean isInTransaction() {
        return working != null;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(final Transaction transaction) {
        checkOpen();
        ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                Realm realm = new Realm(configuration);
                try {
                    realm.executeTransaction(transaction);
                } finally {
                    realm.close();
                }
            }
        });
    }

    public void insert(RealmObject object) {
        add(object, false);
    }

    public void insert(Iterable<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            add(object, false);
        }
    }

    public void insertOrUpdate(RealmObject object) {
        add(object, true);
    }

    public void insertOrUpdate(Iterable<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            add(object, true);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkWrite();
        working.remove(clazz);
    }

    private void add(RealmObject object, boolean skipStored) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be stored");
        }
        List<RealmObject> rows = working.get(object.getClass());
        if (rows == null) {
            rows = new ArrayList<>();
            working.put(object.getClass(), rows);
        }
        if (skipStored) {
            for (RealmObject row : rows) {
                if (row == object) {
                    return;
                }
            }
        }
        rows.add(object);
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private void checkWrite() {
        checkOpen();
        if (working == null || !store.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Not in a transaction");
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (working != null) {
            cancelTransaction();
        }
        closed = true;
    }
}
