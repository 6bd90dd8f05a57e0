/*
 * Runs DataSync's two store tasks directly on the test thread through DbFixture.runStore, then
 * checks the tables. The test store replaces existing tests and drops those with status 0. The
 * reading store keeps or undoes a whole batch together.
 */
package com.nortazo.db;

import com.google.gson.Gson;
import com.nortazo.model.AppReadingItem;
import com.nortazo.model.SyncTestResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import static com.nortazo.db.DbFixture.count;
import static com.nortazo.db.DbFixture.daysAgo;
import static com.nortazo.db.DbFixture.row;
import static com.nortazo.db.DbFixture.runStore;
import static com.nortazo.db.DbFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** What DataSync's store tasks leave in the database. */
@RunWith(RobolectricTestRunner.class)
public class StoreTasksTest {

    @Test
    public void dataSyncTestStoreReplacesByDeleteThenInsert() throws Exception {
        // Both tests exist before the batch, so what arrives must replace them, not sit beside
        // them.
        row("test", "test_id", 11, "exam_id", 1, "test_name", "Old name", "add_date", daysAgo(1));
        row("test", "test_id", 12, "exam_id", 1, "test_name", "Withdrawn", "add_date", daysAgo(1));

        runStore("com.nortazo.network.DataSync$StoreTestTask",
                Arrays.asList(test(11, 1, "New name"), test(12, 0, "Withdrawn")));

        // One row for 11 carrying the new name shows the old row was deleted before the insert. No
        // row for 12 shows that status 0 removes a test.
        assertEquals(1, count("test", "test_id = 11"));
        assertEquals("New name", text("SELECT test_name FROM test WHERE test_id = 11"));
        assertEquals(0, count("test", "test_id = 12"));
    }

    @Test
    public void dataSyncReadingStoreRollsBackFailedBatch() throws Exception {
        row("app_reading", "id", 7, "category", "career_options", "title", "Kept");
        // The JSON has no status field, so the item's status stays at its default. Gson's
        // fromJson(String) reads leniently, which allows the unquoted keys and single quotes.
        AppReadingItem broken = new Gson().fromJson("{id: 9, type: 'career', category: 'career_options'}", AppReadingItem.class);

        try {
            runStore("com.nortazo.network.DataSync$StoreAppReadingTask",
                    Arrays.asList(reading(8, "career", "career_options"), broken));
            // Reached only if the batch did not throw. Since runStore calls through reflection,
            // the task's exception arrives as an InvocationTargetException.
            fail("a reading without status stops the batch");
        } catch (InvocationTargetException expected) {
            // the batch threw inside its transaction
        }

        // Reading 7, stored before the batch, survives, while reading 8 from the failed batch is
        // gone.
        assertEquals(1, count("app_reading", "id = 7"));
        assertEquals(0, count("app_reading", "id = 8"));
    }

    private static SyncTestResponse.TestItem test(long id, int status, String name) {
        SyncTestResponse.TestItem item = new SyncTestResponse.TestItem();
        item.setTestId(id);
        // Every built test belongs to exam 1 and is dated one day back; only the id, status and
        // name vary.
        item.setExamId(1);
        item.setStatus(status);
        item.setTestName(name);
        item.setCreatedDate(daysAgo(1));
        return item;
    }

    private static AppReadingItem reading(long id, String type, String category) {
        // The valid reading gets status active, the field the broken item lacks.
        return new Gson().fromJson("{id: " + id + ", type: '" + type + "', category: '" + category + "', status: 'active'}",
                AppReadingItem.class);
    }
}
