package com.lanmefen.international.song.songadapter;

import com.lanmefen.international.music_trimmer.CheapSoundFile;
import com.lanmefen.international.support.Log;

class LocalSongAdapter$4 implements CheapSoundFile.ProgressListener {
@Override
public boolean reportProgress(double fractionComplete) {
    Log.i("reportProgress", fractionComplete + "");
    return true;
}
        }
