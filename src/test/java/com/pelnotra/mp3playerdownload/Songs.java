package com.pelnotra.mp3playerdownload;

import com.pelnotra.mp3playerdownload.Activity.HeadphoneActivity;
import com.pelnotra.mp3playerdownload.Fragments.EqualizerFragment;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.PhonecallReceiver;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Test fixture: silent WAV files of a given length, and the app's static state reset between
 * tests (Robolectric keeps static fields from one test to the next).
 */
public class Songs {

    public static File wav(File dir, String name, int ms) throws IOException {
        dir.mkdirs();
        int frames = 8000 * ms / 1000;
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        File file = new File(dir, name + ".wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames]), format, frames),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    public static void reset() {
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        PlayerConstants.SEARCH_LIST = new ArrayList<>();
        PlayerConstants.ALBUM_LIST = new ArrayList<>();
        PlayerConstants.ARTIST_LIST = new ArrayList<>();
        PlayerConstants.FOLDER_LIST = new ArrayList<>();
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONG_PAUSED = true;
        PlayerConstants.SHUFFLE = false;
        PlayerConstants.CURRENT_SONG = null;
        PlayerConstants.IS_HEADPHONE_PLUGGED = false;
        PlayerConstants.isIntent = false;
        SongService.mp = null;
        SongService.mBassBoost = null;
        SongService.shuffle = false;
        SongService.isclose = false;
        PhonecallReceiver.isPlaySong = false;
        HeadphoneActivity.equilizerTunerFragment = null;
        EqualizerFragment.equalizer = null;
        EqualizerFragment.knob_bass = null;
        EqualizerFragment.knob_virtualizer = null;
    }
}
