/*
 * Checks where taps on the home tiles, the navigation drawer, the Update screen and the exam list
 * lead, by reading the intent each tap starts. homeScreenTiles turns the ROUTES table into stored
 * home_item rows and also fills a map from tile id to the expected screen name. Each tile's title
 * is its id, so a test finds the expected route from the title shown on the tapped tile. setUp
 * runs before every test and puts far-future dates in the shared preferences, so HomeActivity
 * starts no configuration or reading sync during a test.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortazo.newlifeclasses.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.nortazo.ScreenFixture.layOut;
import static com.nortazo.ScreenFixture.next;
import static com.nortazo.ScreenFixture.nextName;
import static com.nortazo.ScreenFixture.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tiles, the drawer, the Update screen and the exam list: where each tap leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeRoutingTest {

    /**
     * Comma-separated entries, each a tile id and the simple class name its tap should start,
     * separated by one space. The hyphen for 228 marks the tile whose tap must start nothing;
     * eachHomeTileOpensItsScreen checks that tile separately.
     */
    private static final String ROUTES = "225 ExamActivity,226 Quiz,227 CareerOptionCategoryListActivity,"
            + "228 -,229 KnowledgeActivity,230 PostListActivity,231 ForeignEducationActivity,"
            + "233 CareerQueryResponse,237 InstituteProfileActivity,240 TargetSyncActivity,"
            + "275 SchoolTestCodeActivity,297 StudyPackageListActivity,302 StudentFeedback,"
            + "313 UniversityActivity,331 ContentListActivity,356 SolvedPapersListActivity,"
            + "357 ShowBatchDetails,370 InstituteNotification,373 StudyZoneContainer";

    @Before
    public void setUp() {
        // No configuration fetch or reading sync is due.
        Backend.prefs().edit().putString("exam_config_date", "2999-01-01 00:00:00")
                .putString("app_reading_sync_date", "2999-01-01 00:00:00").commit();
    }

    /** Home with one tile per known id, titled by its id, as laid out on screen. */
    private static RecyclerView homeScreenTiles(Map<String, String> routes) {
        // Each entry becomes both a map entry and a stored row titled by its own id. All rows are
        // stored before HomeActivity is built below, so every tile is present when the screen
        // loads.
        for (String route : ROUTES.split(",")) {
            String[] parts = route.split(" ");
            routes.put(parts[0], parts[1]);
            row("home_item", "id", parts[0], "title", parts[0], "purchased", 0);
        }
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the main-looper work queued during setup, so the tiles are bound before the list is
        // returned.
        shadowOf(getMainLooper()).idle();
        return (RecyclerView) home.findViewById(R.id.recycler_view);
    }

    /**
     * The same tiles passed through layOut, for tests that read tiles by child index rather than
     * by adapter position.
     */
    private static RecyclerView homeTiles(Map<String, String> routes) {
        return layOut(homeScreenTiles(routes));
    }

    @Test
    public void theLastHomeTileScrollsIntoViewAndOpensItsScreen() {
        Map<String, String> routes = new HashMap<>();
        RecyclerView tiles = homeScreenTiles(routes);
        ((NestedScrollView) tiles.getParent()).scrollTo(0, tiles.getHeight());
        shadowOf(getMainLooper()).idle();
        // One tile exists per ROUTES entry and the map keys are unique, so the last position is
        // routes.size() - 1. With 19 entries, that is position 18.
        View last = tiles.findViewHolderForAdapterPosition(routes.size() - 1).itemView;
        // getGlobalVisibleRect returns true only when some part of the view is on screen, which
        // proves the scroll reached the tile.
        assertTrue(last.getGlobalVisibleRect(new Rect()));
        last.findViewById(R.id.rlContainer).performClick();
        assertEquals(routes.get(((TextView) last.findViewById(R.id.tvTitle)).getText().toString()), nextName());
    }

    @Test
    public void eachHomeTileOpensItsScreen() {
        // Two career option categories, one career query tag, no scholarship tests.
        row("app_reading", "id", 1, "category", "career_options", "subcategory", "Engineering");
        row("app_reading", "id", 2, "category", "career_options_hin", "subcategory", "Medical");
        row("career", "id", 1, "tag", "Desk", "comment", "Try physics");
        Map<String, String> routes = new HashMap<>();
        RecyclerView tiles = homeTiles(routes);
        // Every tile must be a laid-out child, or the loop below would skip tiles: 19 entries need
        // 19 children.
        assertEquals(routes.size(), tiles.getChildCount());

        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            String id = ((TextView) tile.findViewById(R.id.tvTitle)).getText().toString();
            tile.findViewById(R.id.rlContainer).performClick();
            // Three ids get checks beyond the target class. 228 must start nothing and show the
            // disabled toast. 233 must pass the stored career tag "Desk" as its tag extra. 331
            // must pass HINDUNEWS as its category.
            if (id.equals("228")) {
                assertNull(next());
                assertEquals("This feature is disabled for you", ShadowToast.getTextOfLatestToast());
            } else if (id.equals("233")) {
                Intent intent = next();
                assertTrue(intent.getComponent().getClassName().endsWith(".CareerQueryResponse"));
                assertEquals("Desk", intent.getStringExtra("tag"));
            } else if (id.equals("331")) {
                assertEquals("HINDUNEWS", next().getStringExtra("category"));
            } else {
                // The id is the failure message, so a wrong route names the tile that took it.
                assertEquals(id, routes.get(id), nextName());
            }
        }
    }

    @Test
    public void accountStatusTwoOrThreeBlocksATile() {
        String blocked = RuntimeEnvironment.getApplication().getString(R.string.suspend_msg);
        RecyclerView tiles = homeTiles(new HashMap<String, String>());
        // Each status is written to preferences before the same first tile is tapped again. The
        // block is therefore read at tap time, on a screen that was built before the status was
        // set.
        for (String status : new String[]{"2", "3"}) {
            Backend.prefs().edit().putString("account_status", status).commit();
            tiles.getChildAt(0).findViewById(R.id.rlContainer).performClick();
            assertNull(next());
            assertEquals(blocked, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void drawerItemsOpenProfileSyncStoreAndShare() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The drawer's list is found by the drawer library's own view id and is laid out so its
        // view holders exist.
        RecyclerView drawer = layOut((RecyclerView) home.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view));

        // Only positions 1, 2, 4 and 5 are tapped. They lead to the profile, sync, store listing
        // and share entries in that order.
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("InstituteProfileActivity", nextName());
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("TargetSyncActivity", nextName());
        drawer.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("market://details?id=com.nortazo.newlifeclasses", next().getDataString());
        drawer.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text only has to end with the app's listing query; its leading wording is not
        // checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.nortazo.newlifeclasses"));
    }

    @Test
    public void updateButtonOpensTheStoreListing() {
        Activity update = Robolectric.buildActivity(Update.class).setup().get();
        update.findViewById(R.id.update).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The Update screen opens a store listing by its own id with ACTION_VIEW, independent of
        // the drawer's store entry.
        assertEquals("market://details?id=com.example.brightpath", store.getDataString());
    }

    @Test
    public void examTapOpensTheExamOnlyOnceTestsAndReadingsAreSynced() {
        // With an exam row but no tests or readings for it, the tap leads to TargetSyncActivity
        // first.
        row("exam", "id", 1, "title", "Physics");
        Activity exams = Robolectric.buildActivity(ExamActivity.class).setup().get();
        layOut((RecyclerView) exams.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertEquals("TargetSyncActivity", nextName());

        // Once a test and a reading for exam 1 are stored, a freshly built ExamActivity opens
        // ExamContainer instead. It passes the exam id as the string "1" and an empty src.
        row("test", "test_id", 5, "exam_id", 1, "test_name", "Unit 1");
        row("app_reading", "id", 9, "exam_id", "1", "subcategory", "article");
        exams = Robolectric.buildActivity(ExamActivity.class).setup().get();
        layOut((RecyclerView) exams.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Intent intent = next();
        assertTrue(intent.getComponent().getClassName().endsWith(".ExamContainer"));
        assertEquals("1", intent.getStringExtra("exam_id"));
        assertEquals("", intent.getStringExtra("src"));
    }
}
