/*
 * Hosts EqualizerFragment and a toolbar switch that turns the audio effects on or off. Switch
 * changes are saved through EqualizerPrefrence and pushed straight into EqualizerFragment's static
 * equalizer and knobs and SongService's static bass boost. 200 ms after onCreate, the saved on/off
 * state is read back and applied to the switch and the effects. Because the listener is already
 * attached by then, this can also run the listener. The angle, bass-angle and virtualizer
 * preference objects are created in onCreate, but only the equalizer and virtualizer ones are read
 * here.
 */
package com.pelnotra.mp3playerdownload.Activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.InterstitialAd;
import com.pelnotra.mp3playerdownload.Fragments.EqualizerFragment;
import com.pelnotra.mp3playerdownload.Object.Constant;
import com.pelnotra.mp3playerdownload.Prefrences.AnglePrefrences;
import com.pelnotra.mp3playerdownload.Prefrences.BassAnglePrefrences;
import com.pelnotra.mp3playerdownload.Prefrences.EqualizerPrefrence;
import com.pelnotra.mp3playerdownload.Prefrences.VirtualizerPrefrence;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;
import com.pelnotra.mp3playerdownload.Util.themeUtils;

import java.util.Random;

public class EqualizerActivity extends AppCompatActivity {

    androidx.appcompat.widget.Toolbar toolbar;
    AnglePrefrences anglePrefrences;
    BassAnglePrefrences bassAnglePrefrences;
    EqualizerPrefrence equalizerPrefrence;
    VirtualizerPrefrence virtualizerPrefrence;
    /**
     * Posts the delayed restore of the switch state in onCreate.
     */
    Handler handler;
    InterstitialAd interstitialAds;
    SwitchCompat equalizer_switch;
    private TextView tvTitleText;

    /**
     * Looks up the title view once and caches it. Any failure, such as the layout lacking that
     * view, is printed instead of thrown.
     */
    public void setTitleText(String titleText) {
        try {
            if (tvTitleText == null)
                tvTitleText = findViewById(R.id.tvTitleText);
            tvTitleText.setText(titleText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout uses it.
        themeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.main_navigation_layout);
        virtualizerPrefrence = new VirtualizerPrefrence(this);
        anglePrefrences = new AnglePrefrences(this);
        bassAnglePrefrences = new BassAnglePrefrences(this);
        equalizerPrefrence = new EqualizerPrefrence(this);
        handler = new Handler();
        Window window = getWindow();
        // Turns off a translucent status bar and lets the window paint its own bar background,
        // which the white1 colour set below depends on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white1));
        }
        // Asks for dark status-bar icons to suit the light bar; the flag only has an effect on API
        // 23 and above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar = findViewById(R.id.toolbar);
        equalizer_switch = findViewById(R.id.equalizer_switch);
        equalizer_switch.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_long);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white1));
        // The action bar title is blanked and the title is shown in tvTitleText instead.
        getSupportActionBar().setTitle("");
        setTitleText(getString(R.string.equalizer));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.main_content, EqualizerFragment.newInstance());
        // commit() only schedules the replacement, so the fragment is not yet attached when
        // onCreate carries on.
        transaction.commit();


        equalizer_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the state is saved, the blocker is hidden to uncover the controls,
                // bands 0 to 4 are flattened to level 5, the saved bass is re-applied and both
                // knobs are re-enabled.
                if (isChecked) {
                    Log.e("call_hystory_main", "main activity" + new Random().nextInt(6));
                    equalizerPrefrence.onEqualizer(isChecked);
                    EqualizerFragment.setBlockerVisibility(View.GONE);
                    try {
                        // Band indexes 0 to 4 are set. An equalizer with fewer bands throws, which
                        // is caught below and skips the knob updates that follow.
                        for (short b = 0; b < 5; b++)
                            EqualizerFragment.equalizer.setBandLevel(b, (short) 5);
                        int bass = Constant.getBass(EqualizerActivity.this);
                        // A value of -1 from Constant.getBass means no saved strength, so the bass
                        // boost is left as it is.
                        if (bass != -1) {
                            SongService.mBassBoost.setEnabled(true);
                            SongService.mBassBoost.setStrength((short) bass);
                        }
                        EqualizerFragment.knob_bass.setEnabled(true);
                        // Knob progress is the saved strength divided by 10 in integer arithmetic;
                        // for example, 500 gives 50 and -1 gives 0.
                        EqualizerFragment.knob_bass.setProgress(Constant.getBass(EqualizerActivity.this) / 10);
                        EqualizerFragment.knob_virtualizer.setEnabled(true);
                        EqualizerFragment.knob_virtualizer.setProgress(virtualizerPrefrence.getVirtualizerProgress());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When unchecked, the knobs are reset and disabled and the blocker is shown
                    // before the try, so they change even if the effect calls below throw.
                    equalizerPrefrence.onEqualizer(isChecked);
                    EqualizerFragment.knob_bass.setEnabled(false);
                    EqualizerFragment.knob_bass.setProgress(0);
                    EqualizerFragment.knob_virtualizer.setEnabled(false);
                    EqualizerFragment.knob_virtualizer.setProgress(0);
                    EqualizerFragment.setBlockerVisibility(View.VISIBLE);
                    try {
                        // Preset 0 is applied and bass strength is set to 52, without disabling
                        // the bass boost.
                        EqualizerFragment.equalizer.usePreset((short) 0);
                        SongService.mBassBoost.setStrength((short) 52);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });
        // Runs 200 ms after onCreate so that the committed fragment transaction has had time to
        // execute before EqualizerFragment's statics are used. setChecked calls the listener above
        // only when the value differs from the switch's current state. Restoring an on state
        // therefore repeats the listener's work, including its knob updates.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean equalizer = equalizerPrefrence.isEqualizerOn();
                if (equalizer) {

                    equalizer_switch.setChecked(true);
                    EqualizerFragment.setBlockerVisibility(View.GONE);
                    try {
                        for (short b = 0; b < 5; b++)
                            EqualizerFragment.equalizer.setBandLevel(b, (short) 5);
                        int bass = Constant.getBass(EqualizerActivity.this);
                        if (bass != -1) {
                            SongService.mBassBoost.setEnabled(true);
                            SongService.mBassBoost.setStrength((short) bass);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    equalizer_switch.setChecked(false);
                    EqualizerFragment.setBlockerVisibility(View.VISIBLE);
                    try {
                        EqualizerFragment.equalizer.usePreset((short) 0);
                        SongService.mBassBoost.setStrength((short) 52);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }, 200);

    }

    /**
     * The toolbar's back arrow arrives as android.R.id.home and closes the screen; super is still
     * called.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public static void updateUI(boolean isOn) {
    }


}
