/*
 * Tests the track-loading screen end to end through Robolectric. Each test puts rows in the media
 * store with song, starts the start screen with a playlist, presses Load Tracks and builds the
 * screen that click started. It then reads the list rows back as text or taps them. The Songs view
 * loads off the main thread behind a "Please Wait!!" dialog, so chooseSongs and the semaphore test
 * wait on that load in two different ways. Added songs come back on a new MainActivity, which next
 * builds from the intent the screen started.
 */
package com.quameria.liveperformanceplayer;

import static com.quameria.liveperformanceplayer.MainActivityTest.launcherIntent;
import static com.quameria.liveperformanceplayer.MainActivityTest.next;
import static com.quameria.liveperformanceplayer.MainActivityTest.playList;
import static com.quameria.liveperformanceplayer.MainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * Jobs 2 to 5, from the start screen, on the media store that Robolectric serves under "media".
 * That store gives every row a file path of its own and refuses one from the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadTracksActivityTest {

    /**
     * Inserts one music row into the external audio table and returns its content URI. Duration is
     * fixed at 1000, is_music is 1 and artist_id reuses the album id, so each album here has one
     * artist.
     */
    private static Uri song(String name, String album, int albumId, String artist) {
        ContentValues row = new ContentValues();
        row.put("_display_name", name);
        row.put("album", album);
        row.put("album_id", albumId);
        row.put("artist", artist);
        row.put("artist_id", albumId);
        row.put("duration", 1000);
        row.put("is_music", 1);
        // The returned URI lets anAlbumGoneFromTheStoreGivesNoSongs delete the row after the album
        // list is built.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    /**
     * Beta's two songs go in before Alpha's and out of name order, so the sorted expectations
     * prove the screen sorts them itself. The Ringtones row is one the album list leaves out, as
     * the expected lists show.
     */
    private static void twoAlbums() {
        song("2 Intro.mp3", "Beta", 2, "Bee");
        song("Zed.mp3", "Alpha", 1, "Ann");
        song("1 Anthem.mp3", "Beta", 2, "Bee");
        song("Bell.mp3", "Ringtones", 3, "Phone");
    }

    /** Starts the app with the playlist and presses Load Tracks. */
    private static LoadTracksActivity loadTracks(ArrayList<clsSong> playList) {
        // setup() runs create, start and resume, so the playlist list is filled before Load Tracks
        // is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent(playList)).setup().get();
        main.findViewById(R.id.btnLoadTracks).performClick();
        // The screen is built from the intent MainActivity really started, so the playlist extra
        // reaches it the same way it would on a device.
        return next(main, LoadTracksActivity.class);
    }

    /** Each row of the list as its three text lines joined by "|". */
    private static ArrayList<String> shown(LoadTracksActivity load) {
        ListView list = (ListView) load.findViewById(R.id.lvFileList);
        ArrayList<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate and bind a fresh row for that position,
            // so the texts do not depend on the ListView having laid out any children.
            View row = list.getAdapter().getView(i, null, list);
            // Album rows put a single space in the third line, which is why each album expectation
            // ends in "| ".
            shown.add(((TextView) row.findViewById(R.id.rowSongName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.rowAttribs)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.rowAttribs2)).getText());
        }
        return shown;
    }

    private static void tap(LoadTracksActivity load, int position) {
        ListView list = (ListView) load.findViewById(R.id.lvFileList);
        // Fires the list's item-click listener with a freshly bound row, passing the position as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Chooses Songs and waits for the background load to close its spinner. */
    private static void chooseSongs(LoadTracksActivity load) throws InterruptedException {
        // Clicking Songs starts the background load and shows the dialog checked below.
        load.findViewById(R.id.radioSongs).performClick();
        AlertDialog spinner = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Wait!!", shadowOf(spinner).getTitle());
        // Polls up to 500 times at 10 ms each, about 5 seconds, and idles the main looper each
        // round. The load's result is posted back to the main thread and can only close the dialog
        // while the looper runs; the assert after the loop fails if it never closes.
        for (int i = 0; i < 500 && spinner.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(spinner.isShowing());
    }

    /** Leaves the screen and comes back to it, as after the display goes off and on. */
    private static void resumeAgain(LoadTracksActivity load) {
        // Runs onPause and then onResume on the same instance without recreating it, so the
        // assertions after it check that the list shown is unchanged.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(load);
        instrumentation.callActivityOnResume(load);
    }

    private static String latestDialogTitle() {
        // String.valueOf turns the CharSequence title, or a null one, into a String that
        // assertEquals can compare.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void albumsAreListedOncePerAlbumSortedWithArtist() {
        twoAlbums();
        LoadTracksActivity load = loadTracks(new ArrayList<clsSong>());
        // Alpha comes first although Beta's rows were inserted first, each album shows once with
        // its artist, and Ringtones is absent.
        assertEquals("[Alpha|Artist: Ann| , Beta|Artist: Bee| ]", shown(load).toString());
        resumeAgain(load);
        assertEquals("[Alpha|Artist: Ann| , Beta|Artist: Bee| ]", shown(load).toString());
    }

    @Test
    public void openingAnAlbumListsItsSongsAndMovesTheRadioToSongs() {
        twoAlbums();
        LoadTracksActivity load = loadTracks(new ArrayList<clsSong>());
        // Position 1 is Beta in the sorted album list.
        tap(load, 1);
        // The leading "1 " and "2 " are dropped from the shown names, and Anthem comes before
        // Intro.
        assertEquals("[Anthem.mp3|Artist: Bee|Album: Beta, Intro.mp3|Artist: Bee|Album: Beta]", shown(load).toString());
        assertTrue(((RadioButton) load.findViewById(R.id.radioSongs)).isChecked());
        resumeAgain(load);
        assertEquals("[Anthem.mp3|Artist: Bee|Album: Beta, Intro.mp3|Artist: Bee|Album: Beta]", shown(load).toString());

        // After switching back to Albums, position 0 is Alpha, whose only song is Zed.mp3.
        load.findViewById(R.id.radioAlbums).performClick();
        tap(load, 0);
        assertEquals("[Zed.mp3|Artist: Ann|Album: Alpha]", shown(load).toString());
    }

    @Test
    public void songsListsEverySongAndAlbumsListsTheAlbumsAgain() throws InterruptedException {
        twoAlbums();
        LoadTracksActivity load = loadTracks(new ArrayList<clsSong>());
        chooseSongs(load);
        // Songs from both albums are mixed and ordered by shown name (Anthem, Intro, Zed), not
        // grouped by album, since Alpha's Zed comes last.
        assertEquals("[Anthem.mp3|Artist: Bee|Album: Beta, Intro.mp3|Artist: Bee|Album: Beta, Zed.mp3|Artist: Ann|Album: Alpha]",
                shown(load).toString());

        load.findViewById(R.id.radioAlbums).performClick();
        assertEquals("[Alpha|Artist: Ann| , Beta|Artist: Bee| ]", shown(load).toString());
    }

    @Test
    public void theSongsLoadLeavesTheShownListAlone() throws InterruptedException {
        twoAlbums();
        LoadTracksActivity load = loadTracks(new ArrayList<clsSong>());
        ListView list = (ListView) load.findViewById(R.id.lvFileList);
        Semaphore held = new Semaphore(0);
        // AsyncTask.execute queues work on SERIAL_EXECUTOR, so this blocking task holds any songs
        // load queued after it until the semaphore gets a permit.
        AsyncTask.SERIAL_EXECUTOR.execute(held::acquireUninterruptibly);
        load.findViewById(R.id.radioSongs).performClick();
        // Either there is no adapter yet, or the adapter's count still equals the ListView's own
        // count, so the list's data has not changed while the load waits.
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == list.getCount());

        // Back closes the spinner and Albums is chosen before the songs have loaded.
        load.findViewById(R.id.radioAlbums).performClick();
        // Lets the held task end so the songs load runs only after Albums was chosen.
        held.release();
        CountDownLatch loaded = new CountDownLatch(1);
        // The serial executor runs tasks in order, so once this latch counts down, the songs load
        // queued earlier has finished its background part.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        loaded.await();
        // Equal counts show that the late load left the adapter's data matching what the list
        // knows of.
        assertEquals(list.getCount(), list.getAdapter().getCount());
    }

    @Test
    public void addAppendsCheckedSongsInListOrderToThePlaylist() throws InterruptedException {
        twoAlbums();
        LoadTracksActivity load = loadTracks(playList("Old.mp3"));
        chooseSongs(load);
        // The taps toggle checks: Zed (2), Intro (1) and Anthem (0) are checked, then Intro (1) is
        // unchecked again. Add appends Anthem and Zed in list order, not tap order, after the
        // existing Old.mp3.
        tap(load, 2);
        tap(load, 1);
        tap(load, 0);
        tap(load, 1);
        load.findViewById(R.id.btnAdd).performClick();
        assertTrue(load.isFinishing());
        MainActivity main = next(load, MainActivity.class);
        assertEquals("[Old.mp3, Anthem.mp3, Zed.mp3]", rows((ListView) main.findViewById(R.id.lvPlayList)).toString());
    }

    @Test
    public void noMediaStoreGivesTheAlbumsError() {
        // Registering null under "media" leaves the media authority with no provider, so the album
        // query fails and the error dialog appears.
        ShadowContentResolver.registerProviderInternal("media", null);
        loadTracks(new ArrayList<clsSong>());
        assertEquals("Error getting Albums", latestDialogTitle());
    }

    @Test
    public void onlyLeftOutAlbumsGiveNoAlbumsAndNoSongs() throws InterruptedException {
        // Each album here is one the screen leaves out: Ringtones, NOTIFICATIONS in capitals,
        // "<unknown>", and a null album.
        song("Bell.mp3", "Ringtones", 3, "Phone");
        song("Ping.mp3", "NOTIFICATIONS", 4, "Phone");
        song("Beep.mp3", "<unknown>", 5, "Phone");
        song("Blip.mp3", null, 6, "Phone");
        LoadTracksActivity load = loadTracks(new ArrayList<clsSong>());
        assertEquals("No Albums to Display", latestDialogTitle());

        chooseSongs(load);
        // The Songs view reports the empty result with a toast rather than a dialog.
        assertEquals("There are no songs on your device sd card to display.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlbumGoneFromTheStoreGivesNoSongs() {
        Uri ghost = song("Ghost.mp3", "Ghosts", 7, "Nobody");
        LoadTracksActivity load = loadTracks(new ArrayList<clsSong>());
        // The album list was built while the row existed, so tapping the album now finds no songs
        // for it.
        load.getContentResolver().delete(ghost, null, null);
        tap(load, 0);
        assertEquals("No Songs to Display", latestDialogTitle());
        load.findViewById(R.id.btnAdd).performClick();
        // Add with nothing checked still returns to the start screen, with an empty playlist.
        assertEquals(0, rows((ListView) next(load, MainActivity.class).findViewById(R.id.lvPlayList)).size());
    }
}
