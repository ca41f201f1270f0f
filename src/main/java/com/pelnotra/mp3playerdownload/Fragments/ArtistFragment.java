/*
 * Shows the artists in a grid with a letter side bar, and passes a tapped artist's songs to
 * MusicPlayerActivity. onCreate loads the shared PlayerConstants.ARTIST_LIST only while it is
 * empty, then builds one id per artist. onCreateView sets up AlbumDetailAdapter, builds the
 * letter-to-position map and the side bar, and scrolls back to the position the activity last
 * recorded. Unlike the album grid, a tap here shows no interstitial.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ArtistFragment extends Fragment implements View.OnClickListener {

  /**
   * Static, so it refers to the grid of whichever instance ran onCreateView last; onClick and
   * scrollListView both use it.
   */
  public static GridView Song_listview;
  public ArrayList<Album> artist_details = new ArrayList();
  ArrayList<Long> albumIdArrayList =  new ArrayList<Long>();
  AlbumDetailAdapter adapter;
  Map<String, Integer> mapIndex;
  /**
   * With ALBUM, a tap loads songs by the entry's album id; with any other value it loads all songs
   * for the entry's artist name.
   */
  Constant.SONG_LIST type;
  GridView AlphabetSongList;

  public static ArtistFragment newInstance(ArrayList<Album> artist_details,Constant.SONG_LIST type) {
    ArtistFragment fragment = new ArtistFragment();
    // onCreate replaces the list stored here with PlayerConstants.ARTIST_LIST.
    fragment.artist_details = artist_details;
    fragment.type=type;
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // The artist query runs only while the shared list is empty, so later instances reuse the
    // cached list.
    if(PlayerConstants.ARTIST_LIST.size()<=0) {
      PlayerConstants.ARTIST_LIST = UtilFunctions.getAllArtists(getActivity());
    }
    artist_details=PlayerConstants.ARTIST_LIST;
    // Cleared so that a repeated onCreate cannot append extra ids and break the index alignment
    // with artist_details.
    albumIdArrayList.clear();
    // albumIdArrayList lines up with artist_details by index, with one value per artist name.
    for(int i=0;i<artist_details.size();i++)
    {
      String album_artist = artist_details.get(i).getAlbum_artist();

      albumIdArrayList.add(UtilFunctions.getAllArtistAlbumId(getActivity(),album_artist));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_song, container, false);

    String array_title[] = new String[artist_details.size()];
    for (int i = 0; i < array_title.length; i++)
      array_title[i] = artist_details.get(i).getAlbum_artist().toUpperCase();

    Song_listview = view.findViewById(R.id.list);

    adapter = new AlbumDetailAdapter(getActivity(), artist_details,type,albumIdArrayList);
    Song_listview.setAdapter(adapter);
    // Must run before displayIndex, which builds the side bar from mapIndex.
    getIndexList(array_title);
    displayIndex(view);

    Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes artist_details directly, in the same order as the list given to the
        // adapter.
        Album album = artist_details.get(position);
        ((MusicPlayerActivity) getActivity()).getSongListPosition();
        ((MusicPlayerActivity)getActivity()).selectedItemposArtist=position;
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
    scrollListView(((MusicPlayerActivity) getActivity()).selectedItemposArtist);
    return view;
  }

  // Maps each leading letter to the position of the first artist name starting with it
  private void getIndexList(String[] array_title) {
    mapIndex = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < array_title.length; i++) {
      // Example: ABBA, ADELE, BECK give A=0 and B=2. Each name must be non-empty for substring(0,
      // 1).
      String title = array_title[i].substring(0, 1);
      if (mapIndex.get(title) == null)
        mapIndex.put(title, i);
    }
  }

  private void displayIndex(View view) {
    LinearLayout indexLayout = view.findViewById(R.id.side_index);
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
    // The value is the position of the first artist with that letter in the grid.
    Song_listview.setSelection(mapIndex.get(selectedIndex.getText()).intValue());
  }

  /**
   * Works on the static grid, so onCreateView must have run first.
   */
  public void scrollListView(int position) {
    Song_listview.setSelection(position);
  }
}
