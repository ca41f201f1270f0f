/*
 * Checks the visualizer screen and the colour theme setting, using native graphics so views really
 * draw into bitmaps whose pixels can be read. Before each test, setUp calls Songs.playOneSong with
 * the temporary folder. The visualizer test draws the waveform view before and after a fake
 * capture and compares pixels at half and quarter height. The theme test picks a colour in
 * Setting_Activity and follows the stored theme into the restarted settings screen, the equalizer
 * and the headphone screen.
 */
package com.pelnotra.mp3playerdownload.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.Songs;
import com.pelnotra.mp3playerdownload.Util.themeUtils;
import com.pelnotra.mp3playerdownload.gcm.GlobalClass;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVisualizer;

import java.time.Duration;
import java.util.Arrays;

/** The visualizer and the colour theme settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        Songs.reset();
        app = RuntimeEnvironment.getApplication();
        Songs.playOneSong(app, folder.getRoot());
    }

    /**
     * Runs 300 ms of main-looper time so posted layout and UI work finish before views are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
     * height.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The visualizer draws the waveform its Visualizer captures, stops capturing when paused and releases it when closed. */
    @Test
    public void visualizerDrawsCapturedWaveform() {
        // An array so the anonymous source below can record the release call.
        final boolean[] released = {false};
        ActivityController<VisualizerActivity> controller = Robolectric.buildActivity(VisualizerActivity.class).setup();
        idle();
        VisualizerActivity activity = controller.get();
        View view = activity.waveformView;
        // The waveform line is drawn in the theme's colorPrimary, so this is the colour the pixel
        // checks expect.
        int line = themeUtils.fetchAccentColor(R.attr.colorPrimary, activity);
        int x = view.getWidth() / 2;
        int middle = view.getHeight() / 2;
        int quarter = view.getHeight() / 4;
        Bitmap silence = draw(view);
        // With no capture yet the line lies flat through the middle, and the quarter-height pixel
        // is empty.
        assertEquals(line, silence.getPixel(x, middle));
        assertEquals(Color.TRANSPARENT, silence.getPixel(x, quarter));

        shadowOf(activity.visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Fills every sample with the same value, so the captured wave is flat, but at
                // quarter height instead of the middle.
                Arrays.fill(waveform, (byte) 0xC0);
                return Visualizer.SUCCESS;
            }

            @Override
            public void release() {
                released[0] = true;
            }
        });
        // Sends the fake waveform to the activity's capture listener so the next draw uses it.
        shadowOf(activity.visualizer).triggerDataCapture();
        Bitmap wave = draw(view);
        assertEquals(line, wave.getPixel(x, quarter));
        assertEquals(Color.TRANSPARENT, wave.getPixel(x, middle));

        controller.pause();
        // Pausing the activity must turn off capture on the Visualizer.
        assertFalse(activity.visualizer.getEnabled());
        controller.stop().destroy();
        // Destroy must release the Visualizer, which reaches the fake source's release method.
        assertTrue(released[0]);
    }

    /** Tapping a colour in settings stores that theme and restarts the screen; the equalizer and headphone screens then open in it. */
    @Test
    public void choosingColourChangesTheme() {
        int[] colors = app.getResources().getIntArray(R.array.colors);
        // Colours 0 and 3 must differ, or the theme asserts below could not tell the two themes
        // apart.
        assertNotEquals(colors[0], colors[3]);
        Setting_Activity settings = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        idle();
        GridView grid = settings.findViewById(R.id.grid_colors);
        assertEquals(colors.length, grid.getCount());

        // Clicks item 3 with the adapter's own id, as a real tap would.
        grid.performItemClick(grid.getChildAt(3), 3, grid.getItemIdAtPosition(3));

        assertEquals(3, GlobalClass.getThemes());
        assertTrue(settings.isFinishing());
        // The screen restarts by finishing and starting Setting_Activity again with a new intent.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Setting_Activity.class.getName(), restart.getComponent().getClassName());
        settings = Robolectric.buildActivity(Setting_Activity.class, restart).setup().get();
        idle();
        grid = settings.findViewById(R.id.grid_colors);
        // The outer ring marks the chosen colour: visible on item 3 and hidden on item 0.
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.iv_outer).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_outer).getVisibility());

        EqualizerActivity equalizer = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        idle();
        // Reads colorPrimary from the toolbar's themed context, so the equalizer must have picked
        // up theme 3.
        assertEquals(colors[3], themeUtils.fetchAccentColor(R.attr.colorPrimary, equalizer.toolbar.getContext()));
        HeadphoneActivity headphone = Robolectric.buildActivity(HeadphoneActivity.class).setup().get();
        idle();
        // The headphone screen shows the theme colour as a plain ColorDrawable on its toolbar.
        assertEquals(colors[3], ((ColorDrawable) headphone.toolbar.getBackground()).getColor());
    }
}
