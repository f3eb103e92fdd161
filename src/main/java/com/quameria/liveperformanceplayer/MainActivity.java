package com.quameria.liveperformanceplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The start screen: lists the playlist handed in under the "playlist" extra and opens the other
 * screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Received under the "playlist" extra, or empty when there is none. Handed on to
     * LoadTracksActivity, which returns it with the checked songs appended.
     */
    ArrayList<clsSong> arlPlayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        arlPlayList = getIntent().getParcelableArrayListExtra("playlist");
        if (arlPlayList == null) {
            arlPlayList = new ArrayList<clsSong>();
        }
        ArrayList<String> songNames = new ArrayList<String>();
        for (clsSong song : arlPlayList) {
            songNames.add(song.get_songName());
        }
        ListView lstPlayList = findViewById(R.id.lvPlayList);
        lstPlayList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, songNames));
    }

    /**
     * Opens LoadTracksActivity with the playlist. finish() closes this screen, since
     * LoadTracksActivity starts a new one on its way back.
     */
    public void loadTracksScreen(View view) {
        Intent i = new Intent(this, LoadTracksActivity.class);
        i.putParcelableArrayListExtra("playlist", arlPlayList);
        startActivity(i);
        finish();
    }

    /**
     * Opens SettingsActivity, whose Save and Cancel finish back to this screen.
     */
    public void loadSettingsScreen(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }
}
