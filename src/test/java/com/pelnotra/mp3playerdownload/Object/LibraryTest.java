/*
 * Robolectric tests that drive MusicPlayerActivity's library, the settings colour grid,
 * DrawerAdapter, the promoted-apps Database and the UtilFunctions helpers. Each test builds a
 * music tree under the temporary folder and passes it to Host.install, then opens the screen
 * through launch or openLibrary. openLibrary selects every tab from last to first, so each
 * fragment's static Song_listview is populated before the assertions read it. tap and jump act on
 * those static grids. titles and rows flatten song and album lists into strings, so a whole list
 * is compared in one assertion.
 */
package com.pelnotra.mp3playerdownload.Object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Activity.Setting_Activity;
import com.pelnotra.mp3playerdownload.Adapter.DrawerAdapter;
import com.pelnotra.mp3playerdownload.FiveStar.Database;
import com.pelnotra.mp3playerdownload.Fragments.AlbumFragment;
import com.pelnotra.mp3playerdownload.Fragments.ArtistFragment;
import com.pelnotra.mp3playerdownload.Fragments.FolderFragment;
import com.pelnotra.mp3playerdownload.Fragments.SongsFragment;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.Songs;
import com.pelnotra.mp3playerdownload.Util.themeUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so one test's music tree
     * never shows up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        // Runs before each test because the assertions read static fields such as
        // MusicPlayerActivity.song_details and the PlayerConstants lists, which stay alive for the
        // whole JVM.
        Songs.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The four library tabs list the media store's songs, albums, artists and folders; a tap loads that entry's songs. */
    @Test
    public void libraryTabsListTheMediaStore() throws Exception {
        // Rock holds two songs directly and one in its Live subfolder, while the music root holds
        // no song itself; Miles/track01 is then given an explicit title, artist and album.
        File music = tmp.newFolder("music");
        File rock = new File(music, "Rock");
        Songs.wav(rock, "b side", 1000);
        Songs.wav(rock, "A side", 1000);
        Songs.wav(new File(rock, "Live"), "Encore", 1000);
        Host.install(app, music);
        File miles = Songs.wav(new File(music, "Miles"), "track01", 1000);
        Host.addSong(miles, "Blue in Green", "Miles", "Kind of Blue");
        MusicPlayerActivity activity = openLibrary();

        assertEquals("4 songs", activity.count_songondevice.getText().toString());
        // The titles are sorted without regard to case: "b side" comes before "Blue in Green"
        // because a space sorts before 'l', whereas a case-sensitive sort would put "b side" last.
        assertEquals(Arrays.asList("A side", "b side", "Blue in Green", "Encore"), titles(MusicPlayerActivity.song_details));
        // Rows read name/artist/songs. An untagged song takes its folder name as album and
        // "<unknown>" as artist, so Rock has 2 songs, Live has 1, and rows are in album-name
        // order.
        assertEquals(Arrays.asList("Kind of Blue/Miles/1", "Live/<unknown>/1", "Rock/<unknown>/2"), rows(PlayerConstants.ALBUM_LIST, false));
        // With albumCount set, a row reads name/artist/albums/songs. "<unknown>" covers the Rock
        // and Live albums and their 3 songs; '<' sorts before 'M', so it comes first.
        assertEquals(Arrays.asList("<unknown>/<unknown>/2/3", "Miles/Miles/1/1"), rows(PlayerConstants.ARTIST_LIST, true));
        // The music root is absent because no song sits directly in it; Rock/Live is its own
        // entry.
        assertEquals(Arrays.asList(new File(music, "Miles").getPath(), rock.getPath(), new File(rock, "Live").getPath()),
                PlayerConstants.FOLDER_LIST);

        // Index 2 is Rock in the order asserted above, which is the album-tab position tapped
        // next.
        Album rockAlbum = PlayerConstants.ALBUM_LIST.get(2);
        tap(activity, 1, 2);
        assertEquals(Arrays.asList("A side", "b side"), titles(PlayerConstants.SONGS_LIST));
        for (Song_Detail song : PlayerConstants.SONGS_LIST) {
            assertEquals(rockAlbum.getAlbum_id(), song.albumId);
        }
        // getAlbumId maps a folder path to the album of its songs; the root, holding no song
        // directly, gives 0.
        assertEquals(rockAlbum.getAlbum_id(), UtilFunctions.getAlbumId(activity, rock.getPath()));
        assertEquals(0, UtilFunctions.getAlbumId(activity, music.getPath()));

        activity.onBackPressed();
        // Artist-tab position 1 is Miles in the order asserted for ARTIST_LIST, so only its one
        // song loads.
        tap(activity, 2, 1);
        assertEquals(Arrays.asList("Blue in Green"), titles(PlayerConstants.SONGS_LIST));
        assertEquals(PlayerConstants.SONGS_LIST.get(0).albumId, UtilFunctions.getAllArtistAlbumId(activity, "Miles"));

        activity.onBackPressed();
        // Folder-tab position 1 is Rock; only files directly in it are listed, so Encore from
        // Rock/Live is left out.
        tap(activity, 3, 1);
        assertEquals(Arrays.asList("A side", "b side"), titles(PlayerConstants.SONGS_LIST));
        assertEquals(new File(rock, "A side.wav").getPath(), PlayerConstants.SONGS_LIST.get(0).path);
        // No album art is expected for the Rock album, so getAlbumart is asserted to return null.
        assertNull(UtilFunctions.getAlbumart(activity, rockAlbum.getAlbum_id()));
    }

    /** Each tab's side index holds the first letters listed there; a letter selects the first row starting with it. */
    @Test
    public void sideIndexSelectsFirstRowOfLetter() throws Exception {
        File music = tmp.newFolder("music");
        // Twelve "Amber" songs take song positions 0 to 11, which puts Cedar at 12 and gives the
        // side-index jump a non-trivial target.
        for (int i = 11; i <= 22; i++) {
            Songs.wav(new File(music, "amber"), "Amber " + i, 1000);
        }
        Songs.wav(new File(music, "cedar"), "Cedar", 1000);
        Host.install(app, music);
        // This song gets artist "ann" and album "dusk", so the artist tab holds "<unknown>" at 0
        // and "ann" at 1.
        Host.addSong(Songs.wav(new File(music, "dusk"), "Dune", 1000), "Dune", "ann", "dusk");
        MusicPlayerActivity activity = openLibrary();

        assertEquals(12, jump(SongsFragment.Song_listview, "C"));
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        tabs.getTabAt(1).select();
        // Each tab change is followed by the same Host.run as in openLibrary before that tab's
        // static grid is used.
        Host.run(app, 300);
        assertEquals(1, jump(AlbumFragment.Song_listview, "C"));
        tabs.getTabAt(2).select();
        Host.run(app, 300);
        // The index letter "A" selects "ann", so a row matches its capital letter whatever the
        // row's case.
        assertEquals(1, jump(ArtistFragment.Song_listview, "A"));
        tabs.getTabAt(3).select();
        Host.run(app, 300);
        assertEquals(1, jump(FolderFragment.Song_listview, "C"));
    }

    /** A song without a title is listed in the songs tab. */
    @Test
    public void songWithoutTitleIsListed() throws Exception {
        Host.install(app);
        // The title is set to an empty string, and the song must still count as a row.
        Host.addSong(Songs.wav(tmp.newFolder("music"), "untitled", 1000), "", "ann", "dusk");
        openLibrary();
        assertEquals(1, SongsFragment.Song_listview.getCount());
    }

    /** With no songs on the device, the songs tab's sort menu sorts an empty list. */
    @Test
    public void sortingEmptyLibrary() throws Exception {
        Host.install(app, tmp.newFolder("music"));
        MusicPlayerActivity activity = openLibrary();
        // The refresh icon opens the popup whose "Ascending" entry sorts the songs tab; sorting
        // the empty list must leave 0 rows without failing.
        activity.findViewById(R.id.imageView_refresh).performClick();
        Host.run(app, 100);
        Songs.popupClick(app, "Ascending");
        assertEquals(0, SongsFragment.Song_listview.getCount());
    }

    /** Taps that letter of the grid's side index; the row the grid then selects. */
    private int jump(GridView grid, String letter) throws InterruptedException {
        // The side index is a sibling of the grid, so it is found through the grid's parent.
        ViewGroup index = ((View) grid.getParent()).findViewById(R.id.side_index);
        for (int i = 0; i < index.getChildCount(); i++) {
            // The match is exact text equality, so "a" would not match an "A" entry. If no entry
            // matches, nothing is clicked and the earlier selection is returned.
            if (((TextView) index.getChildAt(i)).getText().toString().equals(letter)) {
                index.getChildAt(i).performClick();
            }
        }
        Host.run(app, 300);
        return grid.getSelectedItemPosition();
    }

    /** Durations read as mm:ss under an hour and h:mm:ss from an hour on. */
    @Test
    public void getDurationForMinutesAndHours() {
        // Partial seconds are dropped: 999 ms gives 00:00, and 125000 ms is 2 min 5 s, giving
        // 02:05.
        assertEquals("00:00", UtilFunctions.getDuration(999));
        assertEquals("02:05", UtilFunctions.getDuration(125000));
        assertEquals("59:59", UtilFunctions.getDuration(3599999));
        // From 3600000 ms on, an unpadded hour field is added: 3725000 ms is 1 h 2 min 5 s, giving
        // 1:02:05.
        assertEquals("1:00:00", UtilFunctions.getDuration(3600000));
        assertEquals("1:02:05", UtilFunctions.getDuration(3725000));
    }

    /** Favourites, playlist and recent songs chosen in the player are there again after the app restarts. */
    @Test
    public void listsSurviveARestart() throws Exception {
        File music = tmp.newFolder("music");
        Songs.wav(music, "Alpha", 2000);
        Songs.wav(music, "Beta", 2000);
        Host.install(app, music);
        MusicPlayerActivity activity = openLibrary();
        // Plays Alpha, row 0. Favourite is tapped once, and add-to-playlist twice, which must
        // still leave one entry.
        SongsFragment.Song_listview.performItemClick(SongsFragment.Song_listview.getChildAt(0), 0, 0);
        Host.run(app, 300);
        activity.findViewById(R.id.imageViewFavorite).performClick();
        activity.findViewById(R.id.imageViewAddPlaylist).performClick();
        activity.findViewById(R.id.imageViewAddPlaylist).performClick();
        // Next moves to Beta. Favourite is then tapped twice, so Beta ends up not a favourite.
        activity.findViewById(R.id.btnNext).performClick();
        Host.run(app, 300);
        activity.findViewById(R.id.imageViewFavorite).performClick();
        activity.findViewById(R.id.imageViewFavorite).performClick();
        Host.run(app, 100);
        // Finishing the activity before launching a new one shows the three counts come from
        // stored data, not from the old instance.
        activity.finish();
        Host.run(app, 100);

        MusicPlayerActivity again = launch();
        assertEquals("1 songs", again.count_favsong.getText().toString());
        assertEquals("1 songs", again.count_playlistsong.getText().toString());
        assertEquals("1 songs", again.count_recentsong.getText().toString());
        // Expected first entries: favourites and playlist hold Alpha, and recent holds only Beta,
        // the song playing last.
        String[] shown = {"Alpha", "Alpha", "Beta"};
        int[] lists = {R.id.ll_favourite, R.id.ll_playlists, R.id.ll_recent};
        for (int i = 0; i < lists.length; i++) {
            again.findViewById(lists[i]).performClick();
            Host.run(app, 100);
            ListView list = again.findViewById(R.id.listViewFavorites);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(shown[i], ((Song_Detail) list.getAdapter().getItem(0)).title);
            again.onBackPressed();
        }
    }

    /** The promoted-apps store finds an app by package, inserts it once and records its download. */
    @Test
    public void databaseFindsInsertsAndUpdatesAnApp() {
        Database database = new Database(app).open();
        // The package contains an apostrophe, so lookup, insert and update must treat it as a
        // literal value.
        Cursor cursor = database.getUniqueRecord("com.o'neil.game");
        assertEquals(0, cursor.getCount());
        cursor.close();
        database.insertAdsData("7", "com.o'neil.game", "O'Neil Game", "http://icons/7.png", "0", "0", "0");
        database.insertAdsData("8", "com.other", "Other", "http://icons/8.png", "0", "0", "0");
        // updateDownload returns the number of rows it changed, so 1 here and 0 for an unknown
        // package below.
        assertEquals(1, database.updateDownload("com.o'neil.game", "1"));
        database.close();

        // Reopening after close checks that the inserted row and its download flag were stored,
        // not just kept in memory.
        database.open();
        cursor = database.getUniqueRecord("com.o'neil.game");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("O'Neil Game", cursor.getString(cursor.getColumnIndexOrThrow(Database.KEY_APP_NAME)));
        assertEquals("1", cursor.getString(cursor.getColumnIndexOrThrow(Database.KEY_DOWNLOAD)));
        cursor.close();
        cursor = database.getUniqueRecord("com.other");
        cursor.moveToFirst();
        // Updating one package must leave the other row's download value at "0".
        assertEquals("0", cursor.getString(cursor.getColumnIndexOrThrow(Database.KEY_DOWNLOAD)));
        cursor.close();
        assertEquals(0, database.updateDownload("com.missing", "1"));
        database.close();
    }

    /** Choosing colour i in the settings restarts the screen in the theme whose colorPrimary is colors[i]. */
    @Test
    public void chosenThemeGivesItsColour() {
        int[] colors = app.getResources().getIntArray(R.array.colors);
        Setting_Activity activity = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        // With no colour chosen yet, the default theme's colorPrimary is colors[0].
        assertEquals(colors[0], themeUtils.fetchAccentColor(R.attr.colorPrimary, activity));
        // The loop runs from the last colour down, so the first click already changes the theme,
        // and the last click goes back to colors[0].
        for (int i = colors.length - 1; i >= 0; i--) {
            GridView grid = activity.findViewById(R.id.grid_colors);
            grid.performItemClick(null, i, i);
            // A choice finishes the screen and starts a restart intent. The next activity is built
            // from that intent, so the assertion sees the chosen theme.
            Intent restart = shadowOf(activity).getNextStartedActivity();
            assertEquals(true, activity.isFinishing());
            activity = Robolectric.buildActivity(Setting_Activity.class, restart).setup().get();
            assertEquals(colors[i], themeUtils.fetchAccentColor(R.attr.colorPrimary, activity));
        }
    }

    /** The drawer highlights only the row whose item index is the selected one, recycled rows included. */
    @Test
    public void drawerHighlightsOnlyTheSelectedIndex() {
        ContextThemeWrapper context = new ContextThemeWrapper(app, R.style.AppTheme_Color3);
        DrawerAdapter adapter = new DrawerAdapter(context);
        // Item indexes 5, 0 and MM_Default_value sit at positions 0, 1 and 2, so an item's index
        // differs from its row position.
        adapter.doRefresh(new ArrayList<>(Arrays.asList(new DrawerItems(5, "Songs", R.drawable.back),
                new DrawerItems(0, "Albums", R.drawable.back), new DrawerItems(DrawerAdapter.MM_Default_value, "Folders", R.drawable.back))));
        FrameLayout parent = new FrameLayout(context);
        int select = ContextCompat.getColor(context, R.color.select);
        int white = ContextCompat.getColor(context, android.R.color.white);

        for (int i = 0; i < 3; i++) {
            assertEquals(white, background(adapter.getView(i, null, parent)));
        }
        // Index 0 belongs to the Albums row at position 1. That row gets the select colour and
        // primaryTextColor, while position 0 does not.
        adapter.setSelectedIndex(0);
        View row = adapter.getView(1, null, parent);
        assertEquals(select, background(row));
        assertEquals(themeUtils.fetchAccentColor(R.attr.primaryTextColor, context),
                ((TextView) row.findViewById(R.id.item_text)).getCurrentTextColor());
        // Position 0 is drawn into the highlighted row it recycles; both its background and its
        // text colour must go back to white and black.
        row = adapter.getView(0, row, parent);
        assertEquals(white, background(row));
        assertEquals(ContextCompat.getColor(context, android.R.color.black),
                ((TextView) row.findViewById(R.id.item_text)).getCurrentTextColor());
        assertEquals(white, background(adapter.getView(2, null, parent)));
    }

    private static int background(View row) {
        // The container's background must be a plain ColorDrawable, or the cast throws.
        return ((ColorDrawable) row.findViewById(R.id.ll_container).getBackground()).getColor();
    }

    private MusicPlayerActivity launch() throws InterruptedException {
        // A launcher intent with MAIN and LAUNCHER is passed, and setup() runs create, start and
        // resume before Host.run.
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class,
                Intent.makeMainActivity(new ComponentName(app, MusicPlayerActivity.class)));
        MusicPlayerActivity activity = controller.setup().get();
        Host.run(app, 1000);
        return activity;
    }

    private MusicPlayerActivity openLibrary() throws InterruptedException {
        MusicPlayerActivity activity = launch();
        // The on-your-device entry opens the tabbed library. Tabs are then selected from last to
        // first, so every fragment is created and the songs tab, tab 0, is shown last.
        activity.findViewById(R.id.ll_onyourdevice).performClick();
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            Host.run(app, 300);
        }
        return activity;
    }

    /** Selects the tab, then taps the row of that tab's grid (read after the tab is shown). */
    private void tap(MusicPlayerActivity activity, int tab, int position) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(tab).select();
        Host.run(app, 300);
        // Tab 1 is albums and tab 2 artists; any other value, including 0, is taken as the folder
        // grid.
        GridView grid = tab == 1 ? AlbumFragment.Song_listview : tab == 2 ? ArtistFragment.Song_listview : FolderFragment.Song_listview;
        // The view may be null here because the grid's click listener is only expected to use
        // position and id.
        grid.performItemClick(null, position, position);
        Host.run(app, 300);
    }

    private static List<String> titles(List<Song_Detail> songs) {
        List<String> titles = new ArrayList<>();
        for (Song_Detail song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    private static List<String> rows(List<Album> albums, boolean albumCount) {
        List<String> rows = new ArrayList<>();
        for (Album album : albums) {
            // Example with albumCount set: "Miles/Miles/1/1"; without it: "Rock/<unknown>/2".
            rows.add(album.getAlbum_name() + "/" + album.getAlbum_artist() + "/"
                    + (albumCount ? album.getNo_of_albums() + "/" : "") + album.getNo_of_songs());
        }
        return rows;
    }

}
