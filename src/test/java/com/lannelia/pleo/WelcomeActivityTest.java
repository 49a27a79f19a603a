/*
 * Builds WelcomeActivity with Robolectric and checks its intro pager, its language popup and its
 * choice of where to go at start. Each test begins with fresh preferences, read and written
 * through Utils' static helpers, so the first-launch flag is set and no language is stored until a
 * test changes them. Leaving the screen is checked from the intent it starts next and from
 * isFinishing().
 */
package com.lannelia.pleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannelia.pleo.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private WelcomeActivity start() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /**
     * The dots are TextViews in layoutDots, so a dot's state shows as its text colour.
     */
    private static int dotColor(WelcomeActivity activity, int dot) {
        LinearLayout dots = activity.findViewById(R.id.layoutDots);
        return ((TextView) dots.getChildAt(dot)).getCurrentTextColor();
    }

    @Test
    public void nextWalksThePagesThenDoneOpensTheMainScreen() {
        WelcomeActivity activity = start();
        Button next = activity.findViewById(R.id.btnStart);
        Button skip = activity.findViewById(R.id.btnSkip);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        int[] active = activity.getResources().getIntArray(R.array.array_dot_active);

        // There are four pages, 0 to 3. Each click moves one page on and gives that page's dot the
        // colour at the same index of array_dot_active; idling runs what the click posted to the
        // main looper.
        for (int page = 1; page < 4; page++) {
            next.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(active[page], dotColor(activity, page));
        }
        assertEquals(activity.getString(R.string.done), next.getText().toString());
        assertEquals(View.GONE, skip.getVisibility());
        // The flag stays set through the last page and is cleared only by the click on done below.
        assertTrue(Utils.isFirstTimeLaunch(activity));

        next.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(Utils.isFirstTimeLaunch(activity));
    }

    @Test
    public void pickingALanguageStoresItAndRestartsTheScreen() {
        WelcomeActivity activity = start();
        activity.findViewById(R.id.layoutLanguage).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(4, list.getAdapter().getCount());
        // Item 2 of the four is es, as the check below shows; the clicked view is passed as null
        // and the id as 0.
        list.performItemClick(null, 2, 0);

        assertEquals("es", Utils.getLanguage());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        // A new instance built from the restart intent reads the stored language when it is
        // created, so its next button is in Spanish.
        WelcomeActivity restarted = Robolectric.buildActivity(WelcomeActivity.class, restart).setup().get();
        assertEquals("SIGUIENTE", ((Button) restarted.findViewById(R.id.btnStart)).getText().toString());
        assertEquals("es", Utils.getLanguage());
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicDeviceStoresArAndReversesTheDots() {
        WelcomeActivity activity = start();
        // With the device locale set to Arabic and no stored language, the screen stores ar
        // itself.
        assertEquals("ar", Utils.getLanguage());
        int[] active = activity.getResources().getIntArray(R.array.array_dot_active);
        // On page 0 the active colour sits on dot 3, the last one, so the dots run right to left.
        assertEquals(active[0], dotColor(activity, 3));
    }

    @Test
    public void returningUserWithALanguageGoesStraightToTheMainScreen() {
        // Marks the first launch as done; this call accepts a null context.
        Utils.setFirstTimeLaunch(null, false);
        Utils.setStringPreference("pleoLanguage", "fr");
        // Only create() runs, because the activity already finishes and starts MainActivity during
        // creation once the flag is cleared and a language is stored.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
