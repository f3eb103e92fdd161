/*
 * Holds one track's song, album and artist details plus two end-of-track flags, and converts it
 * between a pipe-delimited text line, an Android Parcel and in-memory objects. A per-instance sort
 * flag decides both equality and ordering: by song name when set, by album otherwise. The text
 * form carries ten fields in a fixed order that get_songAttribsForTextFile writes and
 * fillSongAttribsFromTextFileLine reads. The parcel form carries the same ten fields but not the
 * sort flag.
 */
package com.quameria.liveperformanceplayer;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.StringTokenizer;

public class clsSong implements Parcelable, Comparable<clsSong>{

    private String _songName;
    private int _songId;
    private String _path;
    private String _albumName;
    private int _albumId;
    private String _artistName;
    private int _artistId;
    private String _duration;
    private boolean _fadeAtEnd;
    private boolean _pauseAtEnd;
    /**
     * Also decides equality, and it is never written to text or parcel.
     */
    private boolean _sortBySongName; //the list the song is in - used for sorting

    public clsSong(){
        _pauseAtEnd = false;
        _fadeAtEnd = false;
        _sortBySongName = false;
    }

    /**
     * The flag is set to false first, then taken from the Boolean argument; a null argument fails
     * on unboxing.
     */
    public clsSong(String songName, int songId, String path, String albumName, int albumId, String artistName, int artistId, String duration, Boolean sortBySongName) {
        _pauseAtEnd = false;
        _fadeAtEnd = false;
        _sortBySongName = false;

        _songName = songName;
        _songId = songId;
        _path=path;
        _albumName=albumName;
        _albumId=albumId;
        _artistName=artistName;
        _artistId=artistId;
        _duration=duration;
        _sortBySongName = sortBySongName;
    }

    /**
     * Builds an album-level entry with no song name, id or duration, so it should sort with the
     * flag false, which orders by album name.
     */
    public clsSong(int albumId, String albumName, String artistName, String path, Boolean sortBySongName){
        _pauseAtEnd = false;
        _fadeAtEnd = false;
        _sortBySongName = false;

        _albumName = albumName;
        _albumId = albumId;
        _artistName = artistName;
        _path = path;
        _sortBySongName = sortBySongName;
    }

    //SONG NAME SORTS ARE ONLY BY NAME, AND ALBUM SORTS ONLY BY ALBUM

    @Override
    public boolean equals(Object song) {

        boolean retVal=false;

        // Only the receiver's flag is consulted, so with it false any two songs on album 7 are
        // equal, and with it true two null names are equal.
        if(song!=null && song instanceof clsSong) {

            //compare album ids, or song names when the song is in a list sorted by song name
            if (!_sortBySongName)
                retVal=_albumId==((clsSong)song)._albumId;
            else
                retVal=_songName==((clsSong)song)._songName || (_songName != null && _songName.equals(((clsSong)song)._songName));
        }
        return retVal;
    }

