package com.nortazo.db;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dd.CircularProgressButton;
import com.nortazo.ExamContainer;
import com.nortazo.HomeActivity;
import com.nortazo.TargetSyncActivity;
import com.nortazo.backend.BackendServer;
import com.nortazo.model.AppReadingItem;
import com.nortazo.model.SyncTestResponse;
import com.nortazo.newlifeclasses.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import static com.nortazo.db.DbFixture.count;
import static com.nortazo.db.DbFixture.daysAgo;
import static com.nortazo.db.DbFixture.prefs;
import static com.nortazo.db.DbFixture.row;
import static com.nortazo.db.DbFixture.runStore;
import static com.nortazo.db.DbFixture.serve;
import static com.nortazo.db.DbFixture.text;
import static com.nortazo.db.DbFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** What the sync and configuration tasks leave in the database. */
@RunWith(RobolectricTestRunner.class)
public class StoreTasksTest {

    private static final String USER = "'users': [{'user_id': 'u1', 'account_status': '1'}]";

    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("backend.url");
    }

    @Test
    public void dataSyncTestStoreReplacesByDeleteThenInsert() throws Exception {
        row("test", "test_id", 11, "exam_id", 1, "test_name", "Old name", "add_date", daysAgo(1));
        row("test", "test_id", 12, "exam_id", 1, "test_name", "Withdrawn", "add_date", daysAgo(1));

        runStore("com.nortazo.network.DataSync$StoreTestTask",
                Arrays.asList(test(11, 1, "New name"), test(12, 0, "Withdrawn")));

        assertEquals(1, count("test", "test_id = 11"));
        assertEquals("New name", text("SELECT test_name FROM test WHERE test_id = 11"));
        assertEquals(0, count("test", "test_id = 12"));
    }

    @Test
    public void dataSyncReadingStoreRollsBackFailedBatch() throws Exception {
        row("app_reading", "id", 7, "category", "career_options", "title", "Kept");
        AppReadingItem broken = reading(9, "career", "career_options");
        broken.setStatus(null);

        try {
            runStore("com.nortazo.network.DataSync$StoreAppReadingTask",
                    Arrays.asList(reading(8, "career", "career_options"), broken));
            fail("a reading without status stops the batch");
        } catch (InvocationTargetException expected) {
            // the batch threw inside its transaction
        }

        assertEquals(1, count("app_reading", "id = 7"));
        assertEquals(0, count("app_reading", "id = 8"));
    }

    @Test
    public void targetSyncStoresTestsAndReadings() throws Exception {
        row("test", "test_id", 11, "exam_id", 1, "test_name", "Old name", "add_date", daysAgo(1));
        row("app_reading", "id", 3, "category", "career_options", "title", "Old option");
        server = serve("{" + USER + ", 'tests': ["
                + "{'sync_id': 1, 'test_id': 11, 'exam_id': 1, 'test_name': 'Physics', 'test_status': 1, 'days_ago': 1},"
                + "{'sync_id': 2, 'test_id': 12, 'exam_id': 1, 'test_name': 'Chemistry', 'test_status': 1, 'days_ago': 2}],"
                + "'readings': ["
                + "{'sync_id': 1, 'id': 21, 'type': 'exam', 'reference_id': '1', 'subcategory': 'article',"
                + " 'category': 'exam', 'status': 'active'},"
                + "{'sync_id': 2, 'id': 22, 'type': 'career', 'category': 'career_options', 'status': 'active'}]}");
        prefs("user_id", "u1");

        Activity sync = Robolectric.buildActivity(TargetSyncActivity.class).setup().get();
        final CircularProgressButton tests = (CircularProgressButton) sync.findViewById(R.id.cpbTestSync);
        final CircularProgressButton readings = (CircularProgressButton) sync.findViewById(R.id.cpbAppReadingSync);
        waitFor(() -> tests.getProgress() == 100 && readings.getProgress() == 100);

        assertEquals(2, count("test", null));
        assertEquals("Physics", text("SELECT test_name FROM test WHERE test_id = 11"));
        assertEquals(1, count("app_reading", "id = 21 AND exam_id = '1' AND subcategory = 'article'"));
        assertEquals("22", text("SELECT group_concat(id) FROM app_reading WHERE category = 'career_options'"));
    }

    @Test
    public void testListSyncStoresAndShowsTests() throws Exception {
        server = serve("{" + USER + ", 'tests': ["
                + "{'sync_id': 1, 'test_id': 31, 'exam_id': 99999, 'test_name': 'Daily quiz',"
                + " 'test_desc': 'Ten questions', 'test_status': 1, 'days_ago': 0}]}");
        prefs("user_id", "u1");
        Intent intent = new Intent().putExtra("exam_id", "99999").putExtra("type", "")
                .putExtra("subcategory", "").putExtra("src", "");

        Activity container = Robolectric.buildActivity(ExamContainer.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) container.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        assertEquals(1, count("test", "test_id = 31 AND exam_id = 99999"));
    }

    @Test
    public void saveConfigReplacesExamsAndHomeItemsWithPurchaseState() throws Exception {
        row("exam", "id", 9, "title", "Old exam");
        row("home_item", "id", 231, "title", "Foreign Education", "purchased", 1);
        server = serve("{" + USER + ", 'config': {"
                + "'exams': [{'id': 1, 'title': 'Physics'}, {'id': 100023, 'title': 'Scholarship'}],"
                + "'home_items': [{'id': 225, 'title': 'Exams', 'purchased': 1}, {'id': 227, 'title': 'Careers', 'purchased': 0}],"
                + "'app_expiry_date': '2999-12-31'}}");
        prefs("user_id", "u1");

        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> count("exam", "id = 1") == 1);

        assertEquals(0, count("exam", "id = 9"));
        assertEquals(2, count("exam", null));
        AppDatabase.getInstance().open();
        assertTrue(AppDatabase.getInstance().isPurchased("225"));
        assertFalse(AppDatabase.getInstance().isPurchased("227"));
        assertFalse(AppDatabase.getInstance().isPurchased("231"));
        AppDatabase.getInstance().close();
    }

    private static SyncTestResponse.TestItem test(long id, int status, String name) {
        SyncTestResponse.TestItem item = new SyncTestResponse.TestItem();
        item.setTestId(id);
        item.setExamId(1);
        item.setStatus(status);
        item.setTestName(name);
        item.setCreatedDate(daysAgo(1));
        return item;
    }

    private static AppReadingItem reading(long id, String type, String category) {
        AppReadingItem item = new AppReadingItem();
        item.setId(id);
        item.setType(type);
        item.setCategory(category);
        item.setStatus("active");
        return item;
    }
}
