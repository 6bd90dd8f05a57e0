/*
 * Checks the app's start-up wiring under Robolectric. The application class is MyApplication, the
 * database opens, and the package's launcher intent points at HomeActivity. Launching HomeActivity
 * with that intent leaves a live activity that has a toolbar view and a support action bar.
 */
package com.nortazo;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.nortazo.db.AppDatabase;
import com.nortazo.newlifeclasses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityStartsWithTheApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(AppDatabase.getInstance().open());
        AppDatabase.getInstance().close();

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        // The activity is built with the launch intent rather than an empty one, so onCreate sees
        // the launcher's main action and category.
        AppCompatActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        assertFalse(home.isFinishing());
        assertNotNull(home.findViewById(R.id.toolbar));
        assertNotNull(home.getSupportActionBar());
    }
}
