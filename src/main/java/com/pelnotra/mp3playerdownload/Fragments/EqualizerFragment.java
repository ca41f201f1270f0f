/*
 * Builds the equalizer screen on the audio session of SongService's player. onCreateView creates
 * an Equalizer and a Virtualizer on that session, adds one upright SeekBar per equalizer band, and
 * wires two circular knobs, bass boost and virtualizer, whose 0..100 progress is multiplied by 10
 * to give effect strength. The equalizer, both knobs and the blocker are static so other classes
 * can reach them, and they always refer to the views of the latest onCreateView. The stored
 * equalizer on/off preference decides at creation whether the knobs show stored values or are
 * disabled under the blocker. Knob values are stored only when the user turns a knob.
 */
package com.pelnotra.mp3playerdownload.Fragments;

import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnotra.mp3playerdownload.Object.Constant;
import com.pelnotra.mp3playerdownload.Object.Utils;
import com.pelnotra.mp3playerdownload.Prefrences.EqualizerPrefrence;
import com.pelnotra.mp3playerdownload.Prefrences.VirtualizerPrefrence;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;
import com.pelnotra.mp3playerdownload.Util.CircularSeekBar;

import java.util.Locale;

/**
 * Equalizer screen: one level bar per band, a bass boost knob and a virtualizer knob on the
 * player's audio session. A blocker view covers them while the equalizer switch is off.
 */
public class EqualizerFragment extends Fragment {

    /**
     * Height in dp of each band's column; the rotated SeekBar gets this length as its width.
     */
    private static final int BAND_HEIGHT_DP = 200;

    /**
     * Static and public so other screens can drive these controls; each new fragment view replaces
     * them.
     */
    public static Equalizer equalizer;
    public static CircularSeekBar knob_bass;
    public static CircularSeekBar knob_virtualizer;
    private static View blocker;
    private static Virtualizer virtualizer;

    View view;
    LinearLayout ll_bands;
    VirtualizerPrefrence virtualizerPrefrence;
    EqualizerPrefrence equalizerPrefrence;

    public static EqualizerFragment newInstance() {
        return new EqualizerFragment();
    }

