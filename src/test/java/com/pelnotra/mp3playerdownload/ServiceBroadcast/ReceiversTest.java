/*
 * Drives the app under Robolectric through the ways playback is reached from outside the player
 * screen: notification buttons, media keys, call states and the headset plug. After each step it
 * checks the service's MediaPlayer, the PlayerConstants flags, the posted notification and the
 * player's static buttons. setUp clears the app's static state, installs Host with three silent
 * WAV songs and opens the song list. Each test then starts a song with play and sends taps,
 * broadcasts or call states. Most steps are followed by Host.run, which advances the main looper
 * and creates or destroys the services the app asked for, so most assertions see the state only
 * after that run.
 */
package com.pelnotra.mp3playerdownload.ServiceBroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnotra.mp3playerdownload.Activity.HeadphoneActivity;
import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Fragments.SongsFragment;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Prefrences.EqualizerTunePrefrences;
import com.pelnotra.mp3playerdownload.R;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import host.Host;

/** What reaches playback from outside the player screen: notification, media key, calls, headset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReceiversTest {

    /**
     * JUnit gives each test a fresh folder for its WAV files and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * Kept so notificationButtonsControlPlayback can pause, stop and destroy the player screen and
     * show that the notification still works without it.
     */
    private ActivityController<MusicPlayerActivity> player;

    /** Library sorted by title: Alpha (3 s), Bravo (1:05), Charlie (7 s); the player shows it. */
    @Before
    public void setUp() throws Exception {
        // Runs before anything fills the static lists, so each test starts with an empty library
        // and no MediaPlayer.
        Songs.reset();
        app = RuntimeEnvironment.getApplication();
        Host.install(app);
        File dir = tmp.newFolder("music");
        // Each WAV holds 8000 one-byte frames per second, so 7000 ms gives 56000 frames and the
        // media store reads back 56000 * 1000 / 8000 = 7000 ms; the tests tell the songs apart by
        // these durations (Alpha 3000, Bravo 65000, Charlie 7000).
        Host.addSong(Songs.wav(dir, "charlie", 7000), "Charlie", "Ann", "First");
        Host.addSong(Songs.wav(dir, "bravo", 65000), "Bravo", "Bob", "Second");
        Host.addSong(Songs.wav(dir, "alpha", 3000), "Alpha", "Ann", "First");
        // Started with the launcher's main intent, as when a user opens the app; setup takes it
        // through create, start, resume and visible.
        player = Robolectric.buildActivity(MusicPlayerActivity.class,
                Intent.makeMainActivity(new ComponentName(app, MusicPlayerActivity.class))).setup();
        // Host.run also creates any service the activity started during this second.
        Host.run(app, 1000);
        // play reads SongsFragment.Song_listview, so this click and the following run have to show
        // that list before any test taps it.
        player.get().findViewById(R.id.ll_onyourdevice).performClick();
        Host.run(app, 500);
    }

    /** Taps the song at that position of the library. */
    private void play(int position) throws Exception {
        // getChildAt indexes the rows on screen, so position equals the child index only while the
        // grid sits at its top; with this library, position 1 is Bravo.
        GridView grid = SongsFragment.Song_listview;
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Host.run creates the service the tap started, so SongService.mp exists when the test
        // reads it.
        Host.run(app, 1100);
    }


    /**
     * Gives null once the notification was cancelled, which the close step relies on.
     */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(CustomNotification.NOTIFICATION_ID);
    }

    /** The posted notification's view, as the status bar shows it. */
    private View notificationView() {
        // Inflates the RemoteViews into a throwaway parent, giving real views whose visibility and
        // click handlers are those the service set.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    /** Taps a button of the posted notification. */
    private void tapNotification(int id) throws Exception {
        View button = notificationView().findViewById(id);
        // Fails instead of clicking a hidden button, so every tap also checks the play/pause swap.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Host.run(app, 100);
    }

    /** Sent without a component: Robolectric would also hand one for NotificationBroadcast to the player's own receiver. */
    private void mediaKey(int action, int keyCode) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        Host.run(app, 100);
    }

    private void headset(int state) throws Exception {
        // The platform's headset broadcast: state 1 means plugged, 0 unplugged.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        Host.run(app, 100);
    }

    private static void assertVolume(float left, float right) {
        // The shadow records the last setVolume values; the delta of 0 demands exactly 0 or 1.
        ShadowMediaPlayer shadow = shadowOf(SongService.mp);
        assertEquals(left, shadow.getLeftVolume(), 0);
        assertEquals(right, shadow.getRightVolume(), 0);
    }

    /**
     * With the player screen closed, the notification's pause, play, next, previous and close buttons
     * control the service; the notification follows, and tapping it reopens the player.
     */
    @Test
    public void notificationButtonsControlPlayback() throws Exception {
        play(1);
        // With the screen gone, only the service and its notification can control playback.
        player.pause().stop().destroy();
        View view = notificationView();
        assertEquals("Bravo", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        // While playing only pause is shown, so tapping play here would fail tapNotification's
        // visibility check.
        assertEquals(View.GONE, view.findViewById(R.id.notification_play).getVisibility());

        tapNotification(R.id.notification_pause);
        assertFalse(SongService.mp.isPlaying());
        assertTrue(PlayerConstants.SONG_PAUSED);
        tapNotification(R.id.notification_play);
        assertTrue(SongService.mp.isPlaying());
        assertFalse(PlayerConstants.SONG_PAUSED);

        // From Bravo at index 1, next gives Charlie, 7000 ms.
        tapNotification(R.id.notification_next);
        assertTrue(SongService.mp.isPlaying());
        assertEquals(7000, SongService.mp.getDuration());
        // The title in the extras shows the notification was posted again for the new song, not
        // only its button views changed.
        assertEquals("Charlie", notification().extras.getString(Notification.EXTRA_TITLE));
        // Next from Charlie, the last song, wraps to Alpha at 3000 ms; previous from Alpha wraps
        // back to Charlie at 7000 ms.
        tapNotification(R.id.notification_next);
        assertEquals(3000, SongService.mp.getDuration());
        tapNotification(R.id.notification_previous);
        assertEquals(7000, SongService.mp.getDuration());

        // The content intent's saved Intent is what a tap would send; building the activity from
        // it plays the part of that tap.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MusicPlayerActivity.class.getName(), open.getComponent().getClassName());
        Activity reopened = Robolectric.buildActivity(MusicPlayerActivity.class, open).setup().get();
        Host.run(app, 500);
        // The reopened screen shows the service's current song and its now-playing bar.
        assertEquals("Charlie", ((TextView) reopened.findViewById(R.id.textViewStartSongName)).getText().toString());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.linearLayout_start_currentsong).getVisibility());

        // Close stops the service, releases the player and cancels the notification, all within
        // tapNotification's one Host.run.
        tapNotification(R.id.notification_close);
        assertNull(Host.service(SongService.class));
        assertNull(SongService.mp);
        assertNull(notification());
    }

    /** The media play/pause key toggles playback, only on key down; the next key plays the next song. */
    @Test
    public void mediaKeysControlPlayback() throws Exception {
        play(1);
        // Key down pauses and swaps the player screen's button to Play.
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(SongService.mp.isPlaying());
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(View.VISIBLE, MusicPlayerActivity.Play.getVisibility());
        // Key up does nothing: the song stays paused.
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(SongService.mp.isPlaying());
        // A second key down resumes it.
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(SongService.mp.isPlaying());
        assertEquals(View.VISIBLE, MusicPlayerActivity.Pause.getVisibility());

        // From Bravo, next gives Charlie (7000 ms) and previous returns to Bravo (65000 ms).
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(7000, SongService.mp.getDuration());
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(65000, SongService.mp.getDuration());
        assertTrue(SongService.mp.isPlaying());
    }

    /**
     * A ringing or answered call pauses the song tapped in the list and the end of the call resumes it;
     * a song the user paused, with the Pause button or a media key, stays paused after the call.
     * Each call's state broadcast leaves one listener registered with the phone.
     */
    @Test
    public void phoneCallPausesAndEndOfCallResumes() throws Exception {
        play(1);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An idle broadcast reaches the receiver before any call, so a listener is registered with
        // TelephonyManager; the call states below reach the app through that listener, not through
        // broadcasts.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        Host.run(app, 100);

        // The shadow hands the new state to each registered listener; Host.run then lets the
        // player screen update.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        Host.run(app, 100);
        assertFalse(SongService.mp.isPlaying());
        assertTrue(PlayerConstants.SONG_PAUSED);
        assertEquals(View.VISIBLE, MusicPlayerActivity.Play.getVisibility());
        // Offhook keeps the song paused; the following idle ends the call and resumes Bravo.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        Host.run(app, 100);
        assertTrue(SongService.mp.isPlaying());
        assertFalse(PlayerConstants.SONG_PAUSED);
        assertEquals(View.VISIBLE, MusicPlayerActivity.Pause.getVisibility());

        // A second broadcast, now offhook, reaches the receiver again; the count below shows no
        // second listener came of it.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        Host.run(app, 100);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        // No Host.run is needed here, since the listener pauses the player during setCallState
        // itself.
        assertFalse(SongService.mp.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(SongService.mp.isPlaying());
        // each broadcast reached the receiver, yet the phone holds one call-state listener
        assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getField(shadowOf(telephony), "phoneStateRegistrations")).size());

        // A pause by the user before the call: ringing and idle leave the song paused.
        MusicPlayerActivity.Pause.performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        Host.run(app, 100);
        assertFalse(SongService.mp.isPlaying());
        assertTrue(PlayerConstants.SONG_PAUSED);

        // Resumed with Play, then paused by the media key; that pause also outlasts the call.
        MusicPlayerActivity.Play.performClick();
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        Host.run(app, 100);
        assertFalse(SongService.mp.isPlaying());
    }

    /** The headphone screen's left, both and right buttons set the player's volumes; a choice made before playing applies to the song then played. */
    @Test
    public void headphoneButtonsSetVolumes() throws Exception {
        // Plugged first, so the headphone screen shows its options.
        headset(1);
        HeadphoneActivity screen = Robolectric.buildActivity(HeadphoneActivity.class).setup().get();
        Host.run(app, 100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_headset).getVisibility());
        // Chosen before any song plays; the player started by play(1) still gets left 1, right 0.
        screen.findViewById(R.id.volLeft).performClick();
        play(1);
        assertVolume(1, 0);

        screen.findViewById(R.id.volRight).performClick();
        assertVolume(0, 1);
        // The right choice is also stored as tune 3.
        assertEquals(3, new EqualizerTunePrefrences(app).getEqualizerTune());
        screen.findViewById(R.id.volNormal).performClick();
        assertVolume(1, 1);
        screen.findViewById(R.id.volLeft).performClick();
        assertVolume(1, 0);
    }

    /** Unplugging the headset plays both ears again (also the next song) and hides the headphone screen's options; plugging shows them. */
    @Test
    public void unpluggingHeadsetResetsBalance() throws Exception {
        play(1);
        headset(1);
        HeadphoneActivity screen = Robolectric.buildActivity(HeadphoneActivity.class).setup().get();
        Host.run(app, 100);
        screen.findViewById(R.id.volRight).performClick();
        assertVolume(0, 1);

        // Unplugging clears the flag, restores both volumes and stores tune 2 where right had
        // stored 3.
        headset(0);
        assertFalse(PlayerConstants.IS_HEADPHONE_PLUGGED);
        assertVolume(1, 1);
        assertEquals(2, new EqualizerTunePrefrences(app).getEqualizerTune());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_headset).getVisibility());
        // The next song also plays at 1, 1, so the reset is not undone by the next song.
        MusicPlayerActivity.Next.performClick();
        Host.run(app, 100);
        assertVolume(1, 1);
        // Plugging again shows the options on the screen that stayed open.
        headset(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_headset).getVisibility());
    }
}