    /**
     * Compares only the name field chosen by this object's flag, using case-sensitive String
     * ordering, so "Abbey" sorts before "Blue" and "Zoo" before "abbey"; a null name on either
     * side throws NullPointerException.
     */
    @Override
    public int compareTo(clsSong song) {

        //sort by song name or by album name depending on the list the song is in
        if (!_sortBySongName)
            return this._albumName.compareTo(song._albumName);
        else
            return this._songName.compareTo(song._songName);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; the sort flag is not in the
     * parcel and stays false, so a rebuilt song compares and sorts by album.
     */
    protected clsSong(Parcel in) {
        _pauseAtEnd = false;
        _fadeAtEnd = false;
        _sortBySongName = false;

        _songName = in.readString();
        _songId = in.readInt();
        _path = in.readString();
        _albumName = in.readString();
        _albumId = in.readInt();
        _artistName = in.readString();
        _artistId = in.readInt();
        _duration = in.readString();
        // Flags travel as ints: 1 means true and any other value means false.
        _pauseAtEnd = in.readInt() == 1;
        _fadeAtEnd = in.readInt() == 1;
    }

    public static final Creator<clsSong> CREATOR = new Creator<clsSong>() {
        @Override
        public clsSong createFromParcel(Parcel in) {
            return new clsSong(in);
        }

        @Override
        public clsSong[] newArray(int size) {
            return new clsSong[size];
        }
    };

    public void fillSongAttribsFromTextFileLine(String line) {
        //split and assign
        StringTokenizer st = new StringTokenizer(line, "|");

        // If any of the first nine tokens is missing, NoSuchElementException is thrown; a
        // non-numeric id throws NumberFormatException; neither is caught here.
        _songName = (st.nextToken());
        _songId = (Integer.valueOf(st.nextToken()));
        _path = (st.nextToken());
        _albumName = (st.nextToken());
        _albumId = (Integer.valueOf(st.nextToken()));
        _artistName = (st.nextToken());
        _artistId = (Integer.valueOf(st.nextToken()));
        _duration = (st.nextToken());

        // Boolean.valueOf gives true only for "true" in any letter case; "1" or "yes" read as
        // false.
        _pauseAtEnd = Boolean.valueOf(st.nextToken());
        // Only the tenth field may be absent: a nine-field line lands in the catch and gets a fade
        // flag of false.
        try {
            _fadeAtEnd = Boolean.valueOf(st.nextToken());
        }
        catch (Exception ex) {
            _fadeAtEnd = false;
            ex.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in SongListCustomAdapter: " + ex.toString());
        }
    }

    public String get_songName() {
        return _songName;
    }

    public void set_songName(String _songName) {
        this._songName = _songName;
    }

    public int get_songId() {        return _songId;    }

    public void set_songId(int songId) {        this._songId = songId;    }

    public String get_path() {
        return _path;
    }

    public void set_path(String _path) {
        this._path = _path;
    }

    public String get_albumName() {
        return _albumName;
    }

    public void set_albumName(String _albumName) {
        this._albumName = _albumName;
    }

    public int get_albumId() {        return _albumId;    }

    public void set_albumId(int albumId) {        this._albumId = albumId;    }

    public String get_artistName() {
        return _artistName;
    }

    public void set_artistName(String _artistName) {
        this._artistName = _artistName;
    }

    public int get_artistId() {        return _artistId;    }

    public void set_artistId(int artistId) { this._artistId = artistId;   }

    public String get_duration() {
        return _duration;
    }

    public void set_duration(String _duration) {
        this._duration = _duration;
    }

    public boolean get_fadeAtEnd() {
        return _fadeAtEnd;
    }

    public void set_fadeAtEnd(boolean _fadeAtEnd) {
        this._fadeAtEnd = _fadeAtEnd;
    }

    public boolean get_pauseAtEnd() {
        return _pauseAtEnd;
    }

    public void set_pauseAtEnd(boolean pauseAtEnd) {
        _pauseAtEnd = pauseAtEnd;
    }

    /**
     * Writes the ten fields in the order the line parser reads them, for example
     * "Intro|5|/music/a.mp3|Live|2|Band|3|3:20|false|true"; null strings become the text "null",
     * and a "|" inside a name would split into extra fields when read back.
     */
    public String get_songAttribsForTextFile() {

        String returnString = "";
        returnString += _songName + "|";
        returnString += _songId + "|";
        returnString += _path + "|";
        returnString += _albumName + "|";
        returnString += _albumId + "|";
        returnString += _artistName + "|";
        returnString += _artistId + "|";
        returnString += _duration + "|";
        returnString += _pauseAtEnd + "|";
        returnString += _fadeAtEnd;
        return returnString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(_songName);
        parcel.writeInt(_songId);
        parcel.writeString(_path);
        parcel.writeString(_albumName);
        parcel.writeInt(_albumId);
        parcel.writeString(_artistName);
        parcel.writeInt(_artistId);
        parcel.writeString(_duration);
        // Booleans are written as 1 or 0 to match the Parcel constructor.
        parcel.writeInt(_pauseAtEnd?1:0);
        parcel.writeInt(_fadeAtEnd?1:0);
    }
}
