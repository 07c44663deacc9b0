/*
 * Holds statistics for one patch operation: a path code, a status, a version and optional numbers
 * for cost, dex, genre, load and error code. Each new record gets an id that is unique within the
 * running process. The copy constructor keeps that id, and reset clears only status, cost and
 * error code. Two text forms print the record and leave out unset numbers.
 */
package com.taobao.sophix.stat;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PatchStat {
    /**
     * Created once when the class loads and shared by every instance, so all ids from one process
     * start with the same prefix.
     */
    private static String sessionId = UUID.randomUUID().toString();
    private static AtomicInteger counter = new AtomicInteger(0);

    public String id;
    public int path;
    public String status;
    public int version;
    // -9999 marks a value that has not been set
    public long cost = -9999;
    public int genre = -9999;
    public long dex = -9999;
    public int load = -9999;
    public int errorCode = -9999;

    public PatchStat(int path) {
        // The atomic counter keeps ids distinct across threads; the first id is sessionId followed
        // by "-1".
        id = sessionId + "-" + counter.incrementAndGet();
        this.path = path;
    }

    /**
     * Copies every field, including id, so the copy reports as the same record.
     */
    public PatchStat(PatchStat stat) {
        id = stat.id;
        path = stat.path;
        status = stat.status;
        version = stat.version;
        cost = stat.cost;
        genre = stat.genre;
        dex = stat.dex;
        load = stat.load;
        errorCode = stat.errorCode;
    }

    /**
     * id, path, version, genre, dex and load keep their values.
     */
    public void reset() {
        status = null;
        cost = -9999;
        errorCode = -9999;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PatchStat{");
        sb.append("id='").append(id).append('\'');
        sb.append(", path=").append(path);
        sb.append(", status='").append(status).append('\'');
        sb.append(", version='").append(version).append('\'');
        if (cost != -9999) {
            sb.append(", cost=").append(cost);
        }
        if (genre != -9999) {
            sb.append(", genre=").append(genre);
        }
        if (dex != -9999) {
            sb.append(", dex=").append(dex);
        }
        if (load != -9999) {
            sb.append(", load=").append(load);
        }
        if (errorCode != -9999) {
            sb.append(", errorCode=").append(errorCode);
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * A shorter form that leaves out id, status, version and errorCode, with items separated by
     * commas and no spaces.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("path=");
        sb.append(path);
        if (cost != -9999) {
            sb.append(",cost=").append(cost);
        }
        if (dex != -9999) {
            sb.append(",dex=").append(dex);
        }
        if (genre != -9999) {
            sb.append(",genre=").append(genre);
        }
        if (load != -9999) {
            sb.append(",load=").append(load);
        }
        return sb.toString();
    }
}
