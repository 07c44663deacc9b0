/*
 * Checks how a patch statistics record formats itself, how ids count up within one run, and what
 * its copy constructor and reset keep.
 */
package com.taobao.sophix.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PatchStatTest {

    @Test
    public void statDescribesTheValuesThatWereSet() {
        PatchStat stat = new PatchStat(1);
        stat.status = "loaded";
        stat.version = 3;
        stat.cost = 120;
        stat.dex = 2;
        // describe lists path and the set counters cost and dex, while toString also adds id,
        // status and version.
        assertEquals("path=1,cost=120,dex=2", stat.describe());
        assertEquals("PatchStat{id='" + stat.id + "', path=1, status='loaded', version='3', cost=120, dex=2}", stat.toString());
    }

    @Test
    public void idsFollowEachOtherInARunAndCopiesKeepTheirsUntilReset() {
        PatchStat a = new PatchStat(1), b = new PatchStat(2);
        String run = a.id.substring(0, a.id.lastIndexOf('-'));
        // An id is a run prefix, a dash and a number, and the second record's number is the
        // first's plus one.
        assertEquals(run + "-" + (Integer.parseInt(a.id.substring(run.length() + 1)) + 1), b.id);

        a.status = "fail";
        a.genre = 4;
        a.load = 5;
        a.errorCode = 7;
        a.cost = 9;
        PatchStat copy = new PatchStat(a);
        assertEquals(a.toString(), copy.toString());
        // reset acts on the copy only: status, cost and errorCode drop out, id, path, genre and
        // load stay, and the original keeps errorCode 7.
        copy.reset();
        assertNull(copy.status);
        assertEquals("PatchStat{id='" + a.id + "', path=1, status='null', version='0', genre=4, load=5}", copy.toString());
        assertEquals("path=1,genre=4,load=5", copy.describe());
        assertEquals(7, a.errorCode);
    }
}
