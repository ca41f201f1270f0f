package host;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Stand-in for the phone's audio effect engine under Robolectric (registered in robolectric.properties):
 * Robolectric's ShadowEqualizer answers only the band count; reading a band level or the level range
 * of a new Equalizer fails there. This one answers as a phone's 5-band equalizer does.
 */
@Implements(Equalizer.class)
public class PhoneEqualizer extends ShadowEqualizer {
    private static final int[] FREQS = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        switch (key.getInt(0)) {
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(value.putShort(0, (short) -1500).putShort(2, (short) 1500));
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of(ByteBuffer.allocate(2));
            case Equalizer.PARAM_CENTER_FREQ:
                return Optional.of(value.putInt(0, FREQS[key.getInt(4)]));
            case Equalizer.PARAM_CURRENT_PRESET:
                return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) -1));
            default:
                return super.getDefaultParameter(parameter);
        }
    }
}
