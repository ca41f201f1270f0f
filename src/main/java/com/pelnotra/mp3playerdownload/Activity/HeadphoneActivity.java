/*
 * Hosts an EquilizerTunerFragment under a themed toolbar and exposes it through a static field, so
 * the static updateUI can refresh it from outside the activity. onCreate stores the new fragment
 * both in the instance field fr and in the static field. onDestroy compares the two before
 * clearing the static field. Toolbar and status-bar colours come from theme attributes resolved
 * through themeUtils.
 */
package com.pelnotra.mp3playerdownload.Activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.InterstitialAd;
import com.pelnotra.mp3playerdownload.Fragments.EquilizerTunerFragment;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.Util.themeUtils;

import java.util.Random;

public class HeadphoneActivity extends AppCompatActivity {
    androidx.appcompat.widget.Toolbar toolbar;
    InterstitialAd interstitialAds;
    private TextView tvTitleText;
    /**
     * This screen's own fragment, kept so onDestroy can tell whether the static reference still
     * belongs to it.
     */
    EquilizerTunerFragment fr;
    public static EquilizerTunerFragment equilizerTunerFragment;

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
        // The theme is set before the layout is inflated, since the colours below are read from
        // its attributes.
        themeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.main_navigation_layout);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(themeUtils.fetchAccentColor(R.attr.colorPrimaryDark, this));
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        // Tinting the drawable with setTint needs API 21.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            toolbar.getNavigationIcon().setTint(themeUtils.fetchAccentColor(R.attr.iconColor, this));
        toolbar.setBackgroundColor(themeUtils.fetchAccentColor(R.attr.colorPrimary, this));
        getSupportActionBar().setTitle("");
        setTitleText(getString(R.string.equalizer));

        // Each onCreate replaces the static reference with the newest fragment; onDestroy clears
        // it while it is still this screen's.
        equilizerTunerFragment = fr = new EquilizerTunerFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_content, fr);
        transaction.commit();

        Log.e("call_hystory_main", "main activity" + new Random().nextInt(4));
    }



    /**
     * Does nothing while no headphone screen is open. Exceptions thrown by the fragment are
     * printed and do not propagate.
     */
    public static void updateUI(boolean isOn) {
        try {
            if (equilizerTunerFragment != null) {
                equilizerTunerFragment.updateUi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onDestroy() {
        // For example, screen A is created, then screen B replaces the static with its own
        // fragment. When A is destroyed this check fails, so B's reference stays.
        if (equilizerTunerFragment == fr) {
            equilizerTunerFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The back arrow closes the screen; super is still called.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
