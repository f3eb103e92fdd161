/*
 * Edits player settings held in a clsLocalAppData instance: fade-out seconds from a spinner of 1
 * to 10, whether the fade-out is tied to the next track, and clearing the recent playlists.
 * onResume loads stored values into the controls, and the control listeners change only the
 * in-memory object. SaveAndExit writes that object, while Cancel closes without writing. The
 * clear-recent button calls saveLocalAppData at once rather than waiting for SaveAndExit.
 */
package com.quameria.liveperformanceplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

    private clsLocalAppData localAppData = new clsLocalAppData();
    private Button btnClearRecent;
    private CheckBox chkFadeTie;
    private Spinner spinner_fadeout;
    /**
     * Position i shows i+1 seconds. The listener and onResume convert with +1 and -1.
     */
    private static final String[] fadeOutSecondsLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Assign form buttons and controls to code
        btnClearRecent = findViewById(R.id.btnResetRecently);
        chkFadeTie = findViewById(R.id.chkFadeTie);
        spinner_fadeout = findViewById(R.id.spFadeOut);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, fadeOutSecondsLabels);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner_fadeout.setAdapter(adapter);

        spinner_fadeout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 4, labelled "5", stores 5.
                localAppData.set_fadeOutSeconds(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Clears the recent play lists when clicked but does not delete files.
        btnClearRecent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saved straight away, unlike the spinner and checkbox edits.
                localAppData.set_recentPlayLists(new ArrayList<>());
                localAppData.saveLocalAppData(SettingsActivity.this);
            }
        });

        chkFadeTie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Held in memory until SaveAndExit writes it.
                localAppData.set_tieFadeoutToNext(chkFadeTie.isChecked());
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        try {
            // Reloads stored values, replacing any in-memory edits not yet saved.
            localAppData.getLocalAppData(this);
            // A stored 5 selects position 4; zero or below falls back to the first entry, 1
            // second.
            if (localAppData.get_fadeOutSeconds() > 0) {
                spinner_fadeout.setSelection(localAppData.get_fadeOutSeconds() - 1);
            } else {
                spinner_fadeout.setSelection(0);
            }
            chkFadeTie.setChecked(localAppData.get_tieFadeoutToNext());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in getAllSongsFromSDCARD(): " + e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings menu item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    public void SaveAndExit(View view){
        // Writes the in-memory settings, then closes.
        localAppData.saveLocalAppData(this);
        finish();
    }

    public void Cancel(View view){
         // Drops unsaved edits, though recents cleared with the button are already stored.
         finish();
    }




}
