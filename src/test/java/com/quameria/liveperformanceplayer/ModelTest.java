/*
 * Tests the data classes without any screen. The settings store is saved to and loaded from the
 * app's shared preferences. A song is read from a pipe-separated text line and written back, and
 * songs and albums are passed through a Parcel. Song equality and order depend on each song's sort
 * flag. The billing exception is built both from a response code and from a result.
 */
package com.quameria.liveperformanceplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quameria.liveperformanceplayer.util.IabException;
import com.quameria.liveperformanceplayer.util.IabResult;
import com.quameria.liveperformanceplayer.util.clsAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * Jobs 8 to 11: the settings store, the song model, the album parcel and the billing error.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Ten pipe-separated fields in the order get_songAttribsForTextFile writes them. The
     * nine-field line below shows that the ninth field sets pause at end and that a missing tenth
     * leaves fade at end false.
     */
    private static final String LINE = "Intro.mp3|5|/music/1.mp3|Beta|2|Bee|3|3:10|true|true";

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
        // Writes the value, rewinds to position 0 and lets the creator read it back. Without
        // setDataPosition(0) the read would start at the end of the written data.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    private static clsSong song(String name, int albumId, String album, boolean sortBySongName) {
        // Only the name, album id, album name and sort flag vary between the songs built here.
        return new clsSong(name, 1, "/music/" + name, album, albumId, "Artist", 1, "100", sortBySongName);
    }

    @Test
    public void settingsStoreSavesAndLoadsEveryField() {
        clsLocalAppData saved = new clsLocalAppData();
        saved.set_largeButtons(true);
        saved.set_showAds(false);
        saved.set_recentPlayLists(new ArrayList<String>(Arrays.asList("Gig")));
        saved.set_fadeOutSeconds(7);
        saved.set_savedVersionNumber(4);
        saved.set_runsCount(9);
        saved.set_rated(true);
        saved.set_tieFadeoutToNext(true);
        // saveLocalAppData returns true once the values are stored.
        assertTrue(saved.saveLocalAppData(context()));

        clsLocalAppData loaded = new clsLocalAppData();
        assertTrue(loaded.getLocalAppData(context()));
        assertTrue(loaded.get_largeButtons());
        assertFalse(loaded.get_showAds());
        assertEquals(Arrays.asList("Gig"), loaded.get_recentPlayLists());
        assertEquals(7, (int) loaded.get_fadeOutSeconds());
        assertEquals(4, (int) loaded.get_savedVersionNumber());
        assertEquals(9, (int) loaded.get_runsCount());
        assertTrue(loaded.get_rated());
        assertTrue(loaded.get_tieFadeoutToNext());
    }

    @Test
    public void settingsStoreLoadsDefaultsForMissingKeysAndClampsFade() {
        clsLocalAppData loaded = new clsLocalAppData();
        // Robolectric gives each test fresh shared preferences, so every field comes back at its
        // default.
        assertTrue(loaded.getLocalAppData(context()));
        assertFalse(loaded.get_largeButtons());
        assertTrue(loaded.get_showAds());
        assertTrue(loaded.get_recentPlayLists().isEmpty());
        // The fade-out default is 3 seconds when nothing is stored.
        assertEquals(3, (int) loaded.get_fadeOutSeconds());
        assertEquals(0, (int) loaded.get_savedVersionNumber());
        assertEquals(0, (int) loaded.get_runsCount());
        assertFalse(loaded.get_rated());
        assertFalse(loaded.get_tieFadeoutToNext());

        // Writes -2 straight into the "SECURE" preferences under the store's key. Loading again
        // raises it to 1, the lowest fade the store returns.
        context().getSharedPreferences("SECURE", Context.MODE_PRIVATE).edit().putInt("fadeoutseconds", -2).commit();
        loaded.getLocalAppData(context());
        assertEquals(1, (int) loaded.get_fadeOutSeconds());
    }

    @Test
    public void recentPlayListsSkipANameAlreadyThere() {
        clsLocalAppData data = new clsLocalAppData();
        data.addToRecentPlayLists("Gig");
        // new String makes a separate object with the same text, so skipping it shows the check
        // compares contents, not references.
        data.addToRecentPlayLists(new String("Gig"));
        data.addToRecentPlayLists("Rehearsal");
        assertEquals(Arrays.asList("Gig", "Rehearsal"), data.get_recentPlayLists());
    }

    @Test
    public void songReadsBackFromItsTextFileLine() {
        clsSong song = new clsSong();
        song.fillSongAttribsFromTextFileLine(LINE);
        // Reading a line and writing it back gives the identical ten fields.
        assertEquals(LINE, song.get_songAttribsForTextFile());

        clsSong noFade = new clsSong();
        noFade.fillSongAttribsFromTextFileLine("Intro.mp3|5|/music/1.mp3|Beta|2|Bee|3|3:10|true");
        assertTrue(noFade.get_pauseAtEnd());
        assertFalse(noFade.get_fadeAtEnd());
    }

    @Test(expected = NoSuchElementException.class)
    public void songLineShortOfNineFieldsThrows() {
        // An eight-field line runs out before the ninth field is read, and the
        // NoSuchElementException is passed on to the caller.
        new clsSong().fillSongAttribsFromTextFileLine("Intro.mp3|5|/music/1.mp3|Beta|2|Bee|3|3:10");
    }

    @Test
    public void songAndAlbumSurviveAParcel() {
        clsSong song = new clsSong();
        song.fillSongAttribsFromTextFileLine(LINE);
        assertEquals(LINE, throughParcel(song, clsSong.CREATOR).get_songAttribsForTextFile());

        clsAlbum album = new clsAlbum(2, "Beta", "Bee");
        Parcel expected = Parcel.obtain();
        album.writeToParcel(expected, 0);
        Parcel actual = Parcel.obtain();
        throughParcel(album, clsAlbum.CREATOR).writeToParcel(actual, 0);
        // Compares the raw bytes of the original and the copy, since nothing here checks album
        // equality; any field dropped or reordered changes the bytes.
        assertArrayEquals(expected.marshall(), actual.marshall());
    }

    @Test
    public void songsCompareByAlbumOrBySongNameAsTheirListSorts() {
        // With the sort flag off, songs with the same album id are equal whatever their names and
        // album names. A different id makes them unequal, and album Beta with id 2 sorts after
        // Alpha with id 1.
        assertEquals(song("A.mp3", 2, "Beta", false), song("B.mp3", 2, "Alpha", false));
        assertNotEquals(song("A.mp3", 2, "Beta", false), song("A.mp3", 3, "Beta", false));
        assertTrue(song("A.mp3", 2, "Beta", false).compareTo(song("Z.mp3", 1, "Alpha", false)) > 0);

        // With the flag on, only the song name counts: different albums still compare equal, and
        // A.mp3 sorts before Z.mp3.
        assertEquals(song("A.mp3", 2, "Beta", true), song("A.mp3", 3, "Alpha", true));
        assertNotEquals(song("A.mp3", 2, "Beta", true), song("B.mp3", 2, "Beta", true));
        assertTrue(song("A.mp3", 2, "Beta", true).compareTo(song("Z.mp3", 1, "Alpha", true)) < 0);
    }

    @Test
    public void billingErrorCarriesItsResultAndMessage() {
        IabException fromResponse = new IabException(6, "Billing failed");
        assertEquals("Billing failed", fromResponse.getMessage());
        // Built from a response code, the exception's message and its result's message are the
        // same text.
        assertEquals("Billing failed", fromResponse.getResult().getMessage());

        IabResult result = new IabResult(7, "Item owned");
        IabException fromResult = new IabException(result);
        // Built from a result, the exception keeps that same object and takes its message from it.
        assertSame(result, fromResult.getResult());
        assertEquals("Item owned", fromResult.getMessage());
    }
}
