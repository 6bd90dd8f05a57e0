/*
 * Runs TestListFragment against a backend through three taps on one row view, in order. First the
 * fragment syncs exam 99999's tests, lists the stored one as attempted, and opens ResultActivity
 * with the result fetched for it. Next the server is stopped and a tap shows the error message.
 * Last a restarted server returns no result, and the fragment is removed before the reply is
 * handled.
 */
package com.nortazo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortazo.backend.BackendServer;
import com.nortazo.network.PendingCache;
import com.nortazo.newlifeclasses.R;
import com.nortazo.tab.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MockTestResultTest {

    @Test
    public void syncedAttemptedTestOpensItsResultAndAFailedRequestToasts() throws Exception {
        // The reply holds one test with sync id 3 for exam 99999, and one result for user 7 with
        // 21 correct, 6 wrong and one comment.
        BackendServer server = Backend.start("{users:[{user_id:'7'}],tests:[{sync_id:3,test_id:11,exam_id:99999,"
                + "test_name:'Physics 1',test_desc:'Motion',test_status:1,days_ago:1,total_ques:30,total_time:45}],"
                + "results:[{user_id:'7',test_id:11,total_correct:'21',total_wrong:'6',comments:[{comment:'Good'}]}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestListFragment fragment = new TestListFragment();
        Bundle args = new Bundle();
        args.putString("exam_id", "99999");
        args.putString("src", "ExamContainer");
        fragment.setArguments(args);
        // commitNow adds the fragment at once, so its view and list exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Exam 99999 syncs at once; the stored test is listed as attempted.
        final RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null);
        // The highest sync id in the reply, 3, is stored as max_test_sync_id.
        assertEquals(3L, Backend.prefs().getLong("max_test_sync_id", 0));
        View row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rltestItem);

        row.performClick();
        Backend.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent result = shadowOf(host).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // Counts reach ResultActivity as strings: 21 from total_correct and 30 from the test's
        // total_ques. The result's comment is left in PendingCache.
        assertEquals("21", result.getStringExtra("tot_correct"));
        assertEquals("30", result.getStringExtra("tot_ques"));
        assertEquals("Good", PendingCache.getComments().get(0).getComment());

        // With the server stopped, the same tap's request fails and the error_msg string is
        // toasted.
        server.stop();
        row.performClick();
        final String error = RuntimeEnvironment.getApplication().getString(R.string.error_msg);
        Backend.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        // A reply of "no result" that arrives once the list has closed is dropped quietly.
        server = Backend.start("{users:[{user_id:'7'}]}");
        row.performClick();
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        // Waits for the reply to reach the main looper, then runs it.
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms while the main looper has nothing queued, for at most 10 seconds, then
        // runs the reply. If no reply arrives in time the loop ends and the toast check fails.
        while (shadowOf(getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
        // The late reply still ends in the already-taken toast, and handling it after removal must
        // not throw.
        assertEquals("You have already taken this test", ShadowToast.getTextOfLatestToast());
        server.stop();
    }
}
