/*
 * Holds an album's name, id and artist and lets it be sent through an Android Parcel.
 * writeToParcel and the Parcel constructor must keep the same order: name, id, artist.
 */
package com.quameria.liveperformanceplayer.util;

import android.os.Parcel;
import android.os.Parcelable;

public class clsAlbum implements Parcelable {

    private String _albumName;
    private int _albumId;
    private String _artistName;

    public clsAlbum() {}

    public clsAlbum(int albumId, String albumName, String artistName) {

        _albumName = albumName;
        _albumId = albumId;
        _artistName = artistName;
    }

    protected clsAlbum(Parcel in) {
        _albumName = in.readString();
        _albumId = in.readInt();
        _artistName = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel and to create
     * typed arrays of them.
     */
    public static final Creator<clsAlbum> CREATOR = new Creator<clsAlbum>() {
        @Override
        public clsAlbum createFromParcel(Parcel in) {
            return new clsAlbum(in);
        }

        @Override
        public clsAlbum[] newArray(int size) {
            return new clsAlbum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(_albumName);
        parcel.writeInt(_albumId);
        parcel.writeString(_artistName);
    }
}
