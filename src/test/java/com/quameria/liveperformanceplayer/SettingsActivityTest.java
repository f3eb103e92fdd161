/*
 * Tests the Settings screen, opened from a fresh start screen, by reading the "SECURE" shared
 * preferences that the settings store uses. Save writes the chosen fade length and tie option and
 * closes the screen, and reopening shows them again. Cancel closes the screen without writing.
 * Clear empties the "recent" set at once, before any Save.
 */
package com.quameria.liveperformanceplayer;

import static com.quameria.liveperformanceplayer.MainActivityTest.launcherIntent;
import static com.quameria.liveperformanceplayer.MainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Job 7: the Settings screen, opened from the start screen's Settings button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SharedPreferences secure() {
        // The same preferences file and mode the settings store reads, so the tests can check and
        // seed what the screen saves and loads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SECURE", Context.MODE_PRIVATE);
    }

    private static SettingsActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent(null)).setup().get();
        main.findViewById(R.id.btnSettings).performClick();
        // Unlike Load Tracks, Settings leaves the start screen open.
        assertFalse(main.isFinishing());
        SettingsActivity settings = next(main, SettingsActivity.class);
        // Idles the main looper so posted work, such as the spinner's selection callback, runs
        // before the test reads or changes views.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static void chooseFiveAndTieFade(SettingsActivity settings) {
        ((Spinner) settings.findViewById(R.id.spFadeOut)).setSelection(4);
        // Position 4 is the entry saved as 5 seconds, as the assertions below show. Idling
        // delivers the selection before the checkbox is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.chkFadeTie).performClick();
    }

    @Test
    public void saveStoresTheChosenValuesAndAReopenShowsThem() {
        SettingsActivity settings = openSettings();
        chooseFiveAndTieFade(settings);
        settings.findViewById(R.id.btnSave).performClick();
        assertTrue(settings.isFinishing());
        // Save stores the fade length under "fadeoutseconds" and the tie choice under
        // "fadeouttie".
        assertEquals(5, secure().getInt("fadeoutseconds", 0));
        assertTrue(secure().getBoolean("fadeouttie", false));

        settings = openSettings();
        assertEquals("5", ((Spinner) settings.findViewById(R.id.spFadeOut)).getSelectedItem());
        assertTrue(((CheckBox) settings.findViewById(R.id.chkFadeTie)).isChecked());
    }

    @Test
    public void cancelLeavesTheStoredValuesAndAStoredZeroShowsOne() {
        // A stored fade of zero is below the lowest entry, and the screen shows it as "1".
        secure().edit().putInt("fadeoutseconds", 0).commit();
        SettingsActivity settings = openSettings();
        assertEquals("1", ((Spinner) settings.findViewById(R.id.spFadeOut)).getSelectedItem());
        chooseFiveAndTieFade(settings);
        settings.findViewById(R.id.btnCancel).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(0, secure().getInt("fadeoutseconds", -1));
        // Cancel writes nothing: the stored zero stays, and no "fadeouttie" key is created.
        assertFalse(secure().contains("fadeouttie"));
    }

    @Test
    public void clearEmptiesTheRecentPlayListsAtOnceAndTheMenuItemIsConsumed() {
        secure().edit().putStringSet("recent", new HashSet<String>(Arrays.asList("Gig", "Rehearsal"))).commit();
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.btnResetRecently).performClick();
        // The set is emptied as soon as Clear is pressed, with no Save needed.
        assertTrue(secure().getStringSet("recent", null).isEmpty());
        // The handler returns true for action_settings, which marks the item consumed, and the
        // screen stays open.
        assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
        assertFalse(settings.isFinishing());
    }
}
