/*
 * Single-page pager that shows one AlbumSongsFragment built from the song list given to the
 * constructor, titled with the first entry of R.array.songs_tab_titles.
 */
package com.pelnotra.mp3playerdownload.Adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelnotra.mp3playerdownload.Fragments.AlbumSongsFragment;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.R;

import java.util.ArrayList;

public class SongsPagerAdapter extends FragmentStatePagerAdapter {
    final int PAGE_COUNT = 1;
    private Context context;
    Bundle extras;
    private String tabTitles[];

    public ArrayList<Song_Detail> song_details = new ArrayList<>();


    public SongsPagerAdapter(FragmentManager fm, Context context, ArrayList<Song_Detail> song_details) {
        super(fm);
        this.context = context;
        // Reuses the four-tab title array; with one page, only entry 0 is read.
        tabTitles = context.getResources().getStringArray(R.array.songs_tab_titles);
        this.song_details = song_details;

    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                // Any other position yields null, and getCount keeps the pager at position 0.
                return AlbumSongsFragment.newInstance(song_details);
        }
        return null;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
