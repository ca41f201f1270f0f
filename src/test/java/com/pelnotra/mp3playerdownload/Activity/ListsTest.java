/*
 * Exercises MusicPlayerActivity's start screen and song lists under Robolectric, on a three-song
 * library registered through Host. setUp adds the songs out of title order, launches the activity
 * as the launcher would, and runs Host for a second so loading can finish. Helpers click views,
 * tap list rows, read titles from adapters or visible rows, and long-press and confirm removals in
 * the overlay list, each followed by Host.run so posted work and playback settle. Tests then
 * compare shown titles, song counts and heart icons. They also check the player's duration, which
 * identifies the song: Alpha 3000 ms, Bravo 65000 ms, Charlie 7000 ms.
 */
package com.pelnotra.mp3playerdownload.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.pelnotra.mp3playerdownload.Fragments.AlbumFragment;
import com.pelnotra.mp3playerdownload.Fragments.AlbumSongsFragment;
import com.pelnotra.mp3playerdownload.Fragments.ArtistFragment;
import com.pelnotra.mp3playerdownload.Fragments.FolderFragment;
import com.pelnotra.mp3playerdownload.Fragments.SongsFragment;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/** The song lists of MusicPlayerActivity: favourites, playlist, recent, search, sort, drill-down; FavActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListsTest {

    /**
     * Holds folders a and b for the generated wav files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private ActivityController<MusicPlayerActivity> controller;
    private MusicPlayerActivity activity;
    /**
     * Kept so the folder tab's listed paths can be compared.
     */
    private File folderA, folderB;

    /** Library sorted by title: Alpha (3 s), Bravo (1:05), Charlie (7 s); Bravo alone in folder b. */
    @Before
    public void setUp() throws Exception {
        Songs.reset();
        app = RuntimeEnvironment.getApplication();
        Host.install(app);
        folderA = tmp.newFolder("a");
        folderB = tmp.newFolder("b");
        // Songs are added in the order Charlie, Bravo, Alpha so any sorting shows. Alpha and
        // Charlie share artist Ann and album First; Bravo has Bob and Second.
        Host.addSong(Songs.wav(folderA, "charlie", 7000), "Charlie", "Ann", "First");
        Host.addSong(Songs.wav(folderB, "bravo", 65000), "Bravo", "Bob", "Second");
        Host.addSong(Songs.wav(folderA, "alpha", 3000), "Alpha", "Ann", "First");
        // The main-launcher intent starts the activity as the home screen would.
        controller = Robolectric.buildActivity(MusicPlayerActivity.class, launcher()).setup();
        activity = controller.get();
        // Lets the library load before any test acts.
        Host.run(app, 1000);
    }

    private Intent launcher() {
        return Intent.makeMainActivity(new ComponentName(app, MusicPlayerActivity.class));
    }


    /**
     * Clicks a view of the activity, then lets 100 ms of posted work run.
     */
    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        Host.run(app, 100);
    }

    private void tap(AdapterView<?> list, int position) throws Exception {
        // getChildAt takes a visible-child index, so the first visible position is subtracted:
        // position 5 with first visible 3 is child 2. The longer run gives the chosen song time to
        // load before checks.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        Host.run(app, 1100);
    }

    /**
     * Reads every adapter item, even ones not laid out, whereas rowTexts reads only the rows
     * currently laid out.
     */
    private static List<String> titles(AdapterView<?> list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Song_Detail) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    private static List<String> rowTexts(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewSongName)).getText().toString());
        }
        return texts;
    }

    private ListView overlayList() {
        // The same overlay list serves favourites, playlist and recent.
        return (ListView) activity.findViewById(R.id.listViewFavorites);
    }

    private String count(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Long-presses a row of the list overlay and confirms the removal. */
    private void longPressAndConfirm(int position) throws Exception {
        ListView list = overlayList();
        // Calls the long-click listener directly, then presses the positive button of the newest
        // dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(app, 100);
    }

    /** From the player: back to the library, back to the start screen. */
    private void backToStart() throws Exception {
        // The first back goes from the player to the library, the second from the library to the
        // start screen.
        activity.onBackPressed();
        activity.onBackPressed();
        Host.run(app, 100);
    }

    /** Opens the album at that position of the Albums tab. */
    private void openAlbum(int position) throws Exception {
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        Host.run(app, 300);
        tap(AlbumFragment.Song_listview, position);
    }

    private void enterLibraryAndTap(int position) throws Exception {
        // In title order, songs-tab row 0 is Alpha and row 2 is Charlie.
        click(R.id.ll_onyourdevice);
        tap(SongsFragment.Song_listview, position);
    }


    /** Heart on marks the playing song a favourite; the favourites list shows it, a shuffled next plays it again; long-press removes it. */
    @Test
    public void favouriteHeartListAndLongPressRemove() throws Exception {
        // Row 2 plays Charlie (7000 ms).
        enterLibraryAndTap(2);
        ImageView heart = (ImageView) activity.findViewById(R.id.imageViewFavorite);
        assertEquals(R.mipmap.heart_outline, shadowOf(heart.getDrawable()).getCreatedFromResId());
        click(R.id.imageViewFavorite);
        assertEquals(R.mipmap.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The start screen's favourite count updates at once.
        assertEquals("1 songs", count(R.id.count_favsong));

        backToStart();
        click(R.id.ll_favourite);
        assertEquals("Favorite Song", ((TextView) activity.findViewById(R.id.textViewFavorite)).getText().toString());
        assertEquals(View.VISIBLE, overlayList().getVisibility());
        Host.run(app, 100);
        assertEquals(Arrays.asList("Charlie"), rowTexts(overlayList()));
        // Playing from the favourites makes that one-song list current, so a shuffled next can
        // only land on Charlie again.
        tap(overlayList(), 0);
        assertEquals(7000, SongService.mp.getDuration());
        click(R.id.btnShuffle);
        // The service's random source is replaced before next, so the shuffle draws from it.
        SongService.rand = Songs.finiteRandom();
        click(R.id.btnNext);
        assertEquals(7000, SongService.mp.getDuration());

        // Back from the player to the favourites list before the long-press.
        activity.onBackPressed();
        longPressAndConfirm(0);
        assertEquals(0, overlayList().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutNoSong).getVisibility());
        assertEquals("Add to Favorites", ((TextView) activity.findViewById(R.id.textViewMessage)).getText().toString());
        assertEquals("0 songs", count(R.id.count_favsong));
        // Removing the playing song from favourites also turns its heart back to outline.
        assertEquals(R.mipmap.heart_outline, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    /** A long-press removes the pressed row of the favourites, the playlist and the recent list, not the playing song, which stays the current one. */
    @Test
    public void longPressRemovesPressedRow() throws Exception {
        // Alpha, then Bravo, is hearted and added to the playlist, and each next is recorded.
        // Favourites and playlist hold Alpha and Bravo, recent holds Bravo and Charlie, and
        // Charlie plays.
        enterLibraryAndTap(0);
        click(R.id.imageViewFavorite);
        click(R.id.imageViewAddPlaylist);
        click(R.id.btnNext);
        click(R.id.imageViewFavorite);
        click(R.id.imageViewAddPlaylist);
        click(R.id.btnNext);
        backToStart();
        // For each list, row 1 is played, then row 0 is removed. What is left is Bravo, Bravo and
        // Charlie, and the tapped song stays current. Only recent's Charlie lacks a heart.
        int[] lists = {R.id.ll_favourite, R.id.ll_playlists, R.id.ll_recent};
        String[] left = {"Bravo", "Bravo", "Charlie"};
        int[] heart = {R.mipmap.heart, R.mipmap.heart, R.mipmap.heart_outline};
        for (int i = 0; i < lists.length; i++) {
            click(lists[i]);
            Host.run(app, 100);
            tap(overlayList(), 1);
            activity.onBackPressed();
            longPressAndConfirm(0);
            assertEquals(Arrays.asList(left[i]), titles(overlayList()));
            assertEquals(left[i], PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).title);
            ImageView imageViewFavorite = (ImageView) activity.findViewById(R.id.imageViewFavorite);
            assertEquals(heart[i], shadowOf(imageViewFavorite.getDrawable()).getCreatedFromResId());
            activity.onBackPressed();
        }
        // One removal per list leaves each count at 1.
        assertEquals("1 songs", count(R.id.count_favsong));
        assertEquals("1 songs", count(R.id.count_playlistsong));
        assertEquals("1 songs", count(R.id.count_recentsong));
    }

    /** Heart off again removes the song from the favourites. */
    @Test
    public void heartOffRemovesFavourite() throws Exception {
        // Alpha and Bravo are hearted (count 2); previous goes back to Alpha and its heart is
        // turned off, leaving only Bravo.
        enterLibraryAndTap(0);
        click(R.id.imageViewFavorite);
        click(R.id.btnNext);
        click(R.id.imageViewFavorite);
        assertEquals("2 songs", count(R.id.count_favsong));
        click(R.id.btnPre);
        click(R.id.imageViewFavorite);
        assertEquals("1 songs", count(R.id.count_favsong));
        backToStart();
        click(R.id.ll_favourite);
        Host.run(app, 100);
        assertEquals(Arrays.asList("Bravo"), rowTexts(overlayList()));
    }

    /** A song is added to the playlist once ("already exists" the second time); the list shows it; long-press removes it and a tap plays the row shown. */
    @Test
    public void playlistAddRefuseListRemove() throws Exception {
        // The second add of Alpha is refused, so the count stays 1 until Bravo is added.
        enterLibraryAndTap(0);
        click(R.id.imageViewAddPlaylist);
        assertEquals("Song add playlist successfully", ShadowToast.getTextOfLatestToast());
        click(R.id.imageViewAddPlaylist);
        assertEquals("Song already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("1 songs", count(R.id.count_playlistsong));
        click(R.id.btnNext);
        click(R.id.imageViewAddPlaylist);
        assertEquals("2 songs", count(R.id.count_playlistsong));

        backToStart();
        click(R.id.ll_playlists);
        assertEquals("Playlist", ((TextView) activity.findViewById(R.id.textViewFavorite)).getText().toString());
        Host.run(app, 100);
        assertEquals(Arrays.asList("Alpha", "Bravo"), rowTexts(overlayList()));
        // Alpha is played from the playlist, then row 0, Alpha itself, is removed while it plays.
        tap(overlayList(), 0);
        longPressAndConfirm(0);
        assertEquals(Arrays.asList("Bravo"), titles(overlayList()));
        assertEquals("1 songs", count(R.id.count_playlistsong));

        // Row 0 is now Bravo, so the tap plays Bravo rather than the removed Alpha.
        tap(overlayList(), 0);
        assertEquals(65000, SongService.mp.getDuration());
        assertEquals("Bravo", MusicPlayerActivity.song_name.getText().toString());
    }

    /** Next records the new song in the recent list, once per title; playing from it, the playlist and a long-press keep to their own lists. */
    @Test
    public void recentListGetsSongOnNext() throws Exception {
        // The tap does not record. Next to Bravo gives 1; next to Charlie gives 2. The following
        // previous and next only revisit titles already listed, so the count stays 2.
        enterLibraryAndTap(0);
        assertEquals("0 songs", count(R.id.count_recentsong));
        click(R.id.btnNext);
        assertEquals("1 songs", count(R.id.count_recentsong));
        click(R.id.btnNext);
        click(R.id.btnPre);
        click(R.id.btnNext);
        assertEquals("2 songs", count(R.id.count_recentsong));

        backToStart();
        click(R.id.ll_recent);
        assertEquals("Recentlist", ((TextView) activity.findViewById(R.id.textViewFavorite)).getText().toString());
        Host.run(app, 100);
        assertEquals(Arrays.asList("Bravo", "Charlie"), rowTexts(overlayList()));
        // Charlie is played from recent and added to the playlist. Removing recent row 1 (Charlie)
        // shrinks only the recent list.
        tap(overlayList(), 1);
        click(R.id.imageViewAddPlaylist);
        assertEquals("Song add playlist successfully", ShadowToast.getTextOfLatestToast());
        longPressAndConfirm(1);
        assertEquals(Arrays.asList("Bravo"), titles(overlayList()));
        assertEquals("1 songs", count(R.id.count_recentsong));
    }

    /** A search query filters the songs tab, and tapping the found song plays that song. */
    @Test
    public void searchFiltersSongsAndTapPlaysFoundSong() throws Exception {
        click(R.id.ll_onyourdevice);
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        Host.run(app, 300);
        // The query is set without submitting. The real-time sleep and looper run give the filter
        // time to apply, and searching switches back to the songs tab (position 0).
        activity.searchView.setQuery("CHAR", false);
        Thread.sleep(300);
        Host.run(app, 500);
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getSelectedTabPosition());
        assertEquals(Arrays.asList("Charlie"), titles(SongsFragment.Song_listview));
        tap(SongsFragment.Song_listview, 0);
        assertTrue(SongService.mp.isPlaying());
        assertEquals(7000, SongService.mp.getDuration());
        assertEquals("Charlie", MusicPlayerActivity.song_name.getText().toString());
    }

    /** The sort menu orders the songs tab descending and ascending; the side index, a tap and next follow the order shown. */
    @Test
    public void sortDescendingAndAscending() throws Exception {
        click(R.id.ll_onyourdevice);
        // Takes the sort button of the songs tab's own fragment.
        View songs = ((SongsFragment) activity.pAdapter.getFragmentAt(0)).getView();
        View sort = songs.findViewById(R.id.imageView_refresh);
        sort.performClick();
        Host.run(app, 100);
        Songs.popupClick(app, "Descending");
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), titles(SongsFragment.Song_listview));
        ((ViewGroup) songs.findViewById(R.id.side_index)).getChildAt(0).performClick(); // A
        Host.run(app, 100);
        // Side-index entry A selects Alpha, which sits at position 2 in descending order.
        assertEquals(2, SongsFragment.Song_listview.getSelectedItemPosition());
        // Row 0 in descending order is Charlie (7000 ms).
        tap(SongsFragment.Song_listview, 0);
        assertEquals(7000, SongService.mp.getDuration());

        activity.onBackPressed();
        sort.performClick();
        Host.run(app, 100);
        Songs.popupClick(app, "Ascending");
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(SongsFragment.Song_listview));
        // Charlie, now last in ascending order, is followed by next wrapping to Alpha (3000 ms),
        // so next follows the order shown.
        click(R.id.imageview_nextsong);
        assertEquals(3000, SongService.mp.getDuration());
        tap(SongsFragment.Song_listview, 2);
        assertEquals(7000, SongService.mp.getDuration());
        assertEquals("Charlie", MusicPlayerActivity.song_name.getText().toString());
    }

    /** Albums, artists and folders open their songs (which then play in order), and back returns to that tab. */
    @Test
    public void albumArtistFolderDrillDownAndBack() throws Exception {
        click(R.id.ll_onyourdevice);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);

        tabs.getTabAt(1).select();
        Host.run(app, 300);
        // Album row 0 lists Alpha and Charlie, and opening it hides the tabs.
        tap(AlbumFragment.Song_listview, 0);
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(Arrays.asList("Alpha", "Charlie"), titles(AlbumSongsFragment.Song_listview));
        // Charlie is album row 1, so next wraps within the album to Alpha (3000 ms).
        tap(AlbumSongsFragment.Song_listview, 1);
        assertEquals(7000, SongService.mp.getDuration());
        click(R.id.btnNext);
        assertEquals(3000, SongService.mp.getDuration());
        // Two backs: from the player to the album songs, then to the Albums tab, which stays
        // selected.
        activity.onBackPressed();
        activity.onBackPressed();
        Host.run(app, 300);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(1, tabs.getSelectedTabPosition());

        tabs.getTabAt(2).select();
        Host.run(app, 300);
        // Artist row 1 is Bob, whose only song is Bravo.
        tap(ArtistFragment.Song_listview, 1);
        assertEquals(Arrays.asList("Bravo"), titles(AlbumSongsFragment.Song_listview));
        activity.onBackPressed();
        Host.run(app, 300);
        assertEquals(2, tabs.getSelectedTabPosition());

        tabs.getTabAt(3).select();
        Host.run(app, 300);
        // Folders are listed by path; row 1 is folder b, holding only Bravo.
        assertEquals(Arrays.asList(folderA.getPath(), folderB.getPath()), PlayerConstants.FOLDER_LIST);
        tap(FolderFragment.Song_listview, 1);
        assertEquals(Arrays.asList("Bravo"), titles(AlbumSongsFragment.Song_listview));
        tap(AlbumSongsFragment.Song_listview, 0);
        assertEquals(65000, SongService.mp.getDuration());
        activity.onBackPressed();
        activity.onBackPressed();
        Host.run(app, 300);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(3, tabs.getSelectedTabPosition());
        // Backing out of the drill-down must not finish the activity.
        assertFalse(activity.isFinishing());
    }

    /** Back and Up from an album opened while another list's song plays show the playing song on the start screen. */
    @Test
    public void backAndUpFromDrillDownShowPlayingSong() throws Exception {
        // Charlie plays from the songs tab, followed by a pause and resume. An album opened
        // afterwards and left with two backs must not replace Charlie on the start screen.
        enterLibraryAndTap(2);
        activity.onBackPressed();
        controller.pause().resume();
        openAlbum(1);
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals("Charlie", count(R.id.textViewStartSongName));

        click(R.id.ll_onyourdevice);
        openAlbum(1);
        // Leaving the album through the Up (home) item must also show Charlie.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("Charlie", count(R.id.textViewStartSongName));
    }

    /** Opening the app again while an album's song plays lists all the device's songs and shows the playing one. */
    @Test
    public void reopeningWhilePlayingListsAllSongs() throws Exception {
        // Album 0's row 1 plays Charlie. A second launch must list all three songs, not the
        // album's two, and keep Charlie current.
        click(R.id.ll_onyourdevice);
        openAlbum(0);
        tap(AlbumSongsFragment.Song_listview, 1);

        activity = Robolectric.buildActivity(MusicPlayerActivity.class, launcher()).setup().get();
        Host.run(app, 500);
        assertEquals("3 songs", count(R.id.count_songondevice));
        assertEquals("Charlie", count(R.id.textViewStartSongName));
        click(R.id.ll_onyourdevice);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(SongsFragment.Song_listview));
        assertEquals("Charlie", PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).title);
    }

    /** FavActivity lists the favourites saved from the player. */
    @Test
    public void favActivityListsSavedFavourites() throws Exception {
        // Alpha is hearted, two nexts reach Charlie, which is hearted too. FavActivity then shows
        // both.
        enterLibraryAndTap(0);
        click(R.id.imageViewFavorite);
        click(R.id.btnNext);
        click(R.id.btnNext);
        click(R.id.imageViewFavorite);

        FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        Host.run(app, 100);
        ListView list = (ListView) fav.findViewById(R.id.listViewFavorites);
        assertEquals("Favorite Song", ((TextView) fav.findViewById(R.id.textViewFavorite)).getText().toString());
        assertEquals(Arrays.asList("Alpha", "Charlie"), rowTexts(list));
    }
}
