/*
 * Tests the per-song popup menu of the songs list: share, set as ringtone, song detail and delete,
 * plus deleting during a search and with shuffle on. setUp puts Alpha (2000 ms) and Beta (3000 ms)
 * in one Music folder, launches MusicPlayerActivity and opens the library, so row 0 is Alpha and
 * row 1 Beta. choose opens a row's menu and clicks an item by its title, delete also confirms the
 * dialog, and path maps a content Uri back to its file through the media store. The three shuffle
 * tests reduce a list to Alpha alone and delete it while it plays, through deleteOnce.
 */
package com.pelnotra.mp3playerdownload.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Fragments.AlbumFragment;
import com.pelnotra.mp3playerdownload.Fragments.AlbumSongsFragment;
import com.pelnotra.mp3playerdownload.Fragments.SongsFragment;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;
import com.pelnotra.mp3playerdownload.Songs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private MusicPlayerActivity activity;
    private File alpha;
    private File beta;

    @Before
    public void setUp() throws Exception {
        Songs.reset();
        app = RuntimeEnvironment.getApplication();
        File music = tmp.newFolder("Music");
        alpha = Songs.wav(music, "Alpha", 2000);
        beta = Songs.wav(music, "Beta", 3000);
        Host.install(app, music);
        activity = Robolectric.buildActivity(MusicPlayerActivity.class,
                Intent.makeMainActivity(new ComponentName(app, MusicPlayerActivity.class))).setup().get();
        Host.run(app, 1000);
        activity.findViewById(R.id.ll_onyourdevice).performClick();
        // Opens the library so SongsFragment.Song_listview holds both rows before a test uses
        // choose.
        Host.run(app, 300);
    }

    /** Share sends the song's media store content Uri through a chooser. */
    @Test
    public void shareSendsTheSong() throws Exception {
        // Row 1 is Beta.
        choose(1, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Looks the shared content Uri up in the media store and requires Beta's file path.
        assertEquals(beta.getPath(), path(uri));
    }

    /** Set as ringtone makes the song the phone's default ringtone. */
    @Test
    public void setAsRingtoneMakesItTheDefault() throws Exception {
        // Row 0 is Alpha, so the ringtone Uri must resolve to Alpha's path.
        choose(0, "Set as ringtone");
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertEquals(alpha.getPath(), path(ringtone));
    }

    /** Song detail shows the song's title, artist, duration and path. */
    @Test
    public void songDetailShowsItsDetails() throws Exception {
        choose(1, "Song detail");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Beta's artist shows as <unknown>, and 3000 ms shows as 00:03.
        for (String part : Arrays.asList("Beta", "<unknown>", "00:03", beta.getPath())) {
            assertTrue(text, text.contains(part));
        }
    }

    /** Delete, once confirmed, removes the file, its media store row and its row in the list; No keeps all. */
    @Test
    public void deleteRemovesFileAndMediaStoreRow() throws Exception {
        choose(1, "Delete");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is No: the file and both rows must stay.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(app, 100);
        assertTrue(beta.exists());
        assertEquals(2, SongsFragment.Song_listview.getAdapter().getCount());

        choose(1, "Delete");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(app, 100);
        assertFalse(beta.exists());
        assertEquals(1, SongsFragment.Song_listview.getAdapter().getCount());
        // Queries every audio row, not just Beta's, so an extra or wrongly deleted row would also
        // fail.
        Cursor cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(alpha.getPath(), cursor.getString(0));
        cursor.close();
        assertTrue(alpha.exists());
    }

    /** A song deleted from search results stays gone when the search is cleared. */
    @Test
    public void deleteDuringSearchStaysDeleted() throws Exception {
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        // "a" matches both Alpha and Beta, so row 1 of the filtered list is still Beta.
        search.setQuery("a", false);
        // A real sleep before the looper run, so the search's filtering has time to deliver its
        // result.
        Thread.sleep(300);
        Host.run(app, 300);
        delete(SongsFragment.Song_listview, 1);
        search.setQuery("", false);
        Thread.sleep(300);
        Host.run(app, 300);
        // After the query is cleared, the full list must not bring Beta back.
        assertEquals(1, SongsFragment.Song_listview.getAdapter().getCount());
    }

    /** Shuffle on, deleting the playing song of a one-song list ends instead of drawing forever. */
    @Test
    public void shuffleDeleteOfOnlySong() throws Exception {
        // Deletes Beta so Alpha is the only song left.
        delete(SongsFragment.Song_listview, 1);
        // Turns shuffle on from the start screen; deleteOnce asserts it took effect.
        activity.findViewById(R.id.ll_shuffle).performClick();
        Host.run(app, 300);
        deleteOnce(SongsFragment.Song_listview);
        assertEquals(0, SongsFragment.Song_listview.getAdapter().getCount());
    }

    /** The same in an album of one song. */
    @Test
    public void shuffleDeleteOfAlbumsOnlySong() throws Exception {
        delete(SongsFragment.Song_listview, 1);
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        Host.run(app, 300);
        // Opens the first album, then plays its first song.
        tap(AlbumFragment.Song_listview);
        tap(AlbumSongsFragment.Song_listview);
        // Shuffle is turned on in the player, then back closes the player so the album's song list
        // can be used.
        activity.findViewById(R.id.btnShuffle).performClick();
        activity.onBackPressed();
        Host.run(app, 300);
        deleteOnce(AlbumSongsFragment.Song_listview);
    }

    /** The same in a favourites list of one song. */
    @Test
    public void shuffleDeleteOfOnlyFavourite() throws Exception {
        tap(SongsFragment.Song_listview);
        // Marks the playing Alpha as a favourite and turns on shuffle; the two backs return to the
        // screen that holds the favourites entry.
        activity.findViewById(R.id.imageViewFavorite).performClick();
        activity.findViewById(R.id.btnShuffle).performClick();
        activity.onBackPressed();
        activity.onBackPressed();
        activity.findViewById(R.id.ll_favourite).performClick();
        Host.run(app, 300);
        deleteOnce(activity.findViewById(R.id.listViewFavorites));
    }

    /**
     * Taps row 0 and waits 1100 ms so its playback starts.
     */
    private void tap(AdapterView<?> list) throws InterruptedException {
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.run(app, 1100);
    }

    /** Deletes row 0, the playing song, with shuffle on; fails if shuffle keeps drawing. */
    private void deleteOnce(View list) throws InterruptedException {
        assertTrue(SongService.shuffle);
        // Set just before the delete, so any shuffle drawing caused by the deletion uses this
        // source.
        SongService.rand = Songs.finiteRandom();
        delete((AdapterView<?>) list, 0);
        Host.run(app, 1100);
        // The deleted file is Alpha, the only song and the one playing.
        assertFalse(alpha.exists());
    }

    private void delete(AdapterView<?> list, int row) throws InterruptedException {
        choose(list, row, "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(app, 100);
    }

    /** Taps the menu button of the songs tab's row, then the popup menu's item with that title. */
    private void choose(int row, String title) throws InterruptedException {
        choose(SongsFragment.Song_listview, row, title);
    }

    private void choose(AdapterView<?> grid, int row, String title) throws InterruptedException {
        // Each row has its own menu button; the 100 ms run lets the popup appear before
        // Songs.popupClick picks the item.
        grid.getChildAt(row).findViewById(R.id.menu).performClick();
        Host.run(app, 100);
        Songs.popupClick(app, title);
    }


    /** The file path the media store holds for that content Uri. */
    private String path(Uri uri) {
        // Closed in finally so the cursor is released even when the assert fails; the assert
        // message names the Uri.
        Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        try {
            assertTrue(uri.toString(), cursor.moveToFirst());
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

}
