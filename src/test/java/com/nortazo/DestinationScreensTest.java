/*
 * Builds AppExpiredActivity and ResultActivity straight from hand-made intents, with no server,
 * and checks each label and list row against the extras and cached comments it gave. text reads a
 * TextView's current text by id.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortazo.model.ResultComment;
import com.nortazo.network.PendingCache;
import com.nortazo.newlifeclasses.R;
import com.nortazo.tab.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DestinationScreensTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void appExpiredScreenShowsTitleAndDesc() {
        Intent intent = new Intent().putExtra("title", "Subscription over").putExtra("desc", "Renew at the institute.");
        Activity activity = Robolectric.buildActivity(AppExpiredActivity.class, intent).setup().get();
        // The title and desc extras appear exactly as passed, with no prefix added.
        assertEquals("Subscription over", text(activity, R.id.expired_title));
        assertEquals("Renew at the institute.", text(activity, R.id.expired_desc));
    }

    @Test
    public void resultShowsExtrasAndStoredComments() {
        List<ResultComment> comments = new ArrayList<>();
        // Gson builds each comment from JSON that holds only the comment key.
        comments.add(new Gson().fromJson("{'comment':'Revise algebra'}", ResultComment.class));
        comments.add(new Gson().fromJson("{'comment':'Good speed'}", ResultComment.class));
        // The cache is filled before the activity is built, since ResultActivity reads
        // PendingCache once, in onCreate.
        PendingCache.setComments(comments);
        // The extras go in as Strings, because ResultActivity reads them with getStringExtra.
        Intent intent = new Intent().putExtra("tot_ques", "20").putExtra("tot_time", "30")
                .putExtra("tot_correct", "12").putExtra("tot_wrong", "5");
        Activity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertEquals("Total Questions: 20", text(activity, R.id.result_questions));
        assertEquals("Total Time: 30 Minutes", text(activity, R.id.result_time));
        assertEquals("Correct: 12", text(activity, R.id.result_correct));
        assertEquals("Wrong: 5", text(activity, R.id.result_wrong));
        ListView list = activity.findViewById(R.id.result_comments);
        // Rows keep the order in which the comments were cached.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Revise algebra", list.getAdapter().getItem(0));
        assertEquals("Good speed", list.getAdapter().getItem(1));
    }
}
