/*
 * Robolectric checks of a first start. Launching the launcher intent lands on WelcomeActivity's
 * first page with language "en", the prebuilt database copied and readable through Sugar, the open
 * counter at 1 and no other activity started; DataBaseHelper copies the database again after it is
 * deleted.
 */
package com.lannelia.pleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.lannelia.pleo.Database.DataBaseHelper;
import com.lannelia.pleo.Models.Video;
import com.lannelia.pleo.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheFirstWelcomePage() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lannelia.pleo");
        // setup() runs create, start and resume, so start-up work is done before the asserts.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(activity.getString(R.string.next), ((Button) activity.findViewById(R.id.btnStart)).getText().toString());
        assertEquals("en", Utils.getLanguage());
        // The prebuilt database was copied at start and Sugar reads it.
        assertEquals(3, Video.listAll(Video.class).size());
        assertEquals(1, Utils.getIntPreference("openAppCounter"));
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void theHelperReadsTheDatabaseThatItCopiedOnAFirstStart() {
        Context app = RuntimeEnvironment.getApplication();
        // With the file gone, initializeDatabase has to copy it from the assets again.
        app.deleteDatabase("pleo.db");
        DataBaseHelper helper = new DataBaseHelper(app);
        helper.initializeDatabase();
        assertEquals(3, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "VIDEO"));
    }
}
