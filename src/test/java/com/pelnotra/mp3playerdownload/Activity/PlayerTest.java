/*
 * Drives MusicPlayerActivity under Robolectric against a three-song library built in setUp, then
 * checks the static fields of SongService, PlayerConstants and MusicPlayerActivity. Each test
 * starts with Songs.reset and Host.install, opens the activity through launch or launchLibrary,
 * and moves time forward with Host.run so playback, song completion and view updates happen before
 * the asserts. The list is in title order, so row 0 is Alpha, row 1 Bravo and row 2 Charlie, and
 * the next, previous and end-of-song tests depend on that order. Player state lives in static
 * fields, so setUp must run before launch, and launch before any tap.
 */
package com.pelnotra.mp3playerdownload.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.pelnotra.mp3playerdownload.Fragments.SongsFragment;
import com.pelnotra.mp3playerdownload.Object.Controls;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.ExecutorService;

import host.Host;

/** Playing songs in MusicPlayerActivity: the player, its buttons, the end of a song, VIEW intents, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerTest {

    /**
     * Holds the wav files: folder a holds Alpha and Charlie, folder b holds Bravo, and
     * openingAudioFileFromAnotherAppPlaysIt adds a folder c.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private MusicPlayerActivity activity;
    private File alpha, bravo;

    /** Library sorted by title: Alpha (3 s), Bravo (1:05, in another folder), Charlie (7 s). */
    @Before
    public void setUp() throws Exception {
        Songs.reset();
        app = RuntimeEnvironment.getApplication();
        Host.install(app);
        File a = tmp.newFolder("a");
        // Durations are in milliseconds, so 65000 is 1 min 5 s and later shows as 01:05; the file
        // name holds a space.
        bravo = Songs.wav(tmp.newFolder("b"), "bravo song", 65000);
        // Songs are added as Charlie, Bravo, Alpha, not in title order, so the Alpha, Bravo,
        // Charlie order the tests expect has to come from the app's sorting.
        Host.addSong(Songs.wav(a, "charlie", 7000), "Charlie", "Ann", "First");
        Host.addSong(bravo, "Bravo", "Bob", "Second");
        alpha = Songs.wav(a, "alpha", 3000);
        Host.addSong(alpha, "Alpha", "Ann", "First");
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the 1000 ms run then
     * gives its startup work time to finish.
     */
    private void launch(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        Host.run(app, 1000);
    }

    /**
     * Opens through the launcher intent, then taps the on-device entry so the songs grid exists
     * before any tapSong.
     */
    private void launchLibrary() throws Exception {
        launch(Intent.makeMainActivity(new ComponentName(app, MusicPlayerActivity.class)));
        activity.findViewById(R.id.ll_onyourdevice).performClick();
        Host.run(app, 500);
    }


    /**
     * Reads the grid from the static SongsFragment field and uses the position as the id. The 1100
     * ms wait also counts as song time: in endOfSongPlaysNext it is part of Charlie's 7000 ms.
     */
    private void tapSong(int position) throws Exception {
        GridView grid = SongsFragment.Song_listview;
        grid.performItemClick(grid.getChildAt(position), position, position);
        Host.run(app, 1100);
    }

    /**
     * The 100 ms run lets work posted by the click take effect before the caller asserts.
     */
    private void click(View view) throws Exception {
        view.performClick();
        Host.run(app, 100);
    }

    /** Asserts the service plays the song of that title and length and the player shows it. */
    private void assertPlaying(String title, int durationMs) {
        // Checks the service's player, the shared constant and both title views, so a view left
        // out of an update makes the test fail.
        assertTrue(SongService.mp.isPlaying());
        assertEquals(durationMs, SongService.mp.getDuration());
        assertEquals(title, PlayerConstants.CURRENT_SONG.title);
        assertEquals(title, MusicPlayerActivity.song_name.getText().toString());
        assertEquals(title, MusicPlayerActivity.textViewSongName.getText().toString());
    }

    /** Tapping a song plays it and the player shows its title, artist and duration. */
    @Test
    public void tappingSongPlaysItAndShowsIt() throws Exception {
        launchLibrary();
        // Before any tap the service has no MediaPlayer, so the tap must create it.
        assertNull(SongService.mp);
        tapSong(1);

        assertNotNull(Host.service(SongService.class));
        assertPlaying("Bravo", 65000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayoutPlayingSong).getVisibility());
        assertEquals("Bob", MusicPlayerActivity.song_artist.getText().toString());
        assertEquals("Bob", MusicPlayerActivity.textViewArtistName.getText().toString());
        // 65000 ms is 65 s, which is 1 minute and 5 seconds, hence 01:05.
        assertEquals("01:05", MusicPlayerActivity.textDuration.getText().toString());
        assertEquals(65000, MusicPlayerActivity.seekBar.getMax());
        assertEquals(View.VISIBLE, MusicPlayerActivity.Pause.getVisibility());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the title extra of the notification posted under id 1111.
        assertEquals("Bravo", shadowOf(manager).getNotification(1111).extras.getString("android.title"));
    }

    /** A first launch asks for storage, microphone and phone state; granting them loads the library, which plays. */
    @Test
    public void grantingPermissionsOnFirstLaunchLoadsLibrary() throws Exception {
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE};
        // Denied at launch so the activity has to request all three together, which the next lines
        // check.
        shadowOf(app).denyPermissions(asked);
        launch(Intent.makeMainActivity(new ComponentName(app, MusicPlayerActivity.class)));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);

        shadowOf(app).grantPermissions(asked);
        // new int[3] holds three zeros, and 0 is PackageManager.PERMISSION_GRANTED, so all three
        // results count as granted.
        activity.onRequestPermissionsResult(request.requestCode, asked, new int[3]);
        Host.run(app, 500);
        assertFalse(activity.isFinishing());
        click(activity.findViewById(R.id.ll_onyourdevice));
        tapSong(1);
        assertPlaying("Bravo", 65000);
    }

    /** Pause stops the player and shows Play; Play resumes the same song at its position. */
    @Test
    public void pauseAndPlay() throws Exception {
        launchLibrary();
        tapSong(1);
        click(MusicPlayerActivity.Pause);
        assertFalse(SongService.mp.isPlaying());
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(View.VISIBLE, MusicPlayerActivity.Play.getVisibility());
        assertEquals(View.GONE, MusicPlayerActivity.Pause.getVisibility());
        // The position is read after the pause and read again after 2000 ms; it must not move
        // while paused.
        int position = SongService.mp.getCurrentPosition();
        Host.run(app, 2000);
        assertEquals(position, SongService.mp.getCurrentPosition());

        click(MusicPlayerActivity.Play);
        assertPlaying("Bravo", 65000);
        assertFalse(PlayerConstants.SONG_PAUSED);
        assertEquals(View.VISIBLE, MusicPlayerActivity.Pause.getVisibility());
        // Uses >= instead of a reset to 0, so Play resumes where the song stopped instead of
        // starting over.
        assertTrue(SongService.mp.getCurrentPosition() >= position);
    }

    /** Next and previous step through the sorted list and wrap around at both ends. */
    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        launchLibrary();
        // Row 2 is Charlie, the last song, so the next Next has to wrap around to Alpha at index
        // 0.
        tapSong(2);
        assertPlaying("Charlie", 7000);
        click(MusicPlayerActivity.Next);
        assertPlaying("Alpha", 3000);
        assertEquals("00:03", MusicPlayerActivity.textDuration.getText().toString());
        // From Alpha at index 0, Previous wraps back to Charlie, and a second Previous reaches
        // Bravo at index 1.
        click(MusicPlayerActivity.Previous);
        assertPlaying("Charlie", 7000);
        click(MusicPlayerActivity.Previous);
        assertPlaying("Bravo", 65000);
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        // The second next button has to act like Next: from Bravo at 1 to Charlie at 2.
        click(MusicPlayerActivity.imageview_nextsong);
        assertPlaying("Charlie", 7000);
    }

    /** Shuffle: next, previous and the end of a song always pick another song; off again steps in order. */
    @Test
    public void shufflePicksAnotherSong() throws Exception {
        launchLibrary();
        tapSong(0);
        click(MusicPlayerActivity.Shuffle);
        assertTrue(SongService.shuffle);
        assertTrue(PlayerConstants.SHUFFLE);
        assertEquals(View.VISIBLE, MusicPlayerActivity.Shuffle_fill.getVisibility());
        // A fixed seed makes the shuffle draws repeat the same way on every run.
        SongService.rand = new Random(7);
        for (int i = 0; i < 6; i++) {
            int before = PlayerConstants.SONG_NUMBER;
            // Even steps press Next and odd steps press Previous, so both paths are checked in
            // shuffle mode.
            click(i % 2 == 0 ? MusicPlayerActivity.Next : MusicPlayerActivity.Previous);
            assertNotEquals(before, PlayerConstants.SONG_NUMBER);
            // The player's duration must match the chosen list entry, which shows the MediaPlayer
            // really switched songs.
            assertEquals(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).duration, SongService.mp.getDuration());
        }
        int before = PlayerConstants.SONG_NUMBER;
        // Runs the completion listener as if the song had ended, with no need to wait out its
        // length.
        shadowOf(SongService.mp).invokeCompletionListener();
        Host.run(app, 100);
        assertNotEquals(before, PlayerConstants.SONG_NUMBER);

        click(MusicPlayerActivity.Shuffle_fill);
        assertFalse(SongService.shuffle);
        assertEquals(View.VISIBLE, MusicPlayerActivity.Shuffle.getVisibility());
        before = PlayerConstants.SONG_NUMBER;
        click(MusicPlayerActivity.Next);
        // With shuffle off Next steps in order over three songs; for example, before = 2 gives (2
        // + 1) % 3 = 0.
        assertEquals((before + 1) % 3, PlayerConstants.SONG_NUMBER);
    }

    /** When a song ends the next one plays and the player shows it, its seek bars follow it; after the last comes the first. */
    @Test
    public void endOfSongPlaysNext() throws Exception {
        launchLibrary();
        tapSong(2);
        // Time so far is 1100 ms from tapSong plus 5000 = 6100 ms, less than Charlie's 7000 ms, so
        // Charlie still plays.
        Host.run(app, 5000);
        assertPlaying("Charlie", 7000);
        // 6100 + 1500 = 7600 ms passes 7000, so Charlie has ended and Alpha at index 0 follows the
        // last index, 2.
        Host.run(app, 1500);
        assertPlaying("Alpha", 3000);
        assertEquals("Alpha", MusicPlayerActivity.textViewStartSongName.getText().toString());
        // Alpha lasts 3000 ms, so 3500 more ms ends it and Bravo starts.
        Host.run(app, 3500);
        assertPlaying("Bravo", 65000);
        assertEquals("Bob", MusicPlayerActivity.song_artist.getText().toString());
        assertEquals(65000, MusicPlayerActivity.seekBar.getMax());
        // 8000 ms into Bravo; the real sleep gives the position thread time to post its update,
        // and the short run delivers it to the seek bar.
        Host.run(app, 8000);
        Thread.sleep(1100);
        Host.run(app, 100);
        assertTrue(MusicPlayerActivity.seekBar.getProgress() > 7000);
    }

    /** An audio file opened from another app (file:// Uri, name with a space) plays, one the media store lacks does not; Next leaves it alone; a second file then plays instead. */
    @Test
    public void openingAudioFileFromAnotherAppPlaysIt() throws Exception {
        // Folder c's file is never passed to Host.addSong, so nothing plays for it and isIntent
        // stays false.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(Songs.wav(tmp.newFolder("c"), "unlisted", 1000)), "audio/wav");
        view.setComponent(new ComponentName(app, MusicPlayerActivity.class));
        launch(view);
        assertNull(SongService.mp);
        assertFalse(PlayerConstants.isIntent);

        launch(view.setDataAndType(Uri.fromFile(bravo), "audio/wav"));

        assertTrue(PlayerConstants.isIntent);
        // Index 1 is Bravo's place in the sorted list, so the intent's file was matched to its
        // library entry.
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        assertTrue(SongService.mp.isPlaying());
        assertEquals(65000, SongService.mp.getDuration());
        assertEquals("Bravo", PlayerConstants.CURRENT_SONG.title);
        assertEquals(View.VISIBLE, activity.linearLayout_start_currentsong.getVisibility());
        assertEquals("Bravo", MusicPlayerActivity.textViewStartSongName.getText().toString());
        assertEquals(65000, MusicPlayerActivity.seekBar.getMax());
        // The duration is still 65000 after Next, so Next has not switched away from the opened
        // song.
        click(MusicPlayerActivity.Next);
        assertEquals(65000, SongService.mp.getDuration());

        // A copy of the intent with Alpha's file, so a second opened file replaces the first.
        launch(new Intent(view).setDataAndType(Uri.fromFile(alpha), "audio/wav"));
        assertPlaying("Alpha", 3000);
        assertEquals(3000, MusicPlayerActivity.seekBar.getMax());
    }

    /** Opened from the notification while a song plays, the player's seek bars follow it; it takes the notification's actions once however often it comes back, and closing it stops its time-label executors. */
    @Test
    public void openingFromNotificationWhilePlayingFollowsSong() throws Exception {
        Thread.sleep(1100); // position threads of earlier tests see no player and end
        // Loads the list and starts playback before any activity exists, so the activity later
        // finds a song already playing.
        PlayerConstants.SONGS_LIST = UtilFunctions.getAllSong(app);
        Controls.playControl(app);
        Host.startServices(app);
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class,
                new Intent(app, MusicPlayerActivity.class).putExtra("isServiceRun", true)).create();
        // Taken right after create, so the test can check that this executor is shut down too, not
        // only the one held at the end.
        ExecutorService first = controller.get().myScheduledExecutorService;
        controller.start().postCreate(null).resume().visible();
        Host.run(app, 2000);
        Thread.sleep(1100);
        Host.run(app, 100);
        // More than 2000 ms of playback has passed, so progress above 1000 shows the seek bar
        // follows the running song.
        assertTrue(MusicPlayerActivity.seekBar.getProgress() > 1000);

        Intent next = new Intent("com.tutorialsface.audioplayer.next");
        // Counts the receivers for the next action so a pause and resume can be checked for an
        // extra registration.
        int receivers = shadowOf(app).getReceiversForIntent(next).size();
        controller.pause().resume();
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(next).size());
        controller.pause().stop().destroy();
        // Destroy has to shut down both the first executor and the one held at the end.
        assertTrue(first.isShutdown());
        assertTrue(controller.get().myScheduledExecutorService.isShutdown());
    }

    /** Other apps may hand the player file links, which it plays, not content links. */
    @Test
    public void viewFilterTakesFilesOnly() {
        Intent file = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(bravo), "audio/wav");
        Intent content = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/audio/media/2"), "audio/wav");
        assertEquals(1, app.getPackageManager().queryIntentActivities(file, 0).size());
        assertTrue(app.getPackageManager().queryIntentActivities(content, 0).isEmpty());
    }

    /** Back closes the player, then the library; at the start the rating dialog's "No thanks" exits. */
    @Test
    public void backClosesLayersThenRatingDialogExits() throws Exception {
        launchLibrary();
        tapSong(0);
        // The first back hides the player but leaves the library shown; the second hides the
        // library and shows the start screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutPlayingSong).getVisibility());
        assertEquals(View.VISIBLE, activity.ll_main_content.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.ll_main_content.getVisibility());
        assertEquals(View.VISIBLE, activity.linearlayout_start.getVisibility());
        // The start screen names Alpha, the song tapped at row 0.
        assertEquals("Alpha", MusicPlayerActivity.textViewStartSongName.getText().toString());
        assertFalse(activity.isFinishing());

        // At the start screen back shows the rating dialog instead of finishing.
        activity.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertFalse(activity.isFinishing());
        rating.findViewById(R.id.no_thanks).performClick();
        assertFalse(rating.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** "Rate us" stores the rating and opens the store page; then back twice within 3 s exits, not once. */
    @Test
    public void rateUsThenDoubleBackExits() throws Exception {
        launch(Intent.makeMainActivity(new ComponentName(app, MusicPlayerActivity.class)));
        activity.onBackPressed();
        // Rate us starts the store page, and the activity does not finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_us).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelnotra.mp3playerdownload",
                store.getData().toString());
        assertFalse(activity.isFinishing());

        // Once rated, back shows a toast instead of the dialog.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit.", ShadowToast.getTextOfLatestToast());
        // 3100 ms is longer than the 3 s window, so the next back counts as a first press again
        // and only the one after it finishes.
        Host.run(app, 3100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
