/*
 * Keeps the player's user settings and usage counters in memory and copies them to and from a
 * private SharedPreferences store. getLocalAppData overwrites every field from stored keys, using
 * the current values as fallbacks for most of them. saveLocalAppData writes every field back under
 * the same keys in one commit. Recent play list names are held as an ordered list here but stored
 * as a string set, so after a save and reload each name appears once and the original order is not
 * kept.
 */
package com.quameria.liveperformanceplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class clsLocalAppData implements Serializable {
    private Boolean _largeButtons = false;
    private Boolean _showAds = true;

    private ArrayList<String> _recentPlayLists = new ArrayList<String>();

    /**
     * Seconds for a fade-out; a load raises anything below 1 up to 1.
     */
    private Integer _fadeOutSeconds = 3;
    private Integer _savedVersionNumber = 0;
    private Integer _runsCount = 1;
    private Boolean _rated = false;
    private Boolean _tieFadeoutToNext = false;

    public Boolean get_largeButtons() {    return _largeButtons;    }

    public void set_largeButtons(Boolean value) {    this._largeButtons = value;    }

    public ArrayList<String> get_recentPlayLists() {        return _recentPlayLists;    }

    public void set_recentPlayLists(ArrayList<String> _recentPlayLists) {        this._recentPlayLists = _recentPlayLists;    }

    public Integer get_fadeOutSeconds() {
        return _fadeOutSeconds;
    }

    public void set_fadeOutSeconds(Integer _fadeOutSeconds) {
        this._fadeOutSeconds = _fadeOutSeconds;
    }

    public Boolean get_showAds() {
        return _showAds;
    }

    public void set_showAds(Boolean showAds) {
        this._showAds = showAds;
    }

    public Integer get_savedVersionNumber() {
        return _savedVersionNumber;
    }

    public void set_savedVersionNumber(Integer _savedVersionNumber) {
        this._savedVersionNumber = _savedVersionNumber;
    }

    public Integer get_runsCount() {
        return _runsCount;
    }

    public void set_runsCount(Integer _runsCount) {
        this._runsCount = _runsCount;
    }

    public Boolean get_rated() {
        return _rated;
    }

    public void set_rated(Boolean rated) {
        this._rated = rated;
    }

    public Boolean get_tieFadeoutToNext() {return _tieFadeoutToNext;    }

    public void set_tieFadeoutToNext(Boolean _tieFadeoutToNext) {this._tieFadeoutToNext = _tieFadeoutToNext;    }

    //add the play list name unless it is already in the recent list
    public void addToRecentPlayLists(String PlayListName){
        // The loop checks every entry; the == test runs before equals, so a null name counts as
        // found only when a null is already in the list.
        Boolean found = false;

        for (String item : _recentPlayLists) {
            if (item == PlayListName || (item != null && item.equals(PlayListName))){
                found = true;
                break;
            }
        }
        if (!found){
            _recentPlayLists.add(PlayListName);
        }
    }

    public boolean getLocalAppData(Context context) {
        boolean b = false;

        // Load and save both open this same preference file in private mode, so each key read here
        // must match the key written in saveLocalAppData.
        SharedPreferences appPrefs = context.getSharedPreferences("SECURE", Context.MODE_PRIVATE);
        try {
            _largeButtons = (appPrefs.getBoolean("largeButtons", _largeButtons));
            // The stored set is copied into a new list, so the order follows the set's iteration
            // and not the order of insertion; a missing key yields an empty list.
            _recentPlayLists = new ArrayList<String>(appPrefs.getStringSet("recent", new HashSet<String>()));
            _showAds = (appPrefs.getBoolean("showads", _showAds));
            _fadeOutSeconds = (appPrefs.getInt("fadeoutseconds", _fadeOutSeconds));
            // Unlike the other keys, version and run count fall back to 0 rather than to the
            // field's value, so an empty store reads a runs count of 0.
            _savedVersionNumber = (appPrefs.getInt("savedappversion", 0));
            _runsCount = (appPrefs.getInt("runscount", 0));
            _rated = (appPrefs.getBoolean("rated", _rated));
            _tieFadeoutToNext = (appPrefs.getBoolean("fadeouttie", _tieFadeoutToNext));

            // A stored 0 or -2 becomes 1 second; values of 1 or more pass through unchanged.
            if (_fadeOutSeconds < 1) _fadeOutSeconds = 1;

            b = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in getLocalAppData method of clsUserInfo: " + e.toString());
            b = false;
        }

        return b;
    }

    public boolean saveLocalAppData(Context context) {
        Boolean b = true;

        SharedPreferences appPrefs = context.getSharedPreferences("SECURE", Context.MODE_PRIVATE);

        try {
            SharedPreferences.Editor appPrefsEdit = appPrefs.edit();

            appPrefsEdit.putBoolean("largeButtons", this._largeButtons);
            // Each Boolean or Integer field is unboxed here, so a null field raises an exception
            // that the catch turns into false.
            appPrefsEdit.putStringSet("recent", new HashSet<String>(_recentPlayLists));
            appPrefsEdit.putInt("fadeoutseconds", this._fadeOutSeconds);
            appPrefsEdit.putBoolean("showads", this._showAds);
            appPrefsEdit.putInt("savedappversion", this._savedVersionNumber);
            appPrefsEdit.putBoolean("rated", this._rated);
            appPrefsEdit.putInt("runscount", this._runsCount);
            appPrefsEdit.putBoolean("fadeouttie", this._tieFadeoutToNext);
            // commit writes synchronously and returns whether the write reached storage, and that
            // becomes the result.
            b = appPrefsEdit.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in saveLocalAppData saving use info to local storage: " + e.toString());
            b = false;
        }
        return b;
    }
}
