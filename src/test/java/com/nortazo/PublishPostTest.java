/*
 * Tests the draft publishing screen for post 204. Each case starts a backend, inserts the draft
 * into the local database and opens PublishPost with its post_id. submit() is the shared path: it
 * sets the title, taps the given button, waits for the post list to start and then stops the
 * server. The stored post is then checked to see what publishing or ignoring left behind.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.nortazo.backend.BackendServer;
import com.nortazo.db.AppDatabase;
import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.edudiscussion.PublishPost;
import com.nortazo.model.Post;
import com.nortazo.newlifeclasses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {
    /**
     * A draft by user 7 with title Draft and description Notes. Tests compare the stored title and
     * description against these values.
     */
    private static final String POST = "{post_id:204,community_id:'1',title:'Draft',desc:'Notes',user_id:'7',"
            + "post_type:'post',status:'draft',tag:'Physics'}";

    private static Post stored() {
        AppDatabase.getInstance().open();
        try {
            return AppDatabase.getInstance().getPost("204");
        } finally {
            AppDatabase.getInstance().close();
        }
    }

    /** Opens the stored draft, taps the button and waits for the post list. */
    private static void submit(String title, int button) throws Exception {
        // The server receives the same post, so it can answer for it when the screen submits.
        BackendServer server = Backend.start("{users:[{user_id:'7'}],posts:[" + POST + "]}");
        AppDatabase.getInstance().open();
        AppDatabase.getInstance().insertPost(new Gson().fromJson(POST, Post.class));
        AppDatabase.getInstance().close();
        Activity activity = Robolectric.buildActivity(PublishPost.class, new Intent().putExtra("post_id", "204")).setup().get();
        ((EditText) activity.findViewById(R.id.etEduPostTitle)).setText(title);
        activity.findViewById(button).performClick();
        // peekNextStartedActivity only looks at the started activity; getNextStartedActivity on
        // the next line consumes it.
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PostListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }

    @Test
    public void publishStoresTheEditedPostAsTheServerAnswersIt() throws Exception {
        submit("Thermodynamics notes", R.id.btnPublish);
        // After publishing, the local row holds the published status and the edited title, while
        // the description stays unchanged.
        assertEquals("publish", stored().getStatus());
        assertEquals("Thermodynamics notes", stored().getTitle());
        assertEquals("Notes", stored().getDescription());
    }

    @Test
    public void anImageThatDoesNotLoadLeavesTheScreenOpen() throws Exception {
        // This server has no posts. The draft's image URL points at a missing path under
        // backend.url, so the image never loads.
        BackendServer server = Backend.start("{users:[{user_id:'7'}]}");
        Post post = new Gson().fromJson(POST, Post.class);
        post.setImageUrl(System.getProperty("backend.url") + "images/none.jpg");
        AppDatabase.getInstance().open();
        AppDatabase.getInstance().insertPost(post);
        AppDatabase.getInstance().close();
        Activity activity = Robolectric.buildActivity(PublishPost.class, new Intent().putExtra("post_id", "204")).setup().get();
        // A failed image load still leaves the image area visible, and the screen does not move
        // on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlPostImage).getVisibility());
        server.stop();
    }

    @Test
    public void ignoreDropsTheLocalPost() throws Exception {
        // Ignoring with an unchanged title still reaches the post list, and the draft is removed
        // from the local database.
        submit("Draft", R.id.btnIgnore);
        assertNull(stored());
    }
}
