/*
 * Robolectric tests of AppDatabase on its own. The first checks that open and close are counted
 * around one shared connection. The second checks that getTests splits one exam's tests at a
 * cutoff: those dated on or after it are ordered newest first, and those before it are ordered by
 * seq.
 */
package com.nortazo.db;

import android.database.sqlite.SQLiteDatabase;

import com.nortazo.model.SyncTestResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.nortazo.db.DbFixture.daysAgo;
import static com.nortazo.db.DbFixture.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules the database itself holds. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void innerCloseLeavesSharedDatabaseOpen() {
        // Two opens need two closes. The first close only lowers the count, and the second really
        // closes the SQLiteDatabase that both opens handed out.
        SQLiteDatabase outer = AppDatabase.getInstance().open();
        assertSame(outer, AppDatabase.getInstance().open());
        AppDatabase.getInstance().close();
        assertTrue(outer.isOpen());
        AppDatabase.getInstance().close();
        assertFalse(outer.isOpen());
    }

    @Test
    public void testsSplitAtCutoffRecentByDateOlderBySeq() {
        // The cutoff has the same string format as add_date, and test 3 uses this very string, so
        // it sits exactly on the cutoff and falls on the recent side.
        String cutoff = daysAgo(7);
        row("test", "test_id", 1, "exam_id", 5, "test_name", "two days", "add_date", daysAgo(2), "seq", 9);
        row("test", "test_id", 2, "exam_id", 5, "test_name", "one day", "add_date", daysAgo(1), "seq", 8);
        row("test", "test_id", 3, "exam_id", 5, "test_name", "at cutoff", "add_date", cutoff, "seq", 7);
        row("test", "test_id", 4, "exam_id", 5, "test_name", "ten days", "add_date", daysAgo(10), "seq", 2);
        row("test", "test_id", 5, "exam_id", 5, "test_name", "thirty days", "add_date", daysAgo(30), "seq", 1);
        // Test 6 has one of the newest dates but belongs to exam 6, so it must appear in neither
        // list.
        row("test", "test_id", 6, "exam_id", 6, "test_name", "other exam", "add_date", daysAgo(1), "seq", 1);

        AppDatabase.getInstance().open();
        List<SyncTestResponse.TestItem> byDate = AppDatabase.getInstance().getTests("5", cutoff, "date");
        List<SyncTestResponse.TestItem> bySeq = AppDatabase.getInstance().getTests("5", cutoff, "seq");
        AppDatabase.getInstance().close();

        // Dated 1, 2 and 7 days back, so newest first. Their seq values of 8, 9 and 7 would give a
        // different order, so this shows the date decides.
        assertEquals("[one day, two days, at cutoff]", names(byDate));
        // Ascending seq puts thirty days (seq 1) before ten days (seq 2), even though ten days is
        // newer.
        assertEquals("[thirty days, ten days]", names(bySeq));
    }

    private static String names(List<SyncTestResponse.TestItem> tests) {
        List<String> names = new ArrayList<>();
        for (SyncTestResponse.TestItem test : tests) {
            names.add(test.getTestName());
        }
        return names.toString();
    }
}
