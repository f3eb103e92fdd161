/*
 * Lets the user pick albums or songs from the device media store and append the checked songs to
 * the playlist that arrived as the "playlist" extra, then hands that playlist back to
 * MainActivity. Rows are gathered in songList and shown through SongListCustomAdapter, which
 * tracks checks by row position. Album mode lists one row per album, and clicking an album loads
 * its tracks at once and flips the radio group to Songs. Choosing Songs in the radio group loads
 * every audio row on a worker task. Each reload calls clearSongList first, so songList, the
 * adapter and its check map stay in step.
 */
package com.quameria.liveperformanceplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quameria.liveperformanceplayer.util.clsAlbum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LoadTracksActivity extends AppCompatActivity {

    private Context appContext = null;
    private ListView lstSongList = null;
    /**
     * Adapter over songList. It is null whenever no list is shown, and SendToPlayList relies on
     * that to skip appending.
     */
    private SongListCustomAdapter sa;
    private RadioGroup rdoGroup;
    private AdapterView.OnItemClickListener myOnItemClickListener;
    private RadioGroup.OnCheckedChangeListener myOnRboClickListener;
    private List<clsSong> selectSongsInList = new ArrayList<clsSong>();
    private List<clsSong> songList = new ArrayList<clsSong>();
    private List<clsAlbum> albumList = new ArrayList<clsAlbum>();
    /**
     * True while album rows are listed; onResume and the item click branch on it. It starts true,
     * so the first resume loads albums.
     */
    private boolean bAlbumIsChecked=true;
    /**
     * Set just before the code checks a radio button itself, so the radio listener skips its
     * reload once and then resets the flag.
     */
    private boolean bProgrammaticallyChecking=false;
    /**
     * Playlist received from the caller. Checked songs are appended to it and it is sent back to
     * MainActivity.
     */
    ArrayList<clsSong> arlPassedInSongList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_tracks_activity);
        rdoGroup = findViewById(R.id.radioGrp);
        // The listener objects are built into fields before they are registered; registering first
        // would pass null.
        setRadioGroupClickListener();
        rdoGroup.setOnCheckedChangeListener(myOnRboClickListener);
        lstSongList = findViewById(R.id.lvFileList);
        lstSongList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Same order as the radio listener: build the field, then register it.
        setListItemClickListener();
        lstSongList.setOnItemClickListener(myOnItemClickListener);

        Intent intent = getIntent();
        // This may already hold entries; SendToPlayList appends after them.
        arlPassedInSongList = intent.getParcelableArrayListExtra("playlist");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored here for the async task's onPostExecute, which builds its adapter with it.
        appContext = GetApplicationContext();
        try {
            // Runs on every resume in album mode, so album rows are queried afresh each time the
            // activity returns to the foreground. Song mode keeps its rows and checks.
            if (bAlbumIsChecked) {
                clearSongList();
                getAlbums();
            }
        } catch (Exception e) {
            e.printStackTrace();
           Log.e(clsGlobals.AppName, "Error in LoadTracksActivity OnResume: " + e.toString());
        }
    }

    public void setListItemClickListener(){
        myOnItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Toggles first. In album mode the adapter is then dropped, so this mark does not
                // carry over.
                sa.toggleChecked(position);
                if (bAlbumIsChecked) {
                    String albumName = songList.get(position).get_albumName();
                    // In album mode each row is an album entry, so its album id picks the tracks
                    // to load.
                    int albumId = songList.get(position).get_albumId();
                    clearSongList();
                    getAllSongsFromSDCARD(albumId);
                    // Cleared before the radio change, so later clicks toggle song checks instead
                    // of opening an album.
                    bAlbumIsChecked=false;
                    // now force Radio Button to Song level
                    bProgrammaticallyChecking = true;
                    RadioButton r = findViewById(R.id.radioSongs);
                    r.setChecked(true);
                }
            }
        };
    }

    public void setRadioGroupClickListener(){

        /* When "Album or Song" is selected in radio button: */
        myOnRboClickListener = new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (!bProgrammaticallyChecking) {
                    // find which radio button is selected
                    RadioButton rdo = group.findViewById(checkedId);

                // if "Albums" was just clicked display all albums
                    if (rdo.isChecked()) {
                        clearSongList();
                        // The button's index among the group's children decides the mode: 0 is
                        // Albums, 1 is Songs. Any other index leaves the list cleared and empty.
                        int selectedId = group.indexOfChild(rdo);
                        switch (selectedId) {

                            // "Album" was pressed
                            case 0:
                                bAlbumIsChecked = true;
                                getAlbums();
                                break;
                            // "Song" was pressed
                            case 1:
                                bAlbumIsChecked = false;
                                // Loads on a worker thread; doInBackground does not read the
                                // argument.
                                new getAllSongsFromSDCARDAsync().execute(0);

                                break;
                        }
                    } else {
                        // not checked so we're good
                        bProgrammaticallyChecking=false;
                    }
                } else {
                    // Good we are programmatically check a button so now reset it and cycle out of here
                    bProgrammaticallyChecking=false;
                }

            }

        };
    }


    /**
     * Returns to MainActivity with the playlist as it came in, discarding any checks, and closes
     * this screen.
     */
    public void loadMainScreen(View view){
        Intent i = new Intent(this, MainActivity.class);
        // The extra is attached only when the list has entries.
        if (!arlPassedInSongList.isEmpty()) {
            i.putParcelableArrayListExtra("playlist",arlPassedInSongList);
        }
        startActivity(i);
        finish();
    }

    public void SendToPlayList(View view){
        Intent i = new Intent(this, MainActivity.class);
        // Populate the return playlist with all the songs selected
        List<clsSong> returnSongs = new ArrayList<clsSong>();
        // sa is null while no list is loaded, and then nothing is appended. Checked items go after
        // the existing entries in list order, with no duplicate check.
        if (sa != null) {
            returnSongs = sa.getCheckedItems();
            for (clsSong itm : returnSongs){
                arlPassedInSongList.add(itm);
            };
        }

        // An empty list goes back with no "playlist" extra at all.
        if (!arlPassedInSongList.isEmpty()) {
            i.putParcelableArrayListExtra("playlist",arlPassedInSongList);
        }
        startActivity(i);
        finish();
    }


    /*
     * Reading the songs of one album from SDCARD
     */
    public void getAllSongsFromSDCARD( int albumId) {
        try {
            Uri allSongsuri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Built by concatenation. For example, albumId 42 gives "album_id=42", which matches
            // only that album's tracks.
            String selection = android.provider.MediaStore.Audio.Media.ALBUM_ID + "=" + albumId;
            Cursor cursor = getContentResolver().query(allSongsuri, null, selection, null, null);
            if (cursor != null) {
                // An empty cursor skips the loop but still closes the cursor and reaches the
                // no-songs dialog.
                if (cursor.moveToFirst()) {
                    do {
                        String fnameTemp = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        String fname;
                        try {
                            // this should throw error if it's a string
                            Integer.parseInt(fnameTemp.substring(0, 1));
                            // A name starting with a digit loses its first two characters and
                            // surrounding spaces. "3 Intro.mp3" and "12 Intro.mp3" both give
                            // "Intro.mp3", while "123 Intro.mp3" gives "3 Intro.mp3". Any other
                            // first character makes parseInt throw, and the name is kept whole.
                            fname = fnameTemp.substring(2).trim();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(clsGlobals.AppName, "Error stripping track number for track: " + fnameTemp + "  Error msg: " + e.toString());
                            // This is also reached with a null display name, which leaves fname
                            // null.
                            fname = fnameTemp;
                        }
                        int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        int artistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                        String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        String fullFileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        // Rows without a file path, and rows of an album that isExcludedAlbum leaves
                        // out, are skipped.
                        if ( fullFileName != null) {
                            if  (!isExcludedAlbum(albumName)){
                            // The album id comes from the parameter, which equals the row's own
                            // album id because of the query's selection.
                            songList.add(new clsSong(fname, _id, fullFileName, albumName, albumId, artistName, artistId, duration, true));
                            };
                        };
                    } while (cursor.moveToNext());
                }
                cursor.close();

                //sort the files
                try {
                    if (songList.size() > 0) {
                        // The order comes from clsSong's compareTo.
                        Collections.sort(songList);
                        // Remove the previous listing if it exists.
                        lstSongList.setAdapter(null);
                        // A fresh adapter starts every check at false.
                        sa = new SongListCustomAdapter(getApplicationContext(), songList, R.layout.songlist_rowlayout);
                        lstSongList.setAdapter(sa);
                    } else {
                        // try notify user there are no songs in search directory
                        AlertDialogManager adm = new AlertDialogManager();
                        adm.showAlertDialog(LoadTracksActivity.this, "No Songs to Display", "We are sorry but there are no songs found on your device.", false);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(clsGlobals.AppName, "Error in getAllSongsFromSDCARD(): " + e.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in getAllSongsFromSDCARD(): " + e.toString());
        }
    }

    /**
     * Queries every audio row and keeps one entry per distinct album, appending to songList;
     * callers clear songList first. Any exception outside the per-row handler, including a null
     * cursor, ends in the storage-permission dialog.
     */
    private void getAlbums(){
        try {
            Uri allSongsuri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            List<clsSong> tmpSongList = new ArrayList<clsSong>();
            Cursor cursor = getContentResolver().query(allSongsuri, null, null,null,null);
            if (cursor.moveToFirst()) {
                do {
                    try {
                        int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                        int albumNameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                        int artistNameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                        String folderpath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        if (folderpath != null) {
                            // Keeps the directory with its trailing slash and doubles single
                            // quotes. For example, "/Music/Rock'n/a.mp3" becomes
                            // "/Music/Rock''n/".
                            int p1 = folderpath.lastIndexOf('/');
                            folderpath = folderpath.substring(0, p1 + 1);
                            folderpath = folderpath.replace("'", "''");
                        }
                        int albumId = cursor.getInt(albumIdColumn);
                        String albumName = cursor.getString(albumNameColumn);
                        String artistName = cursor.getString(artistNameColumn);
                        if  (!isExcludedAlbum(albumName)){
                            clsSong itm = new clsSong(albumId, albumName, artistName, folderpath, false);
                            // since we get all tracks selected we need to filter out the duplicates
                            if (!tmpSongList.contains(itm)) {
                                tmpSongList.add(itm);
                                songList.add(itm);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(clsGlobals.AppName, "Error in getAlbums(): " + e.toString());
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (songList.size() > 0) {
                // The same sort and adapter swap as the track loader, so album rows also start
                // unchecked.
                Collections.sort(songList);
                // Remove the previous listing if it exists.
                lstSongList.setAdapter(null);
                sa = new SongListCustomAdapter(getApplicationContext(), songList, R.layout.songlist_rowlayout);
                lstSongList.setAdapter(sa);
            } else {
                AlertDialogManager adm = new AlertDialogManager();
                adm.showAlertDialog(LoadTracksActivity.this, "No Albums to Display", "We are sorry but there are no Albums found on your device.", false);


            };
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in getAlbums(): " + e.toString());
            AlertDialogManager adm = new AlertDialogManager();
            adm.showAlertDialog(LoadTracksActivity.this, "Error getting Albums", "We are sorry but there are no Albums found on your device. The app needs storage read permissions. Fix in device app settings.", false);
        }
    }


    /**
     * Empties songList and drops the adapter over it, so no stale rows or checks stay on screen.
     */
    private void clearSongList() {
        songList.clear();
        lstSongList.setAdapter(null);
        sa = null;
    }

    /**
     * Names are compared lower-cased, so "Ringtones" and "RINGTONES" are both left out. A null
     * name also counts as excluded; only names outside the list return false.
     */
    private boolean isExcludedAlbum(String albumName) {
        boolean rValue = true;
        if (albumName != null) {
            switch(albumName.toLowerCase()){
                case "notifications":
                    rValue = true;
                    break;
                case "ringtones":
                    rValue = true;
                    break;
                case "0":
                    rValue = true;
                    break;
                case "my_sounds":
                    rValue = true;
                    break;
                case "<unknown>":
                    rValue = true;
                    break;
                default:
                    rValue = false;
            };
        }
        return rValue;
    }


    /**
     * Calls getApplicationContext until it returns a non-null context, then returns it.
     */
    private Context GetApplicationContext() {
        Context x = null;
        while (x == null){
            x = getApplicationContext();
        }
        return x;
    }

    // This is the array adapter extension that allows to check Album and Song lists for selection

    private class SongListCustomAdapter extends ArrayAdapter<clsSong> {
        /**
         * Maps row position to checked state. It is filled once per adapter, so it covers exactly
         * the positions present when the adapter was built.
         */
        private HashMap<Integer, Boolean> myChecked = new HashMap<Integer, Boolean>();

        public SongListCustomAdapter( Context context,  List<clsSong> songs, int rowlayout) {
            super(context, rowlayout, songs);
            try {
                for (int i=0;i<songs.size();i++){
                    myChecked.put(i, false); // initialize checkBox to false
                };
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(clsGlobals.AppName, "Error in SongListCustomAdapter: " + e.toString());
            }
        }

        /**
         * Flips the flag for a position and redraws the rows. For a position not in the map, get
         * returns null and unboxing throws; that is logged and nothing changes.
         */
        public void toggleChecked(int position) {
            try {
                if (myChecked.get(position)){
                    myChecked.put(position, false);
                }
                else{
                    myChecked.put(position, true);
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(clsGlobals.AppName, "Error in  SongListCustomAdapter toggleChecked: " + e.toString());
            }
        }

        /**
         * Walks positions 0 to size-1 in order and reads the outer songList by index. The indexes
         * line up because the adapter was built over that same list.
         */
        public List<clsSong> getCheckedItems(){
             List<clsSong> l= new ArrayList<clsSong>();
            for (int i=0;i<myChecked.size();i++){
               if (myChecked.get(i)){
                   l.add(songList.get(i));
               };
            };
            return l;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            try {
                // A recycled row view is reused; only a missing one is inflated.
                if (v == null) {
                    v = getLayoutInflater().inflate(R.layout.songlist_rowlayout, parent, false);
                }
                TextView txtName = v.findViewById(R.id.rowSongName);
                TextView txtDetails = v.findViewById(R.id.rowAttribs);
                TextView txtFiller = v.findViewById(R.id.rowAttribs2);
                // A null song name marks an album row, which shows the album name and artist with
                // a blank third line. Song rows show song, artist and album.
                if (songList.get(position).get_songName() == null)
                {
                    txtName.setText(songList.get(position).get_albumName());
                    txtDetails.setText("Artist: " + songList.get(position).get_artistName().toString());
                    txtFiller.setText(" ");
                } else {
                    txtName.setText(songList.get(position).get_songName());
                    txtDetails.setText("Artist: " + songList.get(position).get_artistName().toString());
                    txtFiller.setText("Album: " + songList.get(position).get_albumName().toString());
                }
            }
            catch (Exception e) {
                // On any error, such as a null artist name, the view is returned with whatever
                // text it already held.
                e.printStackTrace();
                Log.e(clsGlobals.AppName, "Error in SongListCustomAdapter GetView: " + e.toString());
            }
            return v;
        }

    }

    /**
     * Loads every audio row on a worker thread and shows a spinner meanwhile. Results are gathered
     * in foundSongs and put into songList on the UI thread.
     */
    private class getAllSongsFromSDCARDAsync extends AsyncTask<Integer, Integer, Integer> {

        Uri allSongsuri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        /**
         * Created with the activity as its owner, so the spinner dialog belongs to this screen.
         */
        private ProgressDialog progress   = new ProgressDialog(LoadTracksActivity.this);
        /**
         * Filled only on the worker thread and read in onPostExecute after the work finishes.
         */
        private List<clsSong> foundSongs = new ArrayList<clsSong>();


        @Override
        protected Integer doInBackground(Integer... params) {
            // Queries all audio rows with no filter; only the path and album checks below narrow
            // them.
            Cursor cursor = getContentResolver().query(allSongsuri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String fnameTemp = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        String fname;
                        try {
                            // this should throw error if it's a string
                            Integer.parseInt(fnameTemp.substring(0, 1));
                            fname = fnameTemp.substring(2).trim();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(clsGlobals.AppName, "Error stripping track number for track: " + fnameTemp + "  Error msg: " + e.toString());
                            fname = fnameTemp;
                        }
                        int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        // The album id is read from each row here, unlike the single-album loader,
                        // which takes it from its parameter.
                        int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        int artistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                        String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        String fullFileName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                        // The same path and exclusion checks as getAllSongsFromSDCARD.
                        if ( fullFileName != null) {
                            if  (!isExcludedAlbum(albumName)){
                                foundSongs.add(new clsSong(fname, _id, fullFileName, albumName, albumId, artistName, artistId, duration, true));
                            };
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

            }
            // Sorted here, off the UI thread, so onPostExecute only hands them on and swaps the
            // adapter.
            Collections.sort(foundSongs);
            // The count is passed to onPostExecute, which works from foundSongs instead.
            return foundSongs.size();
        }

        @Override
        protected void onPreExecute() {
            progress.setTitle("Please Wait!!");
            progress.setMessage("Checking for songs.");
            progress.setIndeterminate(true);
            progress.setCancelable(true);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Shown on the UI thread before doInBackground starts.
            progress.show();
        }


        @Override
        protected void onPostExecute(Integer songCount) {
            try {
                // Dismissed first, so the dialog goes away even if building the list fails.
                progress.dismiss();
                // Appends to songList, which the radio listener cleared before starting the task.
                songList.addAll(foundSongs);
                if (songList.size() > 0) {
                    lstSongList.setAdapter(null);
                    // Uses the appContext stored in onResume.
                    sa = new SongListCustomAdapter(appContext, songList, R.layout.songlist_rowlayout);
                    lstSongList.setAdapter(sa);
                } else {
                    // tell user there were no songs for this parent
                    Toast.makeText(LoadTracksActivity.this, "There are no songs on your device sd card to display.", Toast.LENGTH_LONG).show();
                }
            }
                    catch (Exception e) {
                        e.printStackTrace();
                        Log.e(clsGlobals.AppName, "Error in getAllSongsFromSDCARD(): " + e.toString());
                    }
        }

    }


}
