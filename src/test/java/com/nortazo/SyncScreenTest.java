/*
 * Robolectric tests of TargetSyncActivity's two sync steps, tests and readings, each shown by a
 * CircularProgressButton. Each test starts a local backend, builds the activity and polls until
 * both buttons reach the expected state. It then checks the stored rows and the cursors kept in
 * Backend.prefs(). The server must be running, and backend.url set, before the activity is built.
 */
package com.nortazo;

import android.app.Activity;

import com.dd.CircularProgressButton;
import com.nortazo.backend.BackendServer;
import com.nortazo.db.AppDatabase;
import com.nortazo.newlifeclasses.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncScreenTest {
    /**
     * Lenient JSON with unquoted keys and single quotes: one user, two live tests of exam 1 with
     * sync ids 1 and 2, and one reading with sync id 4 and hash h5. Hence the checks for 2 tests,
     * test cursor 2 and reading cursor "4".
     */
    private static final String DATA = "{users:[{user_id:'7'}],"
            + "tests:[{sync_id:1,test_id:11,exam_id:1,test_name:'T1',test_status:1,days_ago:1},"
            + "{sync_id:2,test_id:12,exam_id:1,test_name:'T2',test_status:1,days_ago:1}],"
            + "readings:[{sync_id:4,id:5,hash:'h5',title:'R',category:'exam',subcategory:'1',type:'article',status:'active'}]}";

    /**
     * The button's progress value carries its state, which the tests compare with the library's
     * SUCCESS_STATE_PROGRESS and ERROR_STATE_PROGRESS.
     */
    private static int progress(Activity activity, int id) {
        return ((CircularProgressButton) activity.findViewById(id)).getProgress();
    }

    private static void awaitBoth(Activity activity, int state) throws Exception {
        // Both buttons must be in the state at the same check, not one after the other.
        Backend.idleUntil(() -> progress(activity, R.id.cpbTestSync) == state
                && progress(activity, R.id.cpbAppReadingSync) == state);
    }

    /**
     * Opens and closes around the count so the shared database's open count ends where it started.
     */
    private static long testCount() {
        AppDatabase.getInstance().open();
        long count = AppDatabase.getInstance().getTestCount();
        AppDatabase.getInstance().close();
        return count;
    }

    @Test
    public void bothSyncsStoreAndResetSyncsEverythingAgain() throws Exception {
        BackendServer server = Backend.start(DATA);
        Activity activity = Robolectric.buildActivity(TargetSyncActivity.class).setup().get();
        awaitBoth(activity, CircularProgressButton.SUCCESS_STATE_PROGRESS);
        assertEquals(2, testCount());
        // The test cursor is stored as a long and the reading cursor as a string, so each is read
        // with its own getter and default.
        assertEquals(2L, Backend.prefs().getLong("max_test_sync_id", 0));
        assertEquals("4", Backend.prefs().getString("max_reading_sync_id", ""));
        AppDatabase.getInstance().open();
        assertEquals(1, AppDatabase.getInstance().getAppReadingCount("h5"));
        // A test lost locally comes back only when the server forgets the user's cursors.
        AppDatabase.getInstance().deleteTest(12);
        AppDatabase.getInstance().close();

        // After reset, polling waits until the deleted test 12 is stored again and both buttons
        // show success anew.
        activity.findViewById(R.id.btnReset).performClick();
        Backend.idleUntil(() -> testCount() == 2
                && progress(activity, R.id.cpbTestSync) == CircularProgressButton.SUCCESS_STATE_PROGRESS
                && progress(activity, R.id.cpbAppReadingSync) == CircularProgressButton.SUCCESS_STATE_PROGRESS);
        server.stop();
    }

    @Test
    public void aSecondVisitWithNothingNewFinishesBothSteps() throws Exception {
        BackendServer server = Backend.start(DATA);
        // The second activity starts with the cursors the first one saved, so nothing newer comes
        // back, yet both steps must still reach success.
        awaitBoth(Robolectric.buildActivity(TargetSyncActivity.class).setup().get(), CircularProgressButton.SUCCESS_STATE_PROGRESS);
        awaitBoth(Robolectric.buildActivity(TargetSyncActivity.class).setup().get(), CircularProgressButton.SUCCESS_STATE_PROGRESS);
        server.stop();
    }

    @Test
    public void statusOneWithNoTestsFinishesTheTestStep() throws Exception {
        // With status 1 and an empty test list, the step must still succeed and store max_test_id
        // 3 as the test cursor.
        HttpServer server = Backend.answering("{\"status\":1,\"tests\":[],\"max_test_id\":3,"
                + "\"app_readings\":[],\"max_reading_sync_id\":\"0\"}");
        awaitBoth(Robolectric.buildActivity(TargetSyncActivity.class).setup().get(), CircularProgressButton.SUCCESS_STATE_PROGRESS);
        assertEquals(3L, Backend.prefs().getLong("max_test_sync_id", 0));
        // stop(0) closes the JDK server without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void unsuccessfulSyncMarksBothStepsAndLetsTheUserLeave() throws Exception {
        BackendServer server = Backend.start(DATA);
        // Rewriting backend.url after the start sends every request to paths under /missing/ on
        // the same server, where both steps are expected to fail.
        System.setProperty("backend.url", "http://localhost:" + server.port() + "/missing/");
        Activity activity = Robolectric.buildActivity(TargetSyncActivity.class).setup().get();
        awaitBoth(activity, CircularProgressButton.ERROR_STATE_PROGRESS);
        // After the errors a back press must finish the activity. The test cursor must stay at its
        // default of 0, so nothing was stored.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0L, Backend.prefs().getLong("max_test_sync_id", 0));
        server.stop();
    }
}
