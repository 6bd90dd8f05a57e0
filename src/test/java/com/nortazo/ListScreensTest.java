/*
 * Drives the content, career, university, post and scholarship list screens from rows stored with
 * row() and readings placed in PendingCache. Each test checks both what a list shows and the
 * intent a tap on it starts. Tests that need network data start a backend with Backend.start and
 * keep it in the server field, and stopServer stops it after every test whether the test passed or
 * failed. PendingCache is static and is read and written across tests, so a test that changes it
 * restores a usable list.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortazo.backend.BackendServer;
import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.model.AppReadingItem;
import com.nortazo.network.PendingCache;
import com.nortazo.newlifeclasses.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.nortazo.ScreenFixture.layOut;
import static com.nortazo.ScreenFixture.next;
import static com.nortazo.ScreenFixture.nextName;
import static com.nortazo.ScreenFixture.row;
import static com.nortazo.ScreenFixture.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens and fragments, from stored data to the screen a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * Set only by tests that need a backend; it stays null in the others, which is why stopServer
     * checks it.
     */
    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void examContentListOpensContentWithTheListCached() {
        row("exam", "id", 1, "title", "Physics");
        // Of four readings, only 21 and 22 belong to exam 1 with subcategory article. 23 has
        // another subcategory and 24 another exam, so the article list must show exactly two rows.
        row("app_reading", "id", 21, "exam_id", "1", "subcategory", "article", "title", "Optics");
        row("app_reading", "id", 22, "exam_id", "1", "subcategory", "article", "title", "Waves");
        row("app_reading", "id", 23, "exam_id", "1", "subcategory", "faq", "title", "FAQ");
        row("app_reading", "id", 24, "exam_id", "2", "subcategory", "article", "title", "Other");
        // All the extras apart from the exam id are empty strings, and the container still shows
        // the exam's article list asserted below.
        Intent intent = new Intent().putExtra("exam_id", "1").putExtra("type", "").putExtra("subcategory", "").putExtra("src", "");
        Activity container = Robolectric.buildActivity(ExamContainer.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();

        ListView articles = (ListView) container.findViewById(R.id.lvList);
        assertEquals(2, articles.getCount());
        tapRow(articles, 1);
        Intent content = next();
        // The regex drops everything up to the last dot, so "com.nortazo.Content" compares as
        // "Content".
        assertEquals("Content", content.getComponent().getClassName().replaceAll(".*\\.", ""));
        assertEquals("Physics", content.getStringExtra("info_title"));
        // The id extra must equal the id at the tapped position in PendingCache, so the cached
        // order has to match the on-screen order.
        assertEquals(String.valueOf(PendingCache.getAppReadings().get(1).getId()), content.getStringExtra("id"));
        assertEquals(1, content.getIntExtra("position", -1));
        assertEquals("ExamContainer", content.getStringExtra("activity"));
        // The cache holds only the two listed readings, not all four stored rows.
        assertEquals(2, PendingCache.getAppReadings().size());
    }

    @Test
    public void categoryContentListOpensContent() {
        // Two of the three readings are HINDUNEWS, so the list must show 31 and 33 and leave out
        // 32.
        row("app_reading", "id", 31, "category", "HINDUNEWS", "title", "Samachar");
        row("app_reading", "id", 32, "category", "OTHER", "title", "Other");
        row("app_reading", "id", 33, "category", "HINDUNEWS", "title", "Khabar");
        Activity list = Robolectric.buildActivity(ContentListActivity.class,
                new Intent().putExtra("category", "HINDUNEWS").putExtra("activity", "HomeFragment")).setup().get();
        shadowOf(getMainLooper()).idle();
        ListView rows = (ListView) list.findViewById(R.id.lvList);
        // Both rows are laid out on screen, not only held by the adapter.
        assertEquals(2, rows.getChildCount());
        // A positive height shows the row was measured and laid out, not just returned by the
        // adapter.
        assertTrue(rows.getChildAt(1).getHeight() > 0);
        // Clicks position 1 with row id 1, the second HINDUNEWS reading.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent content = next();
        assertEquals(String.valueOf(PendingCache.getAppReadings().get(1).getId()), content.getStringExtra("id"));
        assertEquals("HomeFragment", content.getStringExtra("activity"));
    }

    /**
     * Sets only the id. The text Content shows must therefore come from the backend reply for that
     * id, not from the cached item.
     */
    private static AppReadingItem reading(long id) {
        AppReadingItem item = new AppReadingItem();
        item.setId(id);
        return item;
    }

    @Test
    public void vocabPagesThroughTheCachedReadingsToBothEnds() throws Exception {
        server = Backend.start("{readings:[{id:1,content:'One'},{id:2,content:'Two'},{id:3,content:'Three'}]}");
        List<AppReadingItem> items = new ArrayList<>();
        for (long id = 1; id <= 3; id++) items.add(reading(id));
        PendingCache.setAppReadings(items);
        // The VOCAB title opens at position 0 of the three cached readings.
        final Activity content = Robolectric.buildActivity(Content.class,
                new Intent().putExtra("info_title", "VOCAB").putExtra("position", 0)).setup().get();
        View next = content.findViewById(R.id.next), previous = content.findViewById(R.id.previous);

        // The three arrays are read in step. shown[i] is the text expected after taps[i], where
        // null means no tap. arrows[i] is "previous next" visibility. At the first reading
        // previous is hidden, at the third next is hidden, and walking back restores the same
        // states.
        String[] shown = {"One", "Two", "Three", "Two", "One"};
        View[] taps = {null, next, next, previous, previous};
        String[] arrows = {"GONE VISIBLE", "VISIBLE VISIBLE", "VISIBLE GONE", "VISIBLE VISIBLE", "GONE VISIBLE"};
        for (int i = 0; i < shown.length; i++) {
            if (taps[i] != null) taps[i].performClick();
            final String expected = shown[i];
            // The text arrives from the backend asynchronously, so each step waits for it before
            // checking the arrows.
            Backend.idleUntil(() -> text(content, R.id.tvContent).equals(expected));
            assertEquals(arrows[i], (previous.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE") + " "
                    + (next.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE"));
        }

        // A different title opened directly at position 2 shows the last reading with next hidden.
        // The arrows follow the position here too.
        final Activity last = Robolectric.buildActivity(Content.class,
                new Intent().putExtra("info_title", "Words").putExtra("position", 2)).setup().get();
        Backend.idleUntil(() -> text(last, R.id.tvContent).equals("Three"));
        assertEquals(View.GONE, last.findViewById(R.id.next).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.previous).getVisibility());

        // With no cached readings, the error toast shows instead of a crash.
        PendingCache.setAppReadings(null);
        // The finally block puts back an empty list even if the toast check fails, so a null cache
        // does not leak into later tests.
        try {
            // No position extra is given, and with a null cache the screen must show the error
            // toast instead of failing.
            Robolectric.buildActivity(Content.class, new Intent().putExtra("info_title", "Words")).setup();
            assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        } finally {
            PendingCache.setAppReadings(new ArrayList<>());
        }
    }

    private static Activity careerOptions(String src, String category, String subcategory) {
        return Robolectric.buildActivity(CareerOptionContainer.class, new Intent().putExtra("src", src)
                .putExtra("category", category).putExtra("subcategory", subcategory)).setup().get();
    }

    /** Header, selected tab, then each tab's category/subcategory/src. */
    private static String tabs(Activity container) {
        ViewPager pager = (ViewPager) container.findViewById(R.id.viewpager);
        StringBuilder s = new StringBuilder(text(container, R.id.tvCenterText) + " " + pager.getCurrentItem());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // getItem builds each tab's fragment, and only its argument bundle is read.
            Bundle args = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getArguments();
            s.append(" | ").append(pager.getAdapter().getPageTitle(i)).append(":").append(args.getString("category"))
                    .append("/").append(args.getString("subcategory")).append("/").append(args.getString("src"));
        }
        return s.toString();
    }

    @Test
    public void careerOptionTabsFollowTheirSource() {
        row("app_reading", "id", 1, "category", "career_options", "subcategory", "Engineering", "title", "B.Tech");
        row("app_reading", "id", 2, "category", "career_options", "subcategory", "Medical", "title", "MBBS");
        // The far-future reading sync date keeps the container working from the two stored rows
        // only.
        Backend.prefs().edit().putString("app_reading_sync_date", "2999-01-01 00:00:00").commit();

        // From HomeFragment with no subcategory: the header is "Career Options", every tab's src
        // is COContainer, and the list shows both subcategories' rows.
        Activity home = careerOptions("HomeFragment", "career_options", "");
        assertEquals("Career Options 0 | English:career_options//COContainer | Hindi:career_options_hin//COContainer", tabs(home));
        assertEquals(2, ((ListView) home.findViewById(R.id.lvList)).getCount());

        // From the category list with a subcategory: the header becomes that subcategory, the src
        // becomes FEContainer, and only its one reading is listed.
        Activity fromList = careerOptions("CareerOptionCategoryListActivity", "career_options", "Engineering");
        assertEquals("Engineering 0 | English:career_options/Engineering/FEContainer | Hindi:career_options_hin/Engineering/FEContainer", tabs(fromList));
        assertEquals(1, ((ListView) fromList.findViewById(R.id.lvList)).getCount());

        // A gcm source with the Hindi category selects page 1. The tabs' arguments stay the same
        // as in the matching cases above.
        assertEquals("Career Options 1 | English:career_options//COContainer | Hindi:career_options_hin//COContainer",
                tabs(careerOptions("gcm", "career_options_hin", "")));
        assertEquals("Medical 1 | English:career_options/Medical/FEContainer | Hindi:career_options_hin/Medical/FEContainer",
                tabs(careerOptions("gcm", "career_options_hin", "Medical")));
    }

    @Test
    public void careerCategoryListOpensItsCategory() {
        row("app_reading", "id", 1, "category", "career_options", "subcategory", "Engineering");
        row("app_reading", "id", 2, "category", "career_options_hin", "subcategory", "Engineering");
        row("app_reading", "id", 3, "category", "career_options", "subcategory", "Medical");
        Activity list = Robolectric.buildActivity(CareerOptionCategoryListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lvList);
        // The Hindi Engineering row does not add a third entry, so the list holds two rows.
        assertEquals(2, rows.getCount());
        // Row order is not fixed, so the tap targets whichever position holds "Medical".
        tapRow(rows, rows.getItemAtPosition(0).equals("Medical") ? 0 : 1);
        Intent intent = next();
        assertEquals("CareerOptionContainer", intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        assertEquals("career_options", intent.getStringExtra("category"));
        assertEquals("Medical", intent.getStringExtra("subcategory"));
        // src names the category list, which the container then shows as a subcategory view with
        // FEContainer tabs, as checked above.
        assertEquals("CareerOptionCategoryListActivity", intent.getStringExtra("src"));
    }

    @Test
    public void universityOpensAboutUsAndNotificationTabs() throws Exception {
        // The backend serves reading 7 with a hash and HTML content. The About Us tab must show
        // only its text.
        server = Backend.start("{readings:[{id:7,hash:'637e02a31c5b189bfe3e46094c4757a',content:'<p>Founded 2012</p>'}]}");
        // A stored reading in the CG_ITMUR category becomes that university's notification.
        row("app_reading", "id", 41, "category", "CG_ITMUR", "title", "Admissions open");
        Activity universities = Robolectric.buildActivity(UniversityActivity.class).setup().get();
        RecyclerView list = layOut((RecyclerView) universities.findViewById(R.id.recycler_view));
        // The university list has 20 entries whatever is stored, and its first entry carries the
        // CG_ITMUR category.
        assertEquals(20, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent intent = next();
        assertEquals("CG_ITMUR", intent.getStringExtra("category"));

        // The intent from the list tap is reused to build UniversityContainer, so the category
        // reaches it unchanged.
        final Activity university = Robolectric.buildActivity(UniversityContainer.class, intent).setup().get();
        TabLayout tabs = (TabLayout) university.findViewById(R.id.tablayout);
        assertEquals("About Us", tabs.getTabAt(0).getText().toString());
        assertEquals("Notification", tabs.getTabAt(1).getText().toString());
        // The About Us text is fetched asynchronously, and the paragraph tags are gone by the time
        // it is shown.
        Backend.idleUntil(() -> text(university, R.id.tvAboutUs).equals("Founded 2012"));
        ListView notices = (ListView) university.findViewById(R.id.lvList);
        assertEquals("Admissions open", notices.getItemAtPosition(0));
        tapRow(notices, 0);
        // info_title carries the first university's name, as shown in the university list.
        assertEquals("ITM University Raipur", next().getStringExtra("info_title"));
    }

    @Test
    public void postListOpensThePostView() {
        row("post", "post_id", 3, "title", "Older", "tag", "Physics", "post_type", "general");
        row("post", "post_id", 8, "title", "", "description", "Newest text", "tag", "Jobs", "post_type", "job",
                "community_id", "12", "grp_hash_tag", "#jobs");
        Activity posts = Robolectric.buildActivity(PostListActivity.class).setup().get();
        ListView rows = (ListView) posts.findViewById(R.id.lvList);
        // Post 8 comes first ahead of post 3. With its title empty, the row title falls back to
        // the description text.
        assertEquals(2, rows.getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Newest text", ((TextView) first.findViewById(R.id.tvRowTitle)).getText().toString());

        tapRow(rows, 0);
        Intent view = next();
        assertEquals("PostViewActivity", view.getComponent().getClassName().replaceAll(".*\\.", ""));
        // All six extras are joined with spaces and compared at once. grp_hash_tag arrives as
        // community_hash_tag, and src names the list.
        assertEquals("8 job Jobs 12 #jobs PostListActivity", view.getStringExtra("post_id") + " " + view.getStringExtra("post_type")
                + " " + view.getStringExtra("tag") + " " + view.getStringExtra("community_id") + " "
                + view.getStringExtra("community_hash_tag") + " " + view.getStringExtra("src"));
    }

    @Test
    public void postListSyncsPostsWhenDueAndListsThem() throws Exception {
        server = Backend.start("{users:[{user_id:'7'}],posts:[{sync_id:7,post_id:201,community_id:'1',"
                + "title:'From the server',user_id:'8',post_type:'post',status:'publish'}]}");
        // A sync date in the past makes the post sync due when the list opens.
        Backend.prefs().edit().putString("post_sync_date", "2000-01-01 00:00:00").commit();
        ActivityController<PostListActivity> posts = Robolectric.buildActivity(PostListActivity.class).setup();
        // The stored sync date changes only once the sync has finished, so waiting for it to
        // change waits for the posts to be stored.
        Backend.idleUntil(() -> !Backend.prefs().getString("post_sync_date", "").startsWith("2000"));
        // Pausing and resuming lets the screen read its list again after the synced post is
        // stored.
        ListView rows = (ListView) posts.pause().resume().get().findViewById(R.id.lvList);
        // Rows are maps keyed by column name, so the title is read by key.
        assertEquals("From the server", ((Map<?, ?>) rows.getItemAtPosition(0)).get("title"));
    }

    @Test
    public void scholarshipListsExam100023TestsAndRefusesARetake() {
        // A far-future test sync date keeps the list to the three stored tests.
        Backend.prefs().edit().putString("test_sync_date", "2999-01-01 00:00:00").commit();
        // add_date is written in the same pattern the stored rows use, so both tests count as
        // added today.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).format(new java.util.Date());
        // Only the two exam 100023 tests are listed, so the list has two children. Test 3 belongs
        // to another exam and is left out.
        row("test", "test_id", 1, "exam_id", 100023, "test_name", "Taken", "test_desc", "Ch 1", "add_date", today, "attempt_status", 1);
        row("test", "test_id", 2, "exam_id", 100023, "test_name", "Open", "test_desc", "Ch 2", "add_date", today, "attempt_status", 0);
        row("test", "test_id", 3, "exam_id", 1, "test_name", "Other exam", "add_date", today);
        Activity scholarship = Robolectric.buildActivity(ScholarshipContainer.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView tests = layOut((RecyclerView) scholarship.findViewById(R.id.recycler_view));
        assertEquals(2, tests.getChildCount());

        for (int i = 0; i < 2; i++) {
            View row = tests.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.testname)).getText().toString();
            row.findViewById(R.id.rltestItem).performClick();
            Intent intent = next();
            // The attempted test starts nothing and shows the already-taken toast. The open one
            // starts a screen with src "Scholarship" and the exam id.
            if (name.equals("Taken")) {
                assertNull(intent);
                assertEquals("You have already taken this test", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals("Scholarship 100023", intent.getStringExtra("src") + " " + intent.getStringExtra("exam_id"));
            }
        }
    }
}
