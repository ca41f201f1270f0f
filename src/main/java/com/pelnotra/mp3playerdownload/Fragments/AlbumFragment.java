/*
 * Shows the albums in a grid with a letter side bar, and passes a tapped album's songs to
 * MusicPlayerActivity. onCreate fills the shared PlayerConstants.ALBUM_LIST only while it is
 * empty, then builds one id per album. onCreateView sets up the adapter, builds the
 * letter-to-position map through getIndexList, draws the side bar with displayIndex, and scrolls
 * back to the position the activity last recorded. The host activity must be MusicPlayerActivity,
 * because every click path casts getActivity() to it.
 */
package com.pelnotra.mp3playerdownload.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Adapter.AlbumDetailAdapter;
import com.pelnotra.mp3playerdownload.Object.Album;
import com.pelnotra.mp3playerdownload.Object.Constant;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.Util.AdManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumFragment extends Fragment implements View.OnClickListener {

  /**
   * Static, so it refers to the grid of whichever instance ran onCreateView last; onClick and
   * scrollListView both act on that grid.
   */
  public static GridView Song_listview;
  public ArrayList<Album> album_details = new ArrayList();
  AlbumDetailAdapter adapter;
  ArrayList<Long> albumIdArrayList =  new ArrayList<>();
  /**
   * Maps a leading letter to a grid position; getIndexList fills it, and displayIndex and onClick
   * read it.
   */
  Map<String, Integer> mapIndex;
  /**
   * On item click, ALBUM fetches songs by the album id, and any other value fetches all songs for
   * the entry's artist name.
   */
  Constant.SONG_LIST type;
  GridView AlphabetSongList;

  public static AlbumFragment newInstance(ArrayList<Album> album_details,Constant.SONG_LIST type) {
    AlbumFragment fragment = new AlbumFragment();
    // onCreate replaces the list stored here with PlayerConstants.ALBUM_LIST.
    fragment.album_details = album_details;
    fragment.type=type;
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The album query runs only while the shared list is empty, so later instances reuse the
    // cached list.
    if(PlayerConstants.ALBUM_LIST.size()<=0) {
      PlayerConstants.ALBUM_LIST = UtilFunctions.getAllAlbums(getActivity());
    }
    album_details=PlayerConstants.ALBUM_LIST;
    // Cleared first so that a repeated onCreate does not append a second set of ids and shift them
    // out of line with the albums.
    albumIdArrayList.clear();
    // Builds one value per album in the same order, so index i of albumIdArrayList belongs to album i
    // in the adapter.
    for(int i=0;i<album_details.size();i++) {
      int album_id= album_details.get(i).getAlbum_id();
      albumIdArrayList.add(UtilFunctions.getSongsAlbumAlbumId(getActivity(),album_id));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_song, container, false);
    Song_listview = view.findViewById(R.id.list);

    // Upper-casing makes the side bar case-insensitive: "abba" and "ACDC" both index under A.
    String array_title[] = new String[album_details.size()];
    for (int i = 0; i < array_title.length; i++)
      array_title[i] = album_details.get(i).getAlbum_name().toUpperCase();
    adapter = new AlbumDetailAdapter(getActivity(), album_details,type,albumIdArrayList);
    Song_listview.setAdapter(adapter);
    // Must run before displayIndex, which reads mapIndex.
    getIndexList(array_title);
    displayIndex(view);

    Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdManager.interstitialShow(5);

        // position indexes album_details directly, because that list is in the same order as the
        // one given to the adapter.
        Album album = album_details.get(position);
        ((MusicPlayerActivity) getActivity()).getSongListPosition();
        ((MusicPlayerActivity)getActivity()).selectedItemposAlbum=position;
        if(type== Constant.SONG_LIST.ALBUM)
        {
          ArrayList<Song_Detail> finalalbumList = UtilFunctions.getSongsFromAlbumId(getActivity(), album.getAlbum_id());
          // The fetched list becomes the shared song list before the activity switches its pager
          // to it.
          PlayerConstants.SONGS_LIST=finalalbumList;
          ((MusicPlayerActivity) getActivity()).changePagerAdapterForAlbum(finalalbumList,type);
        }
        else{
          ArrayList<Song_Detail> finalalbumList = UtilFunctions.getAllSongForArtist(getActivity(), album.getAlbum_artist());
          PlayerConstants.SONGS_LIST=finalalbumList;
          ((MusicPlayerActivity) getActivity()).changePagerAdapterForAlbum(finalalbumList,type);
        }
      }
    });
    // Scrolls to whatever position the activity holds in selectedItemposAlbum, which is the last
    // tapped album if there was one.
    scrollListView(((MusicPlayerActivity) getActivity()).selectedItemposAlbum);
    return view;
  }

  // Maps each leading letter to the position of the first album name starting with it
  private void getIndexList(String[] array_title) {
    mapIndex = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < array_title.length; i++) {
      // Example: ABBA, ACDC, BEATLES give A=0 and B=2, since A is already present when ACDC is
      // reached. Each title must be non-empty for substring(0, 1).
      String title = array_title[i].substring(0, 1);
      if (mapIndex.get(title) == null)
        mapIndex.put(title, i);
    }
  }

  private void displayIndex(View view) {
    LinearLayout indexLayout = view.findViewById(R.id.side_index);
    // Letters are added in mapIndex insertion order, so the side bar follows the album names.
    ArrayList<String> indexList = new ArrayList<String>(mapIndex.keySet());
    for (String index : indexList) {
      TextView textView = (TextView) getLayoutInflater().inflate(R.layout.side_index_item, null);
      textView.setText(index);
      textView.setOnClickListener(this);
      indexLayout.addView(textView);
    }
  }

  @Override
  public void onClick(View view) {
    TextView selectedIndex = (TextView) view;
    // The stored value is the position of the first album with that letter in the grid.
    Song_listview.setSelection(mapIndex.get(selectedIndex.getText()).intValue());
  }

  /**
   * Works on the static grid, so onCreateView must have run first.
   */
  public void scrollListView(int position) {
    Song_listview.setSelection(position);
  }
}
