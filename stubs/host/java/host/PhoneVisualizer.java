package host;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Stand-in for the phone's audio effect engine under Robolectric (registered in robolectric.properties):
 * Robolectric leaves Visualizer's static capture size range unanswered (null); a phone gives 128..1024.
 */
@Implements(Visualizer.class)
public class PhoneVisualizer extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
