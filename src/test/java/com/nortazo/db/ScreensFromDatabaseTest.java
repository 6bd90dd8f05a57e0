/*
 * Robolectric tests that seed rows with DbFixture.row, build a screen and read what it shows.
 * RecyclerViews are laid out by hand at 1080x5000 so every row becomes a child, and a chosen text
 * view is read from each row in screen order. The exam-container tests build ExamContainer with
 * the extras from examIntent. The tap test checks both the next started activity and the
 * exam_access row the tap wrote.
 */
package com.nortazo.db;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortazo.CareerQueryInstListActivity;
import com.nortazo.ExamActivity;
import com.nortazo.ExamContainer;
import com.nortazo.TargetSyncActivity;
import com.nortazo.newlifeclasses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.nortazo.db.DbFixture.count;
import static com.nortazo.db.DbFixture.daysAgo;
import static com.nortazo.db.DbFixture.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Screens that show what the database holds. */
@RunWith(RobolectricTestRunner.class)
public class ScreensFromDatabaseTest {

    @Test
    public void examListShowsStoredExamsWithoutScholarship() {
        // The title the exam screen shows at center_text2 is expected to be this home_item's
        // title.
        row("home_item", "id", 225, "title", "Exams and tests", "purchased", 0);
        row("exam", "id", 1, "title", "Physics");
        row("exam", "id", 2, "title", "Chemistry");
        // Exam 100023 must be left out, so only Physics and Chemistry show, in the order they were
        // inserted.
        row("exam", "id", 100023, "title", "Scholarship");

        Activity exams = Robolectric.buildActivity(ExamActivity.class).setup().get();

        assertEquals("Exams and tests", ((TextView) exams.findViewById(R.id.center_text2)).getText().toString());
        assertEquals("[Physics, Chemistry]", texts((RecyclerView) exams.findViewById(R.id.recycler_view), R.id.tvTitle).toString());
    }

    @Test
    public void examTapWithOnlyPushedTestsOpensSyncAndRecordsAccess() {
        row("exam", "id", 1, "title", "Physics");
        // This test, with test_id 0, is exam 1's only test. With just that stored, the tap must
        // lead to TargetSyncActivity.
        row("test", "test_id", 0, "exam_id", 1, "test_name", "Pushed", "add_date", daysAgo(0));
        row("app_reading", "id", 5, "exam_id", "1", "subcategory", "article", "hash", "h1");

        Activity exams = Robolectric.buildActivity(ExamActivity.class).setup().get();
        // layOut gives the list a 1080x5000 size so that the first row is certainly a child before
        // it is clicked.
        layOut((RecyclerView) exams.findViewById(R.id.recycler_view)).getChildAt(0).performClick();

        assertEquals(TargetSyncActivity.class.getName(), shadowOf(exams).getNextStartedActivity().getComponent().getClassName());
        // The tap must also leave exactly one exam_access row for exam '1'.
        assertEquals(1, count("exam_access", "exam_id = '1'"));
    }

    @Test
    public void examContainerTabsFollowStoredCounts() {
        row("exam", "id", 1, "title", "Physics");
        // Exam 1 has an article and a faq reading. Reading 23 belongs to exam 2, so it must not
        // affect exam 1's tabs.
        row("app_reading", "id", 21, "exam_id", "1", "subcategory", "article", "title", "Vectors");
        row("app_reading", "id", 22, "exam_id", "1", "subcategory", "faq", "title", "Units");
        row("app_reading", "id", 23, "exam_id", "2", "subcategory", "notification", "title", "Dates");

        Activity container = Robolectric.buildActivity(ExamContainer.class, examIntent("1")).setup().get();

        assertEquals("Physics", ((TextView) container.findViewById(R.id.tvCenterText)).getText().toString());
        TabLayout tabs = (TabLayout) container.findViewById(R.id.tablayout);
        // Three tabs for exam 1, the third titled faqs.
        assertEquals(3, tabs.getTabCount());
        assertEquals("faqs", tabs.getTabAt(2).getText().toString());

        // A second exam screen above it leaves the first one's tabs as they were.
        Robolectric.buildActivity(ExamContainer.class, examIntent("2")).setup();
        // The first screen's own adapter is read after an exam 2 screen, with no faq reading, was
        // built. It must still report 3 pages with faqs at index 2.
        PagerAdapter first = ((ViewPager) container.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(3, first.getCount());
        assertEquals("faqs", first.getPageTitle(2).toString());
    }

    @Test
    public void mockTestListShowsRecentByDateThenOlder() {
        row("exam", "id", 1, "title", "Physics");
        row("test", "test_id", 1, "exam_id", 1, "test_name", "Old", "add_date", daysAgo(20), "seq", 1, "test_desc", "");
        row("test", "test_id", 2, "exam_id", 1, "test_name", "Three days", "add_date", daysAgo(3), "seq", 2, "test_desc", "");
        row("test", "test_id", 3, "exam_id", 1, "test_name", "Today", "add_date", daysAgo(0), "seq", 3, "test_desc", "");
        // Test 4 belongs to exam 2, so it must not show among exam 1's tests.
        row("test", "test_id", 4, "exam_id", 2, "test_name", "Other exam", "add_date", daysAgo(0), "seq", 4, "test_desc", "");

        Activity container = Robolectric.buildActivity(ExamContainer.class, examIntent("1")).setup().get();
        // Runs main-looper work still queued after setup before the list is read.
        shadowOf(getMainLooper()).idle();

        RecyclerView list = (RecyclerView) container.findViewById(R.id.recycler_view);
        // Newest first for the recent tests, then the 20-day-old test last.
        assertEquals("[Today, Three days, Old]", texts(list, R.id.testname).toString());
    }

    @Test
    public void careerQueryListShowsTagsWithResponseCounts() {
        // Two rows share the tag Physics desk and one has Biology desk, so the list shows two tags
        // with 2 and 1 responses.
        row("career", "id", 1, "tag", "Physics desk", "comment", "a");
        row("career", "id", 2, "tag", "Physics desk", "comment", "b");
        row("career", "id", 3, "tag", "Biology desk", "comment", "c");

        Activity list = Robolectric.buildActivity(CareerQueryInstListActivity.class).setup().get();
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view);

        List<String> rows = texts(recycler, R.id.tvInstName);
        List<String> counts = texts(recycler, R.id.tvCommentCount);
        // Each count is looked up by its tag's row index, so the check does not depend on the
        // order of the tags. The word stays "comment" even for 2.
        assertEquals("2 comment", counts.get(rows.indexOf("Physics desk")));
        assertEquals("1 comment", counts.get(rows.indexOf("Biology desk")));
    }

    private static Intent examIntent(String examId) {
        // Only exam_id has a value; type, subcategory and src are empty strings, so none of these
        // extras is missing.
        return new Intent().putExtra("exam_id", examId).putExtra("type", "").putExtra("subcategory", "").putExtra("src", "");
    }

    /**
     * The same fixed size as ScreenFixture.layOut: tall enough that these short lists fit and
     * every row is attached as a child.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The text of the view with this id in each row, top to bottom. */
    private static List<String> texts(RecyclerView list, int id) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is taken as a row ViewGroup and searched for the id. A row without that
            // view throws a NullPointerException.
            texts.add(((TextView) ((ViewGroup) list.getChildAt(i)).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
