/*
 * Builds the fixtures the app's tests share. These are silent WAV songs whose length the test
 * media store reads back, a one-song library started as the app starts it, and clicks in the
 * topmost popup menu. There is also a Random that ends a shuffle drawing too long, and a reset of
 * the static fields the tests touch, meant to run first in setUp, before Host.install, as
 * ReceiversTest does.
 */
package com.pelnotra.mp3playerdownload;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.pelnotra.mp3playerdownload.Activity.HeadphoneActivity;
import com.pelnotra.mp3playerdownload.Fragments.EqualizerFragment;
import com.pelnotra.mp3playerdownload.Object.Controls;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.PhonecallReceiver;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import host.Host;

/**
 * Test fixture: silent WAV files of a given length, a song playing, a click in a popup menu, and
 * the app's static state reset between tests (Robolectric keeps static fields from one test to the next).
 */
public class Songs {

    /**
     * Writes 8 kHz, 8-bit, mono, signed PCM, one byte per frame; a new byte array holds zeros, the
     * silent sample, so 7000 ms gives 56000 bytes of silence. 8000 * ms is int arithmetic, so ms
     * must stay at or below 268435.
     */
    public static File wav(File dir, String name, int ms) throws IOException {
        // Creates the folder when needed; an existing one is left as it is.
        dir.mkdirs();
        int frames = 8000 * ms / 1000;
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        File file = new File(dir, name + ".wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames]), format, frames),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** A library of one 5-second song, played as the app plays it. */
    public static void playOneSong(Application app, File dir) throws IOException {
        // Written before install, which scans the folder: the song's title becomes its file name,
        // Song, and its album the folder's name.
        wav(dir, "Song", 5000);
        Host.install(app, dir);
        // Needs the store installed above; playControl then plays from this list, and
        // startServices creates the service it started.
        PlayerConstants.SONGS_LIST = UtilFunctions.getAllSong(app);
        Controls.playControl(app);
        Host.startServices(app);
    }

    /** Clicks the item of that title in the popup menu on top. */
    public static void popupClick(Application app, String title) throws InterruptedException {
        // The last window view is taken as the popup on top, and it must contain a ListView.
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by their string form, so the adapter's items must print as their
            // titles.
            if (title.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                Host.run(app, 100);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search of the view tree that returns the first ListView it meets, or null when
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** A Random for SongService.rand that fails the test once a shuffle keeps drawing. */
    public static Random finiteRandom() {
        return new Random() {
            int draws;

            @Override
            public int nextInt(int bound) {
                // Counts every nextInt(bound) call on this instance; the 1000th throws, so at most
                // 999 draws succeed, while other Random methods are not counted.
                if (++draws >= 1000) {
                    throw new AssertionError("shuffle draws without end");
                }
                return super.nextInt(bound);
            }
        };
    }

    /**
     * Restores the defaults of the static fields the tests change: empty lists, song 0, paused, no
     * shuffle, no headphone, and no player, bass boost, call listener, equalizer or knobs.
     */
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
        // A fresh Random replaces any finiteRandom a test put in, so its draw count does not carry
        // over.
        SongService.rand = new Random();
        SongService.isclose = false;
        PhonecallReceiver.isPlaySong = false;
        PhonecallReceiver.phoneStateListener = null;
        HeadphoneActivity.equilizerTunerFragment = null;
        EqualizerFragment.equalizer = null;
        EqualizerFragment.knob_bass = null;
        EqualizerFragment.knob_virtualizer = null;
    }
}
