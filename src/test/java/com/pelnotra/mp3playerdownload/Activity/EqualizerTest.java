/*
 * Drives EqualizerActivity under Robolectric against a song started by Songs.playOneSong. Results
 * are read through the static equalizer, bass boost and virtualizer fields of EqualizerFragment
 * and SongService. Each test stores preferences first, opens the screen with open(), then acts
 * through clicks or synthesized touch drags. It checks both the effect strengths and the stored
 * values. Those static fields persist across openings within a test, so a later open sees what an
 * earlier one left.
 */
package com.pelnotra.mp3playerdownload.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.pelnotra.mp3playerdownload.Fragments.EqualizerFragment;
import com.pelnotra.mp3playerdownload.Object.Constant;
import com.pelnotra.mp3playerdownload.Object.Utils;
import com.pelnotra.mp3playerdownload.Prefrences.EqualizerPrefrence;
import com.pelnotra.mp3playerdownload.Prefrences.VirtualizerPrefrence;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.MusicIntentReceiver;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The equalizer screen (EqualizerActivity hosting EqualizerFragment) on the playing song's session. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

    /**
     * Holds the song file that setUp plays.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears the shared song state before each test, then starts one song so the effects have
        // a playing session to attach to.
        Songs.reset();
        app = RuntimeEnvironment.getApplication();
        Songs.playOneSong(app, folder.getRoot());
    }

    private ActivityController<EqualizerActivity> open() {
        // setup() runs create through resume. Idling the main looper for 300 ms lets work posted
        // in that window run before any assertion.
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller;
    }

    /** A finger down at the first point, moved through the others, lifted at the last (view coordinates). */
    private static void drag(View view, float[]... points) {
        // All events share one down time and are spaced 10 ms apart. The loop runs one step past
        // the last point: step 0 is DOWN at the first point, the middle steps MOVE through the
        // following points, and the extra step is UP at the last point again. With a single point
        // this gives DOWN then UP at the same spot.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] p = points[Math.min(i, points.length - 1)];
            MotionEvent event = MotionEvent.obtain(down, down + 10L * i, action, p[0], p[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs the listener work that the touch events posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Coordinates are fractions of the view's size. For example, (0.5, 1) on a 200 × 200 knob is
     * (100, 200), the bottom middle.
     */
    private static float[] at(View view, float fx, float fy) {
        return new float[]{view.getWidth() * fx, view.getHeight() * fy};
    }

    /** Opening with the switch on sets every band and applies the stored bass strength to the player. */
    @Test
    public void openingWithSwitchOnSetsBandsAndStoredBass() {
        // The switch is on and bass strength 300 is stored before the screen opens.
        new EqualizerPrefrence(app).onEqualizer(true);
        Utils.savePosition(app, "bass", 300);

        EqualizerActivity activity = open().get();

        Equalizer equalizer = EqualizerFragment.equalizer;
        ViewGroup bands = activity.findViewById(R.id.ll_bands);
        // There is one band column per equalizer band.
        assertEquals(equalizer.getNumberOfBands(), bands.getChildCount());
        for (short b = 0; b < equalizer.getNumberOfBands(); b++) {
            assertEquals(5, equalizer.getBandLevel(b));
        }
        // The stored 300 reaches the bass boost and shows as knob progress 30, one tenth of the
        // strength.
        assertEquals(300, SongService.mBassBoost.getRoundedStrength());
        assertEquals(30, EqualizerFragment.knob_bass.getProgress());
        assertTrue(activity.equalizer_switch.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.view_blocker).getVisibility());
    }

    /** Turning the switch off shows the blocker, disables the knobs and uses preset 0, keeping the stored values for later. */
    @Test
    public void turningSwitchOffBlocksKnobsAndUsesPresetZero() {
        new EqualizerPrefrence(app).onEqualizer(true);
        Utils.savePosition(app, "bass", 300);
        new VirtualizerPrefrence(app).setVirtualizerProgress(40);
        EqualizerActivity activity = open().get();

        // performClick toggles the switch; idling then runs its listener.
        activity.equalizer_switch.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new EqualizerPrefrence(app).isEqualizerOn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_blocker).getVisibility());
        assertFalse(EqualizerFragment.knob_bass.isEnabled());
        assertFalse(EqualizerFragment.knob_virtualizer.isEnabled());
        // Preset 0 is applied and the bass boost takes the strength that leaves, not the stored
        // 300.
        assertEquals(0, EqualizerFragment.equalizer.getCurrentPreset());
        assertEquals(52, SongService.mBassBoost.getRoundedStrength());
        // A drag on a disabled knob leaves its progress at 0. The stored bass 300 and virtualizer
        // 40 stay as they were.
        drag(EqualizerFragment.knob_bass, at(EqualizerFragment.knob_bass, 0.5f, 1));
        assertEquals(0, EqualizerFragment.knob_bass.getProgress());
        assertEquals(300, Constant.getBass(app));
        assertEquals(40, new VirtualizerPrefrence(app).getVirtualizerProgress());

        // Reopening reads the off state back from the preference.
        activity = open().get();
        assertFalse(activity.equalizer_switch.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_blocker).getVisibility());
        assertFalse(EqualizerFragment.knob_bass.isEnabled());

        // Switching on again restores knob 30 (300 / 10), virtualizer 40 and bass strength 300
        // from storage.
        activity.equalizer_switch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.view_blocker).getVisibility());
        assertTrue(EqualizerFragment.knob_bass.isEnabled());
        assertEquals(30, EqualizerFragment.knob_bass.getProgress());
        assertEquals(40, EqualizerFragment.knob_virtualizer.getProgress());
        assertEquals(300, SongService.mBassBoost.getRoundedStrength());
    }

    /** Dragging a band's level bar sets that band's level, and only that band's. */
    @Test
    public void movingBandBarChangesThatBandsLevel() {
        new EqualizerPrefrence(app).onEqualizer(true);
        EqualizerActivity activity = open().get();
        // This is the third band column; its first child's first child is the level SeekBar.
        ViewGroup column = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_bands)).getChildAt(2);
        SeekBar bar = (SeekBar) ((ViewGroup) column.getChildAt(0)).getChildAt(0);

        // Dragging from the middle to the right end of band 2's bar gives it level 1500, while its
        // neighbours keep 5.
        drag(bar, at(bar, 0.5f, 0.5f), at(bar, 0.7f, 0.5f), at(bar, 1, 0.5f));

        Equalizer equalizer = EqualizerFragment.equalizer;
        assertEquals(1500, equalizer.getBandLevel((short) 2));
        assertEquals(5, equalizer.getBandLevel((short) 1));
        assertEquals(5, equalizer.getBandLevel((short) 3));
    }

    /** Turning the knobs sets the bass and virtualizer strengths and stores them for the next opening. */
    @Test
    public void turningKnobsSetsAndStoresStrengths() {
        new EqualizerPrefrence(app).onEqualizer(true);
        ActivityController<EqualizerActivity> controller = open();

        // The bass knob is dragged from its right edge to its bottom middle, and the virtualizer
        // is tapped at its left edge. Progress ends at 50 and 75, giving strengths 500 and 750,
        // ten times the progress.
        drag(EqualizerFragment.knob_bass, at(EqualizerFragment.knob_bass, 1, 0.5f), at(EqualizerFragment.knob_bass, 0.5f, 1));
        drag(EqualizerFragment.knob_virtualizer, at(EqualizerFragment.knob_virtualizer, 0, 0.5f));

        assertEquals(500, SongService.mBassBoost.getRoundedStrength());
        assertEquals(500, Constant.getBass(app));
        assertEquals(75, new VirtualizerPrefrence(app).getVirtualizerProgress());
        // The virtualizer field is private, so it is read by reflection.
        Virtualizer virtualizer = ReflectionHelpers.getStaticField(EqualizerFragment.class, "virtualizer");
        assertEquals(750, virtualizer.getRoundedStrength());

        // The screen is destroyed and the bass boost zeroed, so the reopen must restore 500 from
        // storage alone.
        controller.pause().stop().destroy();
        SongService.mBassBoost.setStrength((short) 0);
        open();
        assertEquals(50, EqualizerFragment.knob_bass.getProgress());
        assertEquals(75, EqualizerFragment.knob_virtualizer.getProgress());
        assertEquals(500, SongService.mBassBoost.getRoundedStrength());
    }

    /** Closing the headphone screen unregisters the headset receiver its tuner registered. */
    @Test
    public void closingHeadphoneScreenUnregistersHeadsetReceiver() {
        // Runs the full lifecycle to destroy; afterwards no registered receiver may be a
        // MusicIntentReceiver.
        Robolectric.buildActivity(HeadphoneActivity.class).setup().pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.broadcastReceiver instanceof MusicIntentReceiver);
        }
    }
}
