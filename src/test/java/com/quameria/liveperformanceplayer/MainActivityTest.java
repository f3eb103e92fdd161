/*
 * Tests the start screen and holds the helpers the other screen tests import. launcherIntent
 * starts the app the way the launcher does, playList builds songs that differ only in name and
 * path, and next builds whichever activity a screen started, using that screen's own intent. rows
 * reads a list's items as strings, so playlists can be compared as text.
 */
package com.quameria.liveperformanceplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Jobs 1 and 6: the start through the launcher intent, Load Tracks, and Cancel on the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The manifest's launcher intent, with the playlist under "playlist" when one is given. */
    static Intent launcherIntent(ArrayList<clsSong> playList) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage resolves the manifest's launcher activity, so a wrong launcher
        // entry fails these tests. With a null playList no extra is added, and MainActivity takes
        // its empty-list branch.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (playList != null) intent.putParcelableArrayListExtra("playlist", playList);
        return intent;
    }

    static ArrayList<clsSong> playList(String... names) {
        ArrayList<clsSong> list = new ArrayList<clsSong>();
        for (String name : names) {
            // Album, artist, ids and the "100" field are shared by every song; only the name and
            // the "/music/" path vary.
            list.add(new clsSong(name, 1, "/music/" + name, "Album", 1, "Artist", 1, "100", true));
        }
        return list;
    }

    /** Starts the next activity that the given one started, which must be cls, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next intent the shadow recorded for from. The component check fails fast on a
        // wrong screen before anything is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs the full start, so the new screen's views are filled when returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static ArrayList<String> rows(ListView list) {
        ArrayList<String> rows = new ArrayList<String>();
        // For MainActivity's ArrayAdapter<String> each item is the song name, so the result reads
        // as the playlist's names in order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    @Test
    public void startListsTheHandedPlaylistAndLoadTracksHandsItOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent(playList("Intro.mp3", "Outro.mp3"))).setup().get();
        assertEquals("[Intro.mp3, Outro.mp3]", rows((ListView) main.findViewById(R.id.lvPlayList)).toString());

        main.findViewById(R.id.btnLoadTracks).performClick();
        // Load Tracks calls finish() on the start screen after starting the next one.
        assertTrue(main.isFinishing());
        Intent handedOn = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadTracksActivity.class.getName(), handedOn.getComponent().getClassName());
        ArrayList<clsSong> passed = handedOn.getParcelableArrayListExtra("playlist");
        assertEquals("Intro.mp3", passed.get(0).get_songName());
        // The whole playlist is handed on under "playlist", in order.
        assertEquals(2, passed.size());
    }

    @Test
    public void startWithoutPlaylistIsEmptyAndCancelReturnsPlaylistUnchanged() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent(null)).setup().get();
        // Launched with no extra, the start screen shows an empty list rather than failing.
        assertEquals(0, ((ListView) main.findViewById(R.id.lvPlayList)).getAdapter().getCount());

        main = Robolectric.buildActivity(MainActivity.class, launcherIntent(playList("Intro.mp3"))).setup().get();
        main.findViewById(R.id.btnLoadTracks).performClick();
        LoadTracksActivity load = next(main, LoadTracksActivity.class);
        load.findViewById(R.id.btnCancel).performClick();
        assertTrue(load.isFinishing());
        // Cancel finishes the track screen and starts a new MainActivity carrying the playlist it
        // was given, unchanged.
        MainActivity back = next(load, MainActivity.class);
        assertEquals("[Intro.mp3]", rows((ListView) back.findViewById(R.id.lvPlayList)).toString());
    }
}
