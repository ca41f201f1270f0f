/*
 * Two Robolectric checks of resources and of the main screen's layers. everyLayoutInflates lists
 * the layout directory, finds each file's R.layout field by reflection and inflates it under
 * AppTheme. musicPlayerShowsEachLayer launches MusicPlayerActivity over a two-song folder and
 * walks from the start screen to each list overlay and back. It then opens the library, plays a
 * song in the full player and goes back to the mini bar, checking which layers are shown or gone
 * at each step.
 */
package com.pelnotra.mp3playerdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Fragments.SongsFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        // Resets shared Songs state before each test, as in the other test classes, so static
        // lists left by earlier tests do not affect these.
        Songs.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Every layout of src/main/res/layout inflates under AppTheme. */
    @Test
    public void everyLayoutInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
        // The path is relative to the working directory, so the test must run from the module
        // folder. listFiles returns null there if the folder is missing, and the next line then
        // throws.
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue(files.length > 0);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // A layout file with no matching R.layout field makes getField throw
            // NoSuchFieldException and fails the test.
            int id = R.layout.class.getField(name).getInt(null);
            // A parent is passed so root layout parameters resolve, while false keeps the view
            // from being attached.
            assertNotNull(name, inflater.inflate(id, new FrameLayout(inflater.getContext()), false));
        }
    }

    /** MusicPlayerActivity opens on its start screen and shows the library, the list overlays and both players. */
    @Test
    public void musicPlayerShowsEachLayer() throws Exception {
        File music = tmp.newFolder("Music");
        Songs.wav(music, "Alpha", 2000);
        Songs.wav(music, "Beta", 2000);
        Host.install(app, music);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class,
                Intent.makeMainActivity(new ComponentName(app, MusicPlayerActivity.class))).setup().get();
        Host.run(app, 1000);
        View start = activity.findViewById(R.id.linearlayout_start);
        View library = activity.findViewById(R.id.main_content);
        View overlay = activity.findViewById(R.id.linearLayoutFavoriteList);
        View mini = activity.findViewById(R.id.linearLayoutPlay);
        View full = activity.findViewById(R.id.linearLayoutPlayingSong);
        // On launch only the start screen is visible; the library, list overlay, mini bar and full
        // player must all be GONE.
        assertTrue(start.isShown());
        assertGone(library, overlay, mini, full);
        assertEquals("2 songs", activity.count_songondevice.getText().toString());

        // The three start-screen entries open one shared overlay that differs only in its title.
        // With nothing stored, the overlay shows its no-song view.
        int[] lists = {R.id.ll_favourite, R.id.ll_playlists, R.id.ll_recent};
        String[] titles = {"Favorite Song", "Playlist", "Recentlist"};
        for (int i = 0; i < lists.length; i++) {
            activity.findViewById(lists[i]).performClick();
            Host.run(app, 100);
            assertTrue(overlay.isShown());
            assertEquals(titles[i], ((TextView) activity.findViewById(R.id.textViewFavorite)).getText().toString());
            assertTrue(activity.findViewById(R.id.linearLayoutNoSong).isShown());
            assertGone(start);
            activity.onBackPressed();
            Host.run(app, 100);
            assertTrue(start.isShown());
            assertGone(overlay);
        }

        activity.findViewById(R.id.ll_onyourdevice).performClick();
        Host.run(app, 200);
        assertTrue(library.isShown());
        assertGone(start);
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());
        // Tabs are selected from last to first, so SongsFragment.Song_listview refers to the songs
        // tab when it is read below.
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            Host.run(app, 300);
        }
        GridView songs = SongsFragment.Song_listview;
        assertEquals(2, songs.getAdapter().getCount());

        // Position 1 is Beta. Playing it shows both the full player and the mini bar, and back
        // hides only the full player.
        songs.performItemClick(songs.getChildAt(1), 1, 1);
        Host.run(app, 500);
        assertTrue(full.isShown());
        assertTrue(mini.isShown());
        assertEquals("Beta", MusicPlayerActivity.textViewSongName.getText().toString());
        activity.onBackPressed();
        Host.run(app, 100);
        assertGone(full);
        assertTrue(mini.isShown());
    }

    private static void assertGone(View... views) {
        for (View view : views) {
            // Only GONE passes; an INVISIBLE view would fail this check.
            assertEquals(View.GONE, view.getVisibility());
        }
    }

}
