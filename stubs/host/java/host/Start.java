/*
 * A single Robolectric test drives the app end to end. It installs Host on the chosen music folder
 * before building MusicPlayerActivity. It then starts the services and sets AdsService's url
 * field, by reflection, to the local AdServer before Host.run turns the looper. Each click or tab
 * selection is followed by Host.run so queued work can settle before anything is read or drawn.
 * Tabs are selected from last to first, and the printed lists come from static fields of
 * MusicPlayerActivity and PlayerConstants rather than from the views. promotedApps reopens the
 * Database every 100 ms until every package is found or 10 seconds pass, and returns "none" if it
 * found none.
 */
package host;


import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.pelnotra.mp3playerdownload.FiveStar.Database;
import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Object.Album;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.AdsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the host's part under Robolectric: starts the app the way a phone's launcher does on
 * a folder of audio files (-Dmusic=DIR, default target/music of a few tones), prints what the library
 * tabs list and writes screenshots to target/start.png and target/library.png. It also serves the ad
 * server (host.AdServer, two promoted apps) and prints the promoted apps that the app stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    private Application app;

    @Test
    public void start() throws Exception {
        String music = System.getProperty("music");
        File folder = music == null || music.isEmpty() ? tones(new File("target/music")) : new File(music);
        System.out.println("Music folder: " + folder.getAbsolutePath());

        app = RuntimeEnvironment.getApplication();
        Host.install(app, folder);
        AdServer adServer = new AdServer();
        adServer.addApp("1", "com.example.puzzle", "Puzzle Game", "http://127.0.0.1/puzzle.png");
        adServer.addApp("2", "com.example.notes", "Quick Notes", "http://127.0.0.1/notes.png");

        Intent launcher = Intent.makeMainActivity(new ComponentName(app, MusicPlayerActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class, launcher).setup().get();
        Host.startServices(app);
        // the name in AdsService.url can't be reached here: the running service asks the local server before its timer fires
        ReflectionHelpers.setField(Host.service(AdsService.class), "url", adServer.url());
        Host.run(app, 2000);
        System.out.println("Start screen: On your device " + activity.count_songondevice.getText()
                + ", Favourites " + activity.count_favsong.getText()
                + ", Playlists " + activity.count_playlistsong.getText()
                + ", Recent " + activity.count_recentsong.getText());
        screenshot(activity, new File("target/start.png"));

        activity.findViewById(R.id.ll_onyourdevice).performClick();
        Host.run(app, 500);
        screenshot(activity, new File("target/library.png"));

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            Host.run(app, 500);
        }
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + tabs.getTabAt(i).getText() + ":");
            if (i == 0) {
                System.out.println("  " + MusicPlayerActivity.song_details.size() + " songs");
                for (Song_Detail song : MusicPlayerActivity.song_details) {
                    System.out.println("  " + song.title + " - " + song.artist + " ("
                            + UtilFunctions.getDuration((int) song.duration) + ")");
                }
            } else if (i == 1) {
                for (Album album : PlayerConstants.ALBUM_LIST) {
                    System.out.println("  " + album.getAlbum_name() + " - " + album.getAlbum_artist()
                            + ", " + album.getNo_of_songs() + " songs");
                }
            } else if (i == 2) {
                for (Album artist : PlayerConstants.ARTIST_LIST) {
                    System.out.println("  " + artist.getAlbum_name() + ", " + artist.getNo_of_albums()
                            + " albums, " + artist.getNo_of_songs() + " songs");
                }
            } else {
                for (String dir : PlayerConstants.FOLDER_LIST) {
                    System.out.println("  " + dir);
                }
            }
        }
        tabs.getTabAt(0).select();
        Host.run(app, 500);
        System.out.println("Screenshots: target/start.png, target/library.png");
        System.out.println("Promoted apps stored: " + promotedApps("com.example.puzzle", "com.example.notes"));
        adServer.stop();
    }

    /** The stored promoted apps of those packages, as "name (package)", waiting 10 s at most for all of them. */
    private String promotedApps(String... packages) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            StringBuilder stored = new StringBuilder();
            int found = 0;
            Database database = new Database(app).open();
            for (String pkg : packages) {
                Cursor cursor = database.getUniqueRecord(pkg);
                if (cursor.moveToFirst()) {
                    stored.append(found++ == 0 ? "" : ", ")
                            .append(cursor.getString(cursor.getColumnIndexOrThrow(Database.KEY_APP_NAME))).append(" (").append(pkg).append(")");
                }
                cursor.close();
            }
            database.close();
            if (found == packages.length || System.currentTimeMillis() > end) {
                return found == 0 ? "none" : stored.toString();
            }
            Thread.sleep(100);
        }
    }


    private static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A folder of one-second sine tones (WAV, 44.1 kHz, 16 bit, mono). */
    private static File tones(File dir) throws IOException {
        dir.mkdirs();
        String[] names = {"Tone A4 440 Hz", "Tone C5 523 Hz", "Tone E5 659 Hz"};
        double[] hz = {440, 523.25, 659.25};
        AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
        for (int t = 0; t < names.length; t++) {
            byte[] pcm = new byte[44100 * 2];
            for (int i = 0; i < 44100; i++) {
                short s = (short) (Math.sin(2 * Math.PI * hz[t] * i / 44100) * 12000);
                pcm[2 * i] = (byte) s;
                pcm[2 * i + 1] = (byte) (s >> 8);
            }
            AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(pcm), format, 44100);
            AudioSystem.write(in, AudioFileFormat.Type.WAVE, new File(dir, names[t] + ".wav"));
        }
        return dir;
    }
}
