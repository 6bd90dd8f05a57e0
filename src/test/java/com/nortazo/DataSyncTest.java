/*
 * Drives the four DataSync calls against the local test server. It checks what lands in
 * AppDatabase and in the sync cursors and dates kept in the user preferences. Each store runs as
 * AsyncTask work, and a cursor moves only after its batch is stored, so an interrupted store means
 * the same rows are requested again. db wraps every read in open and close, so repeated polling
 * does not leave the database open.
 */
package com.nortazo;

import android.content.Context;

import com.nortazo.backend.BackendServer;
import com.nortazo.db.AppDatabase;
import com.nortazo.network.DataSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static long db(java.util.concurrent.Callable<Long> read) throws Exception {
        AppDatabase.getInstance().open();
        try {
            return read.call();
        } finally {
            AppDatabase.getInstance().close();
        }
    }

    @Test
    public void theFourSyncsStoreWhatTheServerHasAndMoveTheirCursors() throws Exception {
        // Serves one test, one career query with its institute tag, one active reading, and two
        // posts: one published and one draft.
        BackendServer server = Backend.start("{users:[{user_id:'7'}],"
                + "tests:[{sync_id:2,test_id:11,exam_id:1,test_name:'T1',test_status:1,days_ago:1}],"
                + "careers:[{id:3,tag:'Bright Path',comment:'Which stream?',is_deleted:0}],"
                + "career_institutes:[{id:1,inst_name:'Bright Path',tag:'Bright Path'}],"
                + "readings:[{sync_id:5,id:5,hash:'h5',title:'R',category:'exam',subcategory:'1',type:'article',status:'active'}],"
                + "posts:[{sync_id:7,post_id:201,community_id:'1',title:'P',user_id:'8',post_type:'post',status:'publish'},"
                + "{sync_id:8,post_id:202,community_id:'1',title:'D',user_id:'8',post_type:'post',status:'draft'}]}");
        DataSync.syncTestList(context);
        DataSync.syncCareerResponses(context);
        DataSync.syncAppReading(context);
        DataSync.syncPosts(context);
        // Waits for all four stores together, since the syncs may finish in any order.
        // max_test_sync_id is stored as a long and max_reading_sync_id as a String, and reading
        // either one with the other getter throws ClassCastException.
        Backend.idleUntil(() -> db(() -> AppDatabase.getInstance().getTestCount()) == 1
                && db(() -> AppDatabase.getInstance().getAppReadingCount("h5")) == 1
                && db(() -> AppDatabase.getInstance().getMaxCareerQueryId()) == 3
                && db(() -> AppDatabase.getInstance().getMaxPostId()) == 201
                // The store tasks move their cursors once they have stored.
                && Backend.prefs().getLong("max_test_sync_id", 0) == 2
                && "5".equals(Backend.prefs().getString("max_reading_sync_id", "")));
        // The post cursor reaches 8, the draft's sync_id, although the draft itself is not stored,
        // so skipped rows are not fetched again.
        assertEquals("8", Backend.prefs().getString("user_max_post_sync_id", ""));
        // Only published posts are kept, and new ones count as unread.
        assertEquals(1L, db(() -> AppDatabase.getInstance().getUnreadPostCount()));
        AppDatabase.getInstance().open();
        assertFalse(AppDatabase.getInstance().postExists("202"));
        assertEquals("Bright Path", AppDatabase.getInstance().getQueryTags().get(0));
        AppDatabase.getInstance().close();
        server.stop();
    }

    @Test
    public void cursorsMoveOnlyOnceTheirBatchIsStored() throws Exception {
        BackendServer server = Backend.start("{users:[{user_id:'7'}],"
                + "tests:[{sync_id:2,test_id:11,exam_id:1,test_name:'T1',test_status:1,days_ago:1}],"
                + "readings:[{sync_id:5,id:5,hash:'h5',title:'R',category:'exam',subcategory:'1',type:'article',status:'active'}],"
                + "posts:[{sync_id:8,community_id:'1',title:'D',user_id:'8',post_type:'post',status:'publish'},"
                + "{sync_id:7,post_id:201,community_id:'1',title:'P',user_id:'8',post_type:'post',status:'publish'}]}");
        // AsyncTask background work now queues in store and runs only at runAll. This splits each
        // sync into its network reply and its store.
        PausedExecutorService store = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(store);
        DataSync.syncTestList(context);
        DataSync.syncAppReading(context);
        Backend.idleUntil(() -> !Backend.prefs().getString("test_sync_date", "").isEmpty()
                && !Backend.prefs().getString("app_reading_sync_date", "").isEmpty());
        // Stopped here, before the stores ran, the app asks for both batches again.
        assertEquals(0L, Backend.prefs().getLong("max_test_sync_id", 0));
        assertEquals("0", Backend.prefs().getString("max_reading_sync_id", "0"));
        // Running the queued stores is what moves both cursors: 0 becomes 2 for tests, and "0"
        // becomes "5" for readings.
        store.runAll();
        assertEquals(2L, Backend.prefs().getLong("max_test_sync_id", 0));
        assertEquals("5", Backend.prefs().getString("max_reading_sync_id", "0"));

        // A post without id stops its batch: nothing of it is kept, and it is asked for again.
        DataSync.syncPosts(context);
        // The condition never holds, so the wait can end only by its 10 s AssertionError or by an
        // exception from the looper's work. The NullPointerException is the post batch stopping on
        // the row without post_id, which is listed before post 201.
        assertThrows(NullPointerException.class, () -> Backend.idleUntil(() -> false));
        // Reading with the defaults 0 and "0" shows that neither a post id nor a post cursor was
        // ever written.
        assertEquals(0L, db(() -> AppDatabase.getInstance().getMaxPostId()));
        assertEquals("0", Backend.prefs().getString("user_max_post_sync_id", "0"));
        server.stop();
    }

    @Test
    public void careerOptionsStayStoredAfterALaterReadingBatch() throws Exception {
        // Reading 4 is a career option with sync_id 1, and reading 5 is an exam article with
        // sync_id 5.
        BackendServer server = Backend.start("{users:[{user_id:'7'}],readings:["
                + "{sync_id:1,id:4,hash:'h4',title:'C',category:'career_options',subcategory:'Engineering',type:'career',status:'active'},"
                + "{sync_id:5,id:5,hash:'h5',title:'R',category:'exam',subcategory:'article',reference_id:'1',type:'exam',status:'active'}]}");
        DataSync.syncAppReading(context);
        Backend.idleUntil(() -> db(() -> AppDatabase.getInstance().getAppReadingCount("h5")) == 1
                && "5".equals(Backend.prefs().getString("max_reading_sync_id", "")));
        // The next batch brings the exam article alone as new: the career option came before it.
        AppDatabase.getInstance().open();
        AppDatabase.getInstance().deleteAppReading("5");
        AppDatabase.getInstance().close();
        // Deleting reading 5 and setting the cursor to "4", between sync_ids 1 and 5, makes the
        // next batch return the article again while the career option stays behind the cursor.
        Backend.prefs().edit().putString("max_reading_sync_id", "4").commit();
        DataSync.syncAppReading(context);
        Backend.idleUntil(() -> db(() -> AppDatabase.getInstance().getAppReadingCount("h5")) == 1);
        // The career option stored by the first batch must survive the second batch's store.
        assertEquals(1L, db(() -> AppDatabase.getInstance().getCareerOptionCount()));
        server.stop();
    }

    @Test
    public void aTestSyncFlagOtherThanOneStoresNothingButSetsTheNextDate() throws Exception {
        // The data lists only user 8, while Backend.start signs the app in as user 7.
        BackendServer server = Backend.start("{users:[{user_id:'8'}],tests:[{sync_id:2,test_id:11,exam_id:1,test_status:1}]}");
        DataSync.syncTestList(context);
        Backend.idleUntil(() -> !Backend.prefs().getString("test_sync_date", "").isEmpty());
        // The sync date is written all the same, yet no test is stored.
        assertEquals(0L, db(() -> AppDatabase.getInstance().getTestCount()));
        server.stop();
    }
}
