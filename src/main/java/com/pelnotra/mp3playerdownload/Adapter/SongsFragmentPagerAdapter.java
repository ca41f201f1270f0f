/*
 * Four-tab pager over songs, albums, artists and folders. getItem builds each tab's fragment from
 * the list handed to the constructor, tagged with a Constant.SONG_LIST value. instantiateItem
 * records whichever fragment FragmentStatePagerAdapter hands back for a position, so getFragmentAt
 * can return it later. Tab titles come from R.array.songs_tab_titles, indexed by position.
 */
package com.pelnotra.mp3playerdownload.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelnotra.mp3playerdownload.Fragments.AlbumFragment;
import com.pelnotra.mp3playerdownload.Fragments.ArtistFragment;
import com.pelnotra.mp3playerdownload.Fragments.FolderFragment;
import com.pelnotra.mp3playerdownload.Fragments.SongsFragment;
import com.pelnotra.mp3playerdownload.Object.Album;
import com.pelnotra.mp3playerdownload.Object.Constant;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.R;

import java.util.ArrayList;

public class SongsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Positions 0 to 3 must match the cases in getItem, instantiateItem and getFragmentAt, and
     * each needs an entry in the title array.
     */
    final int PAGE_COUNT = 4;
    private Context context;
    Bundle extras;
    private String tabTitles[];

    public ArrayList<Song_Detail> song_details = new ArrayList<>();
    public ArrayList<Album> album_details = new ArrayList<>();
    public ArrayList<Album> artist_details = new ArrayList<>();
    public ArrayList<String> folder_details = new ArrayList<>();

    public SongsFragmentPagerAdapter(FragmentManager fm, Context context, ArrayList<Song_Detail> song_details,
                                     ArrayList<Album> album_details, ArrayList<Album> artist_details, ArrayList<String> folders) {
        super(fm);
        this.context = context;
        tabTitles = context.getResources().getStringArray(R.array.songs_tab_titles);
        this.song_details = song_details;
        this.album_details = album_details;
        this.artist_details = artist_details;
        this.folder_details = folders;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored from saved state instead of a fresh one
        // from getItem, so the reference is taken from what it returns.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        // save the appropriate reference depending on position
        switch (position) {
            case 0:
               sFragment = (SongsFragment) createdFragment;
                break;
            case 1:
               alFr = (AlbumFragment) createdFragment;
                break;
            case 2:
               arFr = (ArtistFragment) createdFragment;
                break;
            case 3:
                folderFr = (FolderFragment) createdFragment;
                break;
        }
        return createdFragment;
    }

   /**
    * These stay null until their page is instantiated, so getFragmentAt can return null before
    * then.
    */
   SongsFragment sFragment;
   AlbumFragment alFr;
   ArtistFragment arFr;
    FolderFragment folderFr;
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return SongsFragment.newInstance(song_details, Constant.SONG_LIST.SONG);
            case 1:
                return AlbumFragment.newInstance(album_details, Constant.SONG_LIST.ALBUM);
            case 2:
                return ArtistFragment.newInstance(artist_details, Constant.SONG_LIST.ARTIST);
            case 3:
                return FolderFragment.newInstance(folder_details, Constant.SONG_LIST.FOLDER);
        }
        // No fragment exists for positions outside 0 to 3.
        return null;
    }

    public Fragment getFragmentAt(int position) {
        switch (position) {
            case 0:
                return sFragment;
            case 1:
                return alFr;
            case 2:
                return arFr;
            case 3:
                return folderFr;
        }
        return null;
    }


        @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the title array directly, so it needs an entry for each of the four positions.
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
