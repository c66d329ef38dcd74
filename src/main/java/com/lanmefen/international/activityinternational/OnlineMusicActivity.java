package com.lanmefen.international.activityinternational;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen that hosts the online song tabs (app.music.ui.OnlineSongFragment): their adapter
 * answers it with setResult/finish and calls resetPlayingItem() before a row starts its song.
 * Nothing in the program starts it; the editor picks online songs in SelectMusicActivity.
 */
public class OnlineMusicActivity extends AppCompatActivity {

    /** Clears the row of another tab whose song was playing; this screen shows no other tab. */
    public void resetPlayingItem() {
    }
}
