/*
 * Runs Content and UserProfile against the local test server, signed in as user 7, and checks what
 * they show once the replies arrive. setUp serves one reading and two users, and tearDown stops
 * the server after each test. Each test waits on the screen's text through idleUntil, since the
 * data comes asynchronously.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortazo.backend.BackendServer;
import com.nortazo.newlifeclasses.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class ContentAndProfileTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // User 7's last_name and headline hold the string 'null', and user 8 has an empty
        // organization and location; together they exercise how missing parts are shown.
        server = Backend.start("{readings:[{id:5,hash:'h5',content:'<p>Revise daily</p>'}],users:["
                + "{user_id:'7',first_name:'Asha',last_name:'null',headline:'null',organization:'ABC',location:'Raipur'},"
                + "{user_id:'8',first_name:'Ravi',last_name:'Sahu',headline:'Faculty',organization:'',location:''}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent content(String id) {
        return new Intent().putExtra("info_title", "Notes").putExtra("id", id);
    }

    @Test
    public void contentShowsTheFetchedItemAndToastsAnUnknownOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Content.class, content("5")).setup().get();
        final TextView text = activity.findViewById(R.id.tvContent);
        Backend.idleUntil(() -> text.getText().length() > 0);
        assertEquals("Revise daily", text.getText().toString());

        // Id 6 is not among the readings, so the screen reports that there is no data with a
        // toast.
        Robolectric.buildActivity(Content.class, content("6")).setup();
        Backend.idleUntil(() -> "No data available".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Activity profile(String userId) throws Exception {
        final Activity activity = Robolectric.buildActivity(UserProfile.class,
                new Intent().putExtra("user_id", userId)).setup().get();
        Backend.idleUntil(() -> ((TextView) activity.findViewById(R.id.username)).getText().length() > 0);
        return activity;
    }

    @Test
    public void ownProfileIsEditableAndAnotherIsNot() throws Exception {
        Activity own = profile("7");
        // User 7 is the signed-in user. The 'null' last name leaves only the space after the first
        // name. The 'null' headline drops out, so organization and location are joined by a comma.
        // The edit icon shows.
        assertEquals("Asha ", ((TextView) own.findViewById(R.id.username)).getText().toString());
        assertEquals("ABC, Raipur", ((TextView) own.findViewById(R.id.userinfo)).getText().toString());
        assertEquals(View.VISIBLE, own.findViewById(R.id.ivEditProfile).getVisibility());

        Activity other = profile("8");
        assertEquals("Ravi Sahu", ((TextView) other.findViewById(R.id.username)).getText().toString());
        // For user 8, the empty organization and location leave only the headline, and, not being
        // the signed-in user, this profile gets no visible edit icon.
        assertEquals("Faculty", ((TextView) other.findViewById(R.id.userinfo)).getText().toString());
        assertNotEquals(View.VISIBLE, other.findViewById(R.id.ivEditProfile).getVisibility());
    }
}
