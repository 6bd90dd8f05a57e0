/*
 * Checks that a configuration fetched on one launch of HomeActivity is stored and acted on at the
 * next launch. startTwice serves one user and the given config fields from the local test server,
 * launches once to fetch, then launches again. The assertions read the preferences, the
 * AppDatabase and the activity that the second launch starts.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nortazo.backend.BackendServer;
import com.nortazo.db.AppDatabase;
import com.nortazo.newlifeclasses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppConfigurationTest {

    /** First start: fetches the configuration and saves it; answers the second start. */
    private static Activity startTwice(String config) throws Exception {
        BackendServer server = Backend.start("{users:[{user_id:'7',account_status:'1'}],config:{exams:[{id:1,title:'JEE'}],"
                + "home_items:[{id:225,title:'Exams',purchased:1},{id:227,title:'Careers',purchased:0}],inst_name:'Bright Path'," + config + "}}");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits until app_version reads 52, which the test takes as the sign that the first launch
        // has saved the configuration.
        Backend.idleUntil(() -> Backend.prefs().getInt("app_version", 0) == 52);
        // The server is stopped before the second launch, so that launch can only use what the
        // first one saved.
        server.stop();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void savedConfigurationShowsTheBannerAndExpiresTheApp() throws Exception {
        Activity home = startTwice("force_update:1,app_update:true,app_expiry_date:'2020-01-31',"
                + "app_expiry_title:'Expired',app_expiry_description:'Renew'");
        // inst_name is saved under user_inst_name, and the user's account_status under
        // account_status.
        assertEquals("Bright Path", Backend.prefs().getString("user_inst_name", ""));
        assertEquals("1", Backend.prefs().getString("account_status", ""));
        AppDatabase.getInstance().open();
        assertEquals("Exams", AppDatabase.getInstance().getHomeItems().get(0).getTitle());
        // Only the stored configuration marks a home item purchased; one not stored is not.
        assertTrue(AppDatabase.getInstance().isPurchased("225"));
        assertFalse(AppDatabase.getInstance().isPurchased("227"));
        assertFalse(AppDatabase.getInstance().isPurchased("231"));
        AppDatabase.getInstance().close();

        // With app_update true, the banner shows. The past expiry date sends the app to
        // AppExpiredActivity with the description as desc and finishes home, even though
        // force_update is 1.
        assertEquals(View.VISIBLE, home.findViewById(R.id.notificationText).getVisibility());
        Intent expired = shadowOf(home).getNextStartedActivity();
        assertEquals(AppExpiredActivity.class.getName(), expired.getComponent().getClassName());
        assertEquals("Renew", expired.getStringExtra("desc"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void forcedUpdateOpensTheUpdateScreenOnTheNextStart() throws Exception {
        // With force_update 0 and an empty expiry date, the second launch opens Update and
        // finishes home.
        Activity home = startTwice("force_update:0,app_update:false,app_expiry_date:''");
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(Update.class.getName(), update.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