    /**
     * Shows (View.VISIBLE) or hides the view that covers the controls.
     */
    public static void setBlockerVisibility(int visibility) {
        // Does nothing until an onCreateView has set blocker.
        if (blocker != null)
            blocker.setVisibility(visibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available by onCreate, so the preference wrappers are built here once
        // per fragment rather than once per view.
        virtualizerPrefrence = new VirtualizerPrefrence(getActivity());
        equalizerPrefrence = new EqualizerPrefrence(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_equalizer, container, false);
        ll_bands = (LinearLayout) view.findViewById(R.id.ll_bands);
        knob_bass = (CircularSeekBar) view.findViewById(R.id.knob_bass);
        knob_virtualizer = (CircularSeekBar) view.findViewById(R.id.knob_virtualizer);
        blocker = view.findViewById(R.id.view_blocker);
        // The blocker swallows taps so the covered controls cannot be used.
        blocker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Falls back to session 0 when no player exists; both effects are created with priority 0.
        int sessionId = SongService.mp != null ? SongService.mp.getAudioSessionId() : 0;
        equalizer = new Equalizer(0, sessionId);
        equalizer.setEnabled(true);
        virtualizer = new Virtualizer(0, sessionId);
        virtualizer.setEnabled(true);

        // Must run after the equalizer exists, because the band count, level range and frequencies
        // are read from it.
        addBands();

        knob_bass.setMax(100);
        knob_virtualizer.setMax(100);
        // Same state as EqualizerActivity's switch leaves: stored values while on, 0 while off.
        if (equalizerPrefrence.isEqualizerOn()) {
            // The bass listener stores progress * 10, so dividing by 10 restores the knob: stored
            // 550 gives 55, and the default -1 gives 0 by integer division.
            knob_bass.setProgress(Constant.getBass(getActivity()) / 10);
            knob_virtualizer.setProgress(virtualizerPrefrence.getVirtualizerProgress());
            blocker.setVisibility(View.GONE);
        } else {
            // While off, the knobs are disabled as well as covered by the blocker.
            knob_bass.setEnabled(false);
            knob_virtualizer.setEnabled(false);
            blocker.setVisibility(View.VISIBLE);
        }
        // Applied here by hand because the knob listener below is attached only afterwards, so the
        // setProgress above never reaches it; progress 40 gives strength 400.
        virtualizer.setStrength((short) (knob_virtualizer.getProgress() * 10));

        knob_bass.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                // Only a turn by the user changes and stores the bass, so EqualizerActivity can
                // set the knob to 0 while off and restore the stored value later.
                if (!fromUser)
                    return;
                // Knob progress 0..100 becomes strength 0..1000: progress 37 gives 370.
                int strength = progress * 10;
                // The value is stored even when SongService.mBassBoost is null and no effect
                // changes.
                if (SongService.mBassBoost != null) {
                    SongService.mBassBoost.setEnabled(true);
                    SongService.mBassBoost.setStrength((short) strength);
                }
                Utils.savePosition(getActivity(), "bass", strength);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
            }
        });
        knob_virtualizer.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                // The effect follows the knob, also when EqualizerActivity sets it; only a turn by
                // the user is stored.
                virtualizer.setStrength((short) (progress * 10));
                if (fromUser)
                    virtualizerPrefrence.setVirtualizerProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
            }
        });
        return view;
    }

    /**
     * Adds a vertical level bar (a SeekBar turned upright) and its frequency for every band.
     */
    private void addBands() {
        float density = getResources().getDisplayMetrics().density;
        // Dp to pixels: 200 dp at density 2.0 gives a 400 px bar.
        int barLength = (int) (BAND_HEIGHT_DP * density);
        // Band count and level range (in millibels) come from the device's effect, so the number
        // of columns follows whatever it reports.
        short bands = equalizer.getNumberOfBands();
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];

        for (short i = 0; i < bands; i++) {
            // Copied into a final so each listener keeps its own band number.
            final short band = i;

            LinearLayout column = new LinearLayout(getActivity());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            // Width 0 with weight 1 shares the row equally between all band columns.
            column.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            // The holder is barLength tall while the SeekBar is barLength wide and centred, so
            // rotating it 270 degrees about its centre makes it fill the holder upright, with its
            // start at the bottom.
            FrameLayout holder = new FrameLayout(getActivity());
            holder.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, barLength));

            SeekBar seekBar = new SeekBar(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(barLength,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            seekBar.setLayoutParams(params);
            seekBar.setRotation(270);
            // SeekBar progress cannot be negative, so levels are shifted by minLevel: a range of
            // -1500..1500 gives a bar of 0..3000, with level 0 at 1500.
            seekBar.setMax(maxLevel - minLevel);
            seekBar.setProgress(equalizer.getBandLevel(band) - minLevel);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only a user drag writes the band; adding minLevel undoes the shift.
                    if (fromUser)
                        equalizer.setBandLevel(band, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            holder.addView(seekBar);

            TextView frequency = new TextView(getActivity());
            frequency.setGravity(Gravity.CENTER);
            frequency.setText(formatFrequency(equalizer.getCenterFreq(band)));

            column.addView(holder);
            column.addView(frequency);
            ll_bands.addView(column);
        }
    }

    /**
     * Band centre frequency (milliHertz) as "60Hz" or "3.6kHz".
     */
    private static String formatFrequency(int milliHertz) {
        // Integer division drops the fractions: 60000 mHz gives 60Hz, 999999 gives 999Hz, and
        // 3600000 gives 3600 Hz, shown as 3.6kHz.
        int hertz = milliHertz / 1000;
        if (hertz < 1000)
            return hertz + "Hz";
        // Locale.US keeps the dot as decimal separator whatever the device locale.
        return String.format(Locale.US, "%.1fkHz", hertz / 1000f);
    }
}
