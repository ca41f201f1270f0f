/*
 * Shows a song list as a grid with a first-letter side index, a shuffle button and a popup that
 * sorts the list by title. song_details is the list passed to newInstance, held by reference.
 * Tapping a song makes that list the global PlayerConstants.SONGS_LIST before
 * MusicPlayerActivity.playAndStopSong plays the tapped position. Because the same object can then
 * be the playing list, each in-place sort is followed by moving PlayerConstants.SONG_NUMBER to the
 * current song's new index and rebuilding the letter-to-position map.
 */
package com.pelnotra.mp3playerdownload.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.InterstitialAd;
import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Adapter.SongDetailAdapter;
import com.pelnotra.mp3playerdownload.Adapter.SongDetailMainAdapter;
import com.pelnotra.mp3playerdownload.Object.Constant;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;
import com.pelnotra.mp3playerdownload.Util.AdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import view.CTextView;

public class SongsFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned by reference in newInstance and sorted in place by the popup, so the list passed
     * in, and after a tap SONGS_LIST, is reordered too.
     */
    public ArrayList<Song_Detail> song_details = new ArrayList<>();
    public static GridView Song_listview;
    public SongDetailMainAdapter songDetailAdapter;
    Constant.SONG_LIST type;
    Map<String, Integer> mapIndex;
    GridView AlphabetSongList;
    CTextView txt_shuffle;
    LinearLayout ll_shuffle;
    ImageView imageView_refresh;
    private boolean ascending = true;
    InterstitialAd interstitialAds;

    public static SongsFragment newInstance(ArrayList<Song_Detail> songList_temp, Constant.SONG_LIST type_temp) {
        SongsFragment fragment = new SongsFragment();
        fragment.song_details = songList_temp;
        fragment.type = type_temp;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_shuffle, container,
                false);
        Song_listview = (GridView) view.findViewById(R.id.list);
        imageView_refresh = ((ImageView) view.findViewById(R.id.imageView_refresh));
        ll_shuffle = (LinearLayout) view.findViewById(R.id.ll_shuffle);
        txt_shuffle = (CTextView) view.findViewById(R.id.txt_shuffle);
        // Titles are upper-cased so mixed-case titles share one index entry; for example, apple
        // and Avocado both give A.
        String[] titles = new String[song_details.size()];
        for (int i = 0; i < titles.length; i++)
            titles[i] = song_details.get(i).title.toUpperCase();

        songDetailAdapter = new SongDetailMainAdapter(getActivity(), song_details);
        Song_listview.setAdapter(songDetailAdapter);
        Song_listview.setTextFilterEnabled(true);
        getIndexList(titles);
        displayIndex(view);

        ll_shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongService.setShuffle();
                ((MusicPlayerActivity) getActivity()).playAndStopSong(0);
            }
        });

        imageView_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The popup is anchored to the tapped refresh icon and built from
                // R.menu.popup_order; the loop below gives each item its font before the popup is
                // shown.
                PopupMenu popup = new PopupMenu(getActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_order, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.e("itemname", item + "    " + item.getTitle());

                        switch (item.getItemId()) {

                            case R.id.acesending:
                               // sortByTitle with "asc" sorts song_details in place and returns
                               // it, so song_arr is the same object. That list goes to
                               // Constant.StoresortSonglist, and a new adapter is set so the grid
                               // shows the new order.
                               ArrayList<Song_Detail> song_arr=sortByTitle(song_details,"asc");
                               Constant.StoresortSonglist(song_arr,getContext());
                                songDetailAdapter = new SongDetailMainAdapter(getActivity(), song_details);
                                Song_listview.setAdapter(songDetailAdapter);
                                Song_listview.setTextFilterEnabled(true);

                                break;
                            case R.id.descending:
                                // Sorts by title, then reverses, so the titles are descending
                                // whatever the order before.
                                sortByTitle(song_details,"asc");
                                Collections.reverse(song_details);
                                songDetailAdapter = new SongDetailMainAdapter(getActivity(), song_details);
                                Song_listview.setAdapter(songDetailAdapter);

                                break;

                            default:
                                // Unknown items return false without consuming the click, which
                                // skips the SONG_NUMBER and index updates below.
                                return false;
                        }
                        // song_details may be the playing list: keep SONG_NUMBER on the playing
                        // song and the side index on the new rows.
                        int playing = song_details.indexOf(PlayerConstants.CURRENT_SONG);
                        // == checks for the same list object, not equal contents. For example, if
                        // the playing song moves from index 0 to 4 in the sort, SONG_NUMBER
                        // becomes 4; when indexOf returns -1, SONG_NUMBER stays as it was.
                        if (PlayerConstants.SONGS_LIST == song_details && playing >= 0)
                            PlayerConstants.SONG_NUMBER = playing;
                        String[] titles = new String[song_details.size()];
                        for (int i = 0; i < titles.length; i++)
                            titles[i] = song_details.get(i).title.toUpperCase();
                        // Only mapIndex is rebuilt. The letter views added by displayIndex stay as
                        // they were, but their clicks now jump to the re-sorted positions.
                        getIndexList(titles);

                        return true;
                    }
                });

                Menu mnu = popup.getMenu();
                for (int i = 0; i < mnu.size(); i++) {
                    MenuItem mi = mnu.getItem(i);
                    SongDetailAdapter.applyFontToMenuItem(mi,getActivity());

                }
                popup.show();


            }
            // Sorts with String.compareTo, which is case-sensitive, so "Zebra" sorts before
            // "apple". "asc" sorts songsList in place and returns it. "des" also sorts songsList
            // ascending in place, then returns a new reversed copy. Any other order returns
            // songsList unchanged.
            public ArrayList<Song_Detail> sortByTitle(ArrayList<Song_Detail> songsList, String order) {

                Song_Detail playSongInfo = PlayerConstants.SONGS_LIST.isEmpty() ? null : PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);

               if (order.equals("des")) {
                    Collections.sort(songsList, new Comparator<Song_Detail>() {
                        public int compare(Song_Detail o1, Song_Detail o2) {
                            return o1.title.compareTo(o2.title);
                        }
                    });
                    ArrayList<Song_Detail> list = new ArrayList<>();
                    // Walks the ascending list backwards so the copy is descending; for example,
                    // A,B,C gives C,B,A.
                    for(int i=songsList.size()-1;i>=0;i--) {
                       list.add(songsList.get(i));
                    }

                    return list;
                }else if (order.equals("asc")) {
                   Collections.sort(songsList, new Comparator<Song_Detail>() {
                       public int compare(Song_Detail o1, Song_Detail o2) {
                           return o1.title.compareTo(o2.title);
                       }
                   });
               }

                return songsList;
            }

        });


        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Animation animation1 = new AlphaAnimation(0.5f, 1.2f);
                animation1.setDuration(2500);
                view.startAnimation(animation1);
                AdManager.interstitialShow(5);
                // Makes this fragment's list the playing list, so position indexes the same rows
                // the grid shows; this is also what the sort handler's identity check detects.
                PlayerConstants.SONGS_LIST = song_details;
                ((MusicPlayerActivity) getActivity()).playAndStopSong(position);


            }
        });
        // Restores the grid to the activity's selectedItemposSongs position each time the view is
        // built.
        scrollListView(((MusicPlayerActivity) getActivity()).selectedItemposSongs);
        return view;
    }

    /**
     * Maps each first letter to the index of its first entry in the array. For example,
     * ["Apple","Avocado","Banana"] gives A→0 and B→2. An empty title gives a blank entry.
     */
    private void getIndexList(String[] titles) {
        mapIndex = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            String index = (title + " ").substring(0, 1);

            if (mapIndex.get(index) == null)
                mapIndex.put(index, i);
        }
    }

    /**
     * Adds one side_index_item view per letter in mapIndex order, each routed to this fragment's
     * onClick. It runs once per view, so later index rebuilds do not add or remove letters.
     */
    private void displayIndex(View view) {

        LinearLayout indexLayout = (LinearLayout) view.findViewById(R.id.side_index);

        TextView textView;
        List<String> indexList = new ArrayList<String>(mapIndex.keySet());
        for (String index : indexList) {
            textView = (TextView) getLayoutInflater().inflate(
                    R.layout.side_index_item, null);
            textView.setText(index);
            textView.setOnClickListener(this);
            indexLayout.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        TextView selectedIndex = (TextView) v;
        // Looks up the tapped letter's first position in mapIndex and scrolls the grid there.
        Song_listview.setSelection(mapIndex.get(selectedIndex.getText()));
    }

    public void scrollListView(int position) {
        Song_listview.setSelection(position);
    }
}
