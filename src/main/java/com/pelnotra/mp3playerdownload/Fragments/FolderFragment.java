/*
 * Shows the folders in PlayerConstants.FOLDER_LIST as a grid with an album id for each folder,
 * plus a side bar of first letters that jumps to the first folder starting with each letter.
 * onCreate fills FOLDER_LIST if it is empty and builds the album-id list, then onCreateView binds
 * both to a FolderAdapter. Tapping a folder replaces PlayerConstants.SONGS_LIST with that
 * directory's audio files and hands them to MusicPlayerActivity.changePagerAdapterForAlbum. The
 * activity's selectedItemposFolder records the tapped position and restores the scroll when the
 * view is rebuilt.
 */
package com.pelnotra.mp3playerdownload.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Adapter.FolderAdapter;
import com.pelnotra.mp3playerdownload.Object.Constant;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.Util.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FolderFragment extends Fragment implements View.OnClickListener {
    public ArrayList<String> folder_details = new ArrayList<String>();
    public static GridView Song_listview;
    GridView AlphabetSongList;
    FolderAdapter adapter;
    Constant.SONG_LIST type;
    Map<String, Integer> mapIndex;
    ArrayList<Long> albumIdArrayList = new ArrayList<Long>();

    /**
     * Only type lasts from these arguments, because onCreate replaces folder_details with
     * PlayerConstants.FOLDER_LIST.
     */
    public static FolderFragment newInstance(ArrayList<String> songList_temp, Constant.SONG_LIST type_temp) {
        FolderFragment fragment = new FolderFragment();
        fragment.folder_details = songList_temp;
        fragment.type = type_temp;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FOLDER_LIST is static, so the directory scan runs only while it is still empty, and
        // later fragments reuse its contents.
        if (PlayerConstants.FOLDER_LIST.size() <= 0) {
            UtilFunctions.getSongsDirectoryWise(getActivity());
        }

        folder_details=PlayerConstants.FOLDER_LIST;
        Log.e("========", "onCreate: " +folder_details.size() );
        // Cleared first so a repeated onCreate does not append duplicates. Index i holds the album
        // id for folder i, in the same order as folder_details.
        albumIdArrayList.clear();
        for (int i = 0; i < folder_details.size(); i++) {
            albumIdArrayList.add(UtilFunctions.getAlbumId(getActivity(), folder_details.get(i)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song, container,
                false);
        Log.e("========", "onCreateView: "+PlayerConstants.FOLDER_LIST.size() );
        Song_listview = (GridView) view.findViewById(R.id.list);
        // Each label is the last path segment in upper case; for example, a path ending in /rock
        // gives ROCK, filed under R in the side index.
        String[] folder_names = new String[PlayerConstants.FOLDER_LIST.size()];
        for (int i = 0; i < folder_names.length; i++)
            folder_names[i] = new File(PlayerConstants.FOLDER_LIST.get(i)).getName().toUpperCase();


        folder_details = PlayerConstants.FOLDER_LIST;
        adapter = new FolderAdapter(getActivity(), folder_details, albumIdArrayList);
        Song_listview.setAdapter(adapter);

        // setIndexBar
        getIndexList(folder_names);
        displayIndex(view);


        Song_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                AdManager.interstitialShow(5);
                // position indexes folder_details, the same list given to the adapter.
                String selectedFromList = FolderFragment.this.folder_details.get(position);
                ((MusicPlayerActivity)getActivity()).getSongListPosition();
                ((MusicPlayerActivity)getActivity()).selectedItemposFolder=position;
                // The chained assignment makes the new directory listing the global SONGS_LIST as
                // well as the list passed to the activity.
                ArrayList<Song_Detail> songList = PlayerConstants.SONGS_LIST = UtilFunctions.getAudioFilesFromDirectory(getActivity(), selectedFromList);
                ((MusicPlayerActivity) getActivity()).changePagerAdapterForAlbum(songList, type);
            }
        });
        scrollListView(((MusicPlayerActivity)getActivity()).selectedItemposFolder);
        return view;
    }



    /**
     * LinkedHashMap keeps letters in first-seen order, not alphabetical order, and each letter
     * keeps only its first position; for example, ROCK, RAP, JAZZ gives R→0 and J→2.
     */
    private void getIndexList(String[] names) {
        mapIndex = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            String index = name.substring(0, 1);

            if (mapIndex.get(index) == null)
                mapIndex.put(index, i);
        }
    }

    /**
     * Adds one side_index_item per letter with this fragment as click listener, so onClick can map
     * the tapped text back through mapIndex.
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
        // Scrolls the grid to the first folder whose name starts with the tapped letter.
        Song_listview.setSelection(mapIndex.get(selectedIndex.getText()));
    }

    public void scrollListView(int position) {
        Song_listview.setSelection(position);
    }
}
