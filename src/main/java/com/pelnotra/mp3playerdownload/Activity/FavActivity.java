/*
 * Shows the favourite songs saved as a JSON string in FavoritesPreferences. init reads the string
 * and parses it with Gson into a list of Song_Detail, and onCreate hands that list to an
 * AddPlaylistAdapter on the ListView. The list is read only once, when the screen is created.
 */
package com.pelnotra.mp3playerdownload.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.mp3playerdownload.Adapter.AddPlaylistAdapter;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.Util.FavoritesPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Screen that lists favourite songs in a ListView through AddPlaylistAdapter.
 */
public class FavActivity extends AppCompatActivity {
    public ArrayList<Song_Detail> favoritesList;
    private TextView textViewFavorite;
    private LinearLayout linearLayoutFavoriteList;
    ListView listViewFavorites;
    AddPlaylistAdapter favDetailAdapterFavorites;
    FavoritesPreferences favoritesPreferences;
    Type listOfObjects;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        context=this;
        // init must run first, because it finds the views and loads the list used below.
        init();
        textViewFavorite.setText("Favorite Song");
        textViewFavorite.setTextColor(getResources().getColor(R.color.black));
        linearLayoutFavoriteList.setBackgroundColor(getResources().getColor(R.color.white1));
        favDetailAdapterFavorites=new AddPlaylistAdapter(this,favoritesList);
        listViewFavorites.setAdapter(favDetailAdapterFavorites);
    }

    private void init() {
        // Starts empty, so a missing or unparsable stored value yields an empty list.
        favoritesList=new ArrayList<>();
        favoritesPreferences=new FavoritesPreferences(this);
        // Captures the generic type ArrayList<Song_Detail> so that Gson builds elements of that
        // class. It must be set before loadFavoritesSong runs.
        listOfObjects = new TypeToken<ArrayList<Song_Detail>>(){}.getType();
        textViewFavorite=(TextView)findViewById(R.id.textViewFavorite);
        linearLayoutFavoriteList=(LinearLayout)findViewById(R.id.linearLayoutFavoriteList);
        listViewFavorites=(ListView)findViewById(R.id.listViewFavorites);
        favoritesList=loadFavoritesSong(favoritesPreferences.getFavoritesList());
    }

    private ArrayList<Song_Detail> loadFavoritesSong(String sharedPrefs) {

        // A null or empty string skips parsing. A parse failure is printed and leaves
        // favoritesList as it was.
        if (sharedPrefs != null && !sharedPrefs.equals("")) {
            Gson gson = new Gson();


            try {

                favoritesList = gson.fromJson(sharedPrefs, listOfObjects);


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Returns the field, which parsing also assigned directly when it succeeded.
        return favoritesList;

    }

}
