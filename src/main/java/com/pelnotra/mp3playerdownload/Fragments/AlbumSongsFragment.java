/*
 * Lists one album's songs in a grid and forwards a tapped song's position to MusicPlayerActivity.
 * The list comes from newInstance. onCreateView builds the adapter and the click handler through
 * updateUi only when the list has entries.
 */
package com.pelnotra.mp3playerdownload.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Adapter.SongDetailAdapter;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.Util.AdManager;

import java.util.ArrayList;

public class AlbumSongsFragment extends Fragment {

  /**
   * Static, so it holds the grid of the most recently created view; updateUi needs it set.
   */
  public static GridView Song_listview;
  public ArrayList<Song_Detail> song_details = new ArrayList();
  SongDetailAdapter songDetailAdapter;
  Bundle extra;
  int albumId;

  public static AlbumSongsFragment newInstance(ArrayList<Song_Detail> song_details) {
    AlbumSongsFragment fragment = new AlbumSongsFragment();
    fragment.song_details = song_details;
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_songs, container, false);
    Song_listview = view.findViewById(R.id.list);
    if (song_details.size() > 0)
      updateUi();
    return view;
  }

  /**
   * Call only after onCreateView has assigned Song_listview.
   */
  public void updateUi() {
    songDetailAdapter = new SongDetailAdapter(getActivity(), song_details);
    Song_listview.setAdapter(songDetailAdapter);

    Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position goes to the activity unchanged; it follows the order of song_details given
        // to the adapter.
        AdManager.interstitialShow(5);

        ((MusicPlayerActivity) getActivity()).playAndStopSong(position);
      }
    });
  }
}
