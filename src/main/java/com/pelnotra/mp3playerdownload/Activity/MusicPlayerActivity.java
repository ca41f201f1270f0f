/*
 * Hosts the whole music screen: a start screen with song counts, a tabbed library pager, a shared
 * list screen for favourites, playlist and recent songs, and a full player panel that drives the
 * media player held by SongService. Playback state lives in PlayerConstants statics (SONGS_LIST,
 * SONG_NUMBER, SONG_PAUSED, isIntent), and the three user lists are kept as Gson JSON in
 * preference wrappers, parsed on demand by the load methods. setView must run first, because it
 * finds the views and builds the Gson list type. initialize then fills the library, runs init to
 * wire the player controls and start the 200 ms time-label schedule, and runs click to wire the
 * transport buttons. A fresh thread running run() pushes the playback position into both seek bars
 * once a second. onResume registers the notification receiver and onPause unregisters it, while
 * the headset receiver spans onCreate to onDestroy.
 */
package com.pelnotra.mp3playerdownload.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnotra.mp3playerdownload.Adapter.AddPlaylistAdapter;
import com.pelnotra.mp3playerdownload.Adapter.SongDetailAdapter;
import com.pelnotra.mp3playerdownload.Adapter.SongsFragmentPagerAdapter;
import com.pelnotra.mp3playerdownload.Adapter.SongsPagerAdapter;
import com.pelnotra.mp3playerdownload.Fragments.SongsFragment;
import com.pelnotra.mp3playerdownload.Object.Album;
import com.pelnotra.mp3playerdownload.Object.CircularImageView;
import com.pelnotra.mp3playerdownload.Object.Constant;
import com.pelnotra.mp3playerdownload.Object.Controls;
import com.pelnotra.mp3playerdownload.Object.Functions;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
import com.pelnotra.mp3playerdownload.Object.Utils;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.AdsService;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.CheckMusicIntentReceiver;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.CustomNotification;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.NotificationBroadcast;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.PhonecallReceiver;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;
import com.pelnotra.mp3playerdownload.Util.AdManager;
import com.pelnotra.mp3playerdownload.Util.AddPlaylistPreferences;
import com.pelnotra.mp3playerdownload.Util.CircularSeekBar;
import com.pelnotra.mp3playerdownload.Util.FavoritesPreferences;
import com.pelnotra.mp3playerdownload.Util.NotificationUtils;
import com.pelnotra.mp3playerdownload.Util.NougatBoot;
import com.pelnotra.mp3playerdownload.Util.RecentlistPreferences;
import com.pelnotra.mp3playerdownload.Util.themeUtils;
import com.pelnotra.mp3playerdownload.gcm.ConnectionDetector;
import com.pelnotra.mp3playerdownload.gcm.GlobalClass;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import view.CTextView;

/**
 * The class is itself the Runnable that the play, previous, next and init paths start on new
 * threads to poll playback. Its own SeekBar callbacks are separate from the anonymous listener
 * that init attaches to seekBar.
 */
public class MusicPlayerActivity extends AppCompatActivity implements Runnable, SeekBar.OnSeekBarChangeListener {


    /**
     * Static so that the static updateUI and changeButton methods, and other classes, can update
     * the player without an instance. They hold the views of whichever instance ran setView last.
     */
    public static SeekBar seekBar, vol_seekBar;
    public static RoundedImageView Album_image;
    public static TextView song_name, song_artist, songname, songartist, textBufferDuration, textDuration;
    public static ImageView Previous, imageview_nextsong, back, Shuffle, Shuffle_fill, album_image, Next, Play, Pause, menu;
    public static View llSeek;

    public static CircularSeekBar seekBarPlaySong;
    public static TextView textViewSongName, textViewArtistName;
    public static CTextView textViewStartSongName, textViewStartArtistName;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    public static LinearLayout linearLayoutPlay;
    /**
     * Set to this activity in onCreate and again in init. Static helpers use it for the service
     * check, album art and status-bar colours.
     */
    public static Context context;
    public static Window window;
    private static ImageView imageViewCurrentPlay1;
    private static ImageView imageViewCurrentPause1;
    private static ImageView imageViewCurrentPlay;
    private static ImageView imageViewCurrentPause;
    public static Activity activity;
    public LinearLayout linearLayoutNoSong;
    public TextView textViewMessage;
    public static CircularImageView imageViewSongThumb;
    /**
     * The audio manager is read once in setView, where maxVolume sets the volume bar's range and
     * curVolume its starting position.
     */
    AudioManager audioManager;
    private int maxVolume;
    private int curVolume;
    public LinearLayout linearlayout_start, linearLayout_start_currentsong;
    LinearLayout ll_header_container, ll_shuffle, ll_options;
    public CoordinatorLayout ll_main_content;
    SearchView searchView;
    static RelativeLayout linearLayoutPlayingSong, playerback;
    /**
     * After initialize this is the same list object as PlayerConstants.SONGS_LIST, sorted by
     * title. The album and artist lists start empty and are passed to the pager adapter as they
     * stand.
     */
    public static ArrayList<Song_Detail> song_details = new ArrayList<>();
    public static ArrayList<Album> album_details = new ArrayList<>();
    public static ArrayList<Album> artists_details = new ArrayList<>();
    SongDetailAdapter songDetailAdapterFavorites;
    static LinearLayout ll_play_pause;
    public LinearLayout ll_recent, ll_playlists, ll_favourite;
    public LinearLayout ll_onyourdevice;
    AddPlaylistAdapter songDetailAdapterAddPlaylist;
    ImageView imageViewFavorite, imageViewAddPlayList, imageViewShare, imageViewDelete;
    AddPlaylistAdapter favDetailAdapterFavorites;
    private NotificationBroadcast notificationBroadcast;
    AlertDialog.Builder builderAddPlaylist, builderFavorite, builderTheme;
    AlertDialog dialogTheme;
    /**
     * Holds the index of the last title match found by isSongFavorites,
     * isSongAlreadyExistsPlayList or isSongAlreadyExistsRecentList. All three checks share it, so
     * it is only meaningful for the list checked most recently. The favourite button removes at
     * this index right after calling isSongFavorites.
     */
    int intRemovePosition;
    int mPosition;
    int intLastPos = 0;
    TabLayout tabLayout;
    /**
     * The muted colour from the last palette generated in updateUI, or 0 when the palette had no
     * muted swatch or has not run yet. The mini-player click treats 0 as "use the default status
     * colour".
     */
    static int muted = 0;
    CustomNotification customNotification;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    /**
     * In-memory copies of the three saved lists. loadPlayListSong, loadFavoritesSong and
     * loadRecentSong replace these fields with freshly parsed lists whenever saved JSON exists, so
     * any reference taken earlier may point at an older list.
     */
    public ArrayList<Song_Detail> AddPlayList, favoritesList, recentList;
    public CTextView count_favsong, count_playlistsong, count_recentsong, count_songondevice;

    private ImageView imageViewFavoriteBack;

    private RatingPrefrence ratingPrefrence;
    private TextView textViewFavorite;

    ImageView imageViewBack;
    public ImageView imageViewCurrentPlaySong;
    private static Context mContext;

    private DrawerLayout mDrawerLayout;
    /**
     * Returns the activity stored in onCreate, or null if no instance has been created yet.
     */
    public static Context getAppContext() {
        return mContext;
    }

    SongsFragmentPagerAdapter pAdapter;

    Toolbar toolbar;
    private LinearLayout linearLayoutFavoriteList;

    Handler handler;
    ViewPager viewPager;
    /**
     * The Gson type for ArrayList<Song_Detail>, built in setView. Every save and load in this
     * class passes it, so the load methods depend on setView having run.
     */
    Type listOfObjects;
    Gson gson = new Gson();
    public ImageView iv_setting;
    ImageView imageview_moreoption, iv_back;
    boolean mNavigationItemClicked;

    /**
     * Together with linearlayout_startVisibleBool and linearlayout_mainContentVisibleBool, records
     * which screen is showing: the user-list screen, the start screen or the library.
     * onBackPressed reads these flags to decide what one press closes.
     */
    private boolean linearLayoutFavoriteListBool = false;
    private boolean linearlayout_startVisibleBool = true;
    private boolean linearlayout_mainContentVisibleBool = false;
    /**
     * Becomes true on the first back press on the start screen, once the user has rated, and a
     * delayed task clears it after 3000 ms. A second press inside that window finishes the
     * activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Tracks whether the heart is filled for the current song; the favourite button chooses
     * between removing and adding by this flag.
     */
    boolean isFavorites = false;
    /**
     * Written by init and onResume from the running-service check. onCreate, home navigation and
     * onBackPressed use it to decide whether to show CURRENT_SONG on the start screen.
     */
    boolean isServiceRunning = false;
    /**
     * Comes from the launch extra "isServiceRun". onResume uses it once to reload all songs and
     * rerun initialize, then clears it.
     */
    boolean isServiceRun = false;
    /**
     * Set by the seekBar touch listener while a finger is down or moving. Seek-bar progress
     * changes move the player only while it is true, so progress pushed by the polling thread does
     * not seek.
     */
    private boolean fromUser = false;

    private TextView tvTitleText;
    int allSongCount = 0;
    private TypedArray mDrawerIcons;
    private String[] mDrawerTitles;
    ImageView imageview_volume;

    private TypedArray colorArray;
    /**
     * Orders songs by title, ignoring case: "apple" sorts before "Banana" because 'a' compares
     * below 'b' once case is folded. A null title in obj1 throws a NullPointerException during the
     * sort.
     */
    public static Comparator<Song_Detail> StringAscComparator = new Comparator<Song_Detail>() {

        @Override
        public int compare(Song_Detail obj1,
                           Song_Detail obj2) {

            return obj1.title.compareToIgnoreCase(obj2.title);
        }
    };
    /**
     * True while the full player panel is open. Back presses, the back arrow and home navigation
     * close the panel or show the current song on the start screen according to this flag.
     */
    boolean isPlayLayoutVisible = false;
    private CheckMusicIntentReceiver myReceiver;
    ScheduledExecutorService myScheduledExecutorService;
    /**
     * Created on the main thread, so handleMessage runs there. The executor thread scheduled in
     * init only posts messages here, which keeps all view updates from mediaPlayerMonitor on the
     * UI thread.
     */
    Handler monitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mediaPlayerMonitor();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // mContext backs getAppContext, and context is the shared static used by static helpers;
        // both point at this instance from here on.
        mContext = this;
        context = this;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            new NotificationUtils(this);
        }
        setContentView(R.layout.activity_music_player);


        linearlayout_start = (LinearLayout) findViewById(R.id.linearlayout_start);
        ll_onyourdevice = (LinearLayout) findViewById(R.id.ll_onyourdevice);
        ll_favourite = (LinearLayout) findViewById(R.id.ll_favourite);
        ll_playlists = (LinearLayout) findViewById(R.id.ll_playlists);
        ll_recent = (LinearLayout) findViewById(R.id.ll_recent);
        ll_main_content = (CoordinatorLayout) findViewById(R.id.main_content);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);

        count_songondevice = (CTextView) findViewById(R.id.count_songondevice);
        count_favsong = (CTextView) findViewById(R.id.count_favsong);
        count_playlistsong = (CTextView) findViewById(R.id.count_playlistsong);
        count_recentsong = (CTextView) findViewById(R.id.count_recentsong);
        textViewStartSongName = (CTextView) findViewById(R.id.textViewStartSongName);
        textViewStartArtistName = (CTextView) findViewById(R.id.textViewStartArtistName);
        linearLayout_start_currentsong = (LinearLayout) findViewById(R.id.linearLayout_start_currentsong);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        imageview_moreoption = (ImageView) findViewById(R.id.imageview_moreoption);
        imageview_volume = (ImageView) findViewById(R.id.imageview_volume);

        window = this.getWindow();


        // Clearing the translucent flag and asking to draw the system bar background are what let
        // setStatusBarColor take effect. The light-status-bar flag below switches the status icons
        // to dark.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.setStatusBarColor(ContextCompat.getColor(MusicPlayerActivity.this, R.color.my_statusbar_color));

        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        RelativeLayout native_ads_mainPage = (RelativeLayout) findViewById(R.id.adView);
        native_ads_mainPage.setVisibility(View.GONE);
        AdManager.interstitialShow(1);
        startService(new Intent(MusicPlayerActivity.this, AdsService.class));
        notificationBroadcast = new NotificationBroadcast();
        ratingPrefrence = new RatingPrefrence(this);
        Intent launchIntent = getIntent();
        // Only a launch carrying extras can set isServiceRun. A missing extra yields false.
        if (launchIntent.getExtras() != null) {
            isServiceRun = launchIntent.getBooleanExtra("isServiceRun", false);

        }

        // Must run before anything below that touches views or listOfObjects, because it finds the
        // views and builds the Gson type that the load methods use.
        setView();
        AddPlayList = new ArrayList<>();
        favoritesList = new ArrayList<>();
        recentList = new ArrayList<>();
        /**
         * For Favorites
         */
        favoritesPreferences = new FavoritesPreferences(this);
        /**
         * For Playlist
         */
        addPlaylistPreferences = new AddPlaylistPreferences(this);

        recentlistPreferences = new RecentlistPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.white1));
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mNavigationItemClicked = true;


        setTitleText("On your device");

        myReceiver = new CheckMusicIntentReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Listens for headset plug and unplug for as long as the activity lives. onDestroy
        // unregisters it.
        registerReceiver(myReceiver, intentFilter);

        colorArray = getResources().obtainTypedArray(R.array.colors);
        colorList = new ArrayList<>();
        // Copies the colour array into colorList for the theme grid. The fallback differs for each
        // slot: -1 for index 0, -2 for index 1, and so on.
        for (int i = 0; i < colorArray.length(); i++) {
            colorList.add(colorArray.getColor(i, -(i + 1)));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // On Marshmallow and later, initialize waits until storage, microphone and phone state
        // access are granted. When allPermissionsGranted has to ask, onRequestPermissionsResult runs
        // initialize instead. Earlier versions grant permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow
            if (allPermissionsGranted()) {
                initialize();
                settingPermission();
            }
        } else {
            initialize();
            settingPermission();
        }

        // Reads SONGS_LIST after initialize has filled it when permissions were already granted.
        // While the permission request is still pending, this counts whatever list PlayerConstants
        // already holds.
        allSongCount = PlayerConstants.SONGS_LIST.size();
        count_songondevice.setText(allSongCount + " songs");
        // Each loadFavoritesSong call parses the saved JSON again and replaces favoritesList. An
        // empty result shows "0 songs"; the playlist and recent counts below follow the same
        // pattern.
        if (loadFavoritesSong(favoritesPreferences.getFavoritesList()).size() != 0) {
            count_favsong.setText(loadFavoritesSong(favoritesPreferences.getFavoritesList()).size() + " songs");
        } else {
            count_favsong.setText("0 songs");
        }

        if (loadRecentSong(recentlistPreferences.getPlayList()).size() != 0) {
            count_recentsong.setText(loadRecentSong(recentlistPreferences.getPlayList()).size() + " songs");
        } else {
            count_recentsong.setText("0 songs");
        }

        if (loadPlayListSong(addPlaylistPreferences.getPlayList()).size() != 0) {
            count_playlistsong.setText(loadPlayListSong(addPlaylistPreferences.getPlayList()).size() + " songs");
        } else {
            count_playlistsong.setText("0 songs");
        }
        // isServiceRunning holds the value set in init, which runs only if initialize did;
        // otherwise it is still false.
        if (isServiceRunning) {
            // CURRENT_SONG must be non-null whenever the service is found running, because its
            // title and artist are read directly.
            Song_Detail song_detail = PlayerConstants.CURRENT_SONG;
            textViewStartSongName.setText(song_detail.title);
            textViewStartArtistName.setText(song_detail.artist);
            linearLayout_start_currentsong.setVisibility(View.VISIBLE);
        } else {
            linearLayout_start_currentsong.setVisibility(View.GONE);
        }


        // Switches from the start screen to the library. It also records the change in the screen
        // flags so that back and home can undo it.
        ll_onyourdevice.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                AdManager.interstitialShow(5);
                linearlayout_start.setVisibility(View.GONE);
                linearlayout_startVisibleBool = false;
                ll_main_content.setVisibility(View.VISIBLE);
                linearlayout_mainContentVisibleBool = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                    window.setStatusBarColor(ContextCompat.getColor(context, R.color.white1));
                }

            }
        });

        // Closes the full player panel only when it is open. Otherwise the tap does nothing.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayLayoutVisible){
                    isPlayLayoutVisible = false;
                    linearLayoutPlayingSong.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        window.setStatusBarColor(ContextCompat.getColor(context, R.color.white1));
                    }
                }
            }
        });

    }

    /**
     * Finds the title view lazily on the first call and reuses it afterwards. Any exception is
     * printed and the title stays as it was.
     */
    public void setTitleText(String title) {
        try {
            if (tvTitleText == null) {
                tvTitleText = (TextView) findViewById(R.id.tvTitleText);
            }

            tvTitleText.setText(title);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds every view that the static update methods and listeners rely on, and wires the volume
     * bar, the settings button and the three list buttons. It must run before initialize, init and
     * click.
     */
    private void setView() {
        seekBarPlaySong = (CircularSeekBar) findViewById(R.id.seekBarPlaySong);
        linearLayoutNoSong = (LinearLayout) findViewById(R.id.linearLayoutNoSong);
        textViewMessage = (TextView) findViewById(R.id.textViewMessage);
        // Returning true consumes every touch, so the circular bar only displays progress and
        // cannot be dragged.
        seekBarPlaySong.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        linearLayoutPlay = (LinearLayout) findViewById(R.id.linearLayoutPlay);
        imageViewSongThumb = (CircularImageView) findViewById(R.id.imageViewSongThumb);
        imageViewCurrentPlay = (ImageView) findViewById(R.id.imageViewCurrentPlay);
        imageViewCurrentPause = (ImageView) findViewById(R.id.imageViewCurrentPause);
        imageViewCurrentPlay1 = (ImageView) findViewById(R.id.imageViewCurrentPlay1);
        imageViewCurrentPause1 = (ImageView) findViewById(R.id.imageViewCurrentPause1);
        textViewSongName = (TextView) findViewById(R.id.textViewSongName);
        textViewArtistName = (TextView) findViewById(R.id.textViewArtistName);
        ll_options = (LinearLayout) findViewById(R.id.ll_options);
        listViewFavorites = (ListView) findViewById(R.id.listViewFavorites);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        song_name = (TextView) findViewById(R.id.textNowPlaying);
        song_name.setSelected(true);
        song_artist = (TextView) findViewById(R.id.textArtist);
        customNotification = new CustomNotification(getApplicationContext());
        Album_image = (RoundedImageView) findViewById(R.id.album_image);
        back = (ImageView) findViewById(R.id.btn_back);
        songname = (TextView) findViewById(R.id.textNowPlaying);
        song_name.setSelected(true);
        songartist = (TextView) findViewById(R.id.textArtist);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        vol_seekBar = (SeekBar) findViewById(R.id.vol_seekBar);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        vol_seekBar.setMax(maxVolume);
        vol_seekBar.setProgress(curVolume);
        // Writes the new level to the music stream and then reads the stream back into the bar, so
        // the bar shows the level the system accepted. The icon switches to muted at exactly 0.
        vol_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                vol_seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                if (vol_seekBar.getProgress() == 0) {
                    imageview_volume.setImageResource(R.drawable.ic_volume_off);
                } else {
                    imageview_volume.setImageResource(R.drawable.ic_volume_up);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        textBufferDuration = (TextView) findViewById(R.id.textBufferDuration);
        textDuration = (TextView) findViewById(R.id.textDuration);
        Shuffle = (ImageView) findViewById(R.id.btnShuffle);
        Shuffle_fill = (ImageView) findViewById(R.id.btnShuffle_fill);
        Previous = (ImageView) findViewById(R.id.btnPre);
        Next = (ImageView) findViewById(R.id.btnNext);
        imageview_nextsong = (ImageView) findViewById(R.id.imageview_nextsong);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson can rebuild
        // Song_Detail objects instead of maps.
        listOfObjects = new TypeToken<ArrayList<Song_Detail>>() {
        }.getType();
        linearLayoutPlayingSong = (RelativeLayout) findViewById(R.id.linearLayoutPlayingSong);
        playerback = (RelativeLayout) findViewById(R.id.playerback);
        ll_play_pause = (LinearLayout) findViewById(R.id.ll_play_pause);
        imageViewFavorite = (ImageView) findViewById(R.id.imageViewFavorite);
        imageViewAddPlayList = (ImageView) findViewById(R.id.imageViewAddPlaylist);
        imageViewShare = (ImageView) findViewById(R.id.imageViewShare);
        imageViewDelete = (ImageView) findViewById(R.id.imageViewDelete);

        Play = (ImageView) findViewById(R.id.btnPlay);
        Pause = (ImageView) findViewById(R.id.btnPause);
        textViewFavorite = (TextView) findViewById(R.id.textViewFavorite);
        imageViewFavoriteBack = (ImageView) findViewById(R.id.imageViewFavoriteBack);
        linearLayoutFavoriteList = (LinearLayout) findViewById(R.id.linearLayoutFavoriteList);
        // The header back arrow behaves exactly like the system back button.
        imageViewFavoriteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setIndeterminateDrawable(new NougatBoot());
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, Setting_Activity.class);
                startActivity(i);
            }
        });

        // Opens the shared list screen as the favourites list. It binds an adapter to the current
        // favoritesList first, so an empty state still has an adapter. When saved favourites
        // exist, it reloads them, points SONGS_LIST at them and wires row taps and long presses.
        ll_favourite.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                    window.setStatusBarColor(ContextCompat.getColor(context, R.color.white1));
                }
                AdManager.interstitialShow(5);
                linearlayout_start.setVisibility(View.GONE);
                linearlayout_startVisibleBool = false;
                textViewFavorite.setText("Favorite Song");
                textViewFavorite.setTextColor(getResources().getColor(R.color.black));
                linearLayoutFavoriteListBool = true;
                linearLayoutFavoriteList.setVisibility(View.VISIBLE);
                linearLayoutFavoriteList.setBackgroundColor(getResources().getColor(R.color.white1));
                favDetailAdapterFavorites = new AddPlaylistAdapter(MusicPlayerActivity.this, favoritesList);
                listViewFavorites.setAdapter(favDetailAdapterFavorites);
                if (loadFavoritesSong(favoritesPreferences.getFavoritesList()).size() != 0) {
                    linearLayoutNoSong.setVisibility(View.GONE);
                    listViewFavorites.setVisibility(View.VISIBLE);
                } else {
                    textViewMessage.setText("Add to Favorites");
                    linearLayoutNoSong.setVisibility(View.VISIBLE);
                    listViewFavorites.setVisibility(View.GONE);
                }
                if (loadFavoritesSong(favoritesPreferences.getFavoritesList()) != null && loadFavoritesSong(favoritesPreferences.getFavoritesList()).size() != 0) {
                    favoritesList.clear();
                    favoritesList.addAll(loadFavoritesSong(favoritesPreferences.getFavoritesList()));
                    // From here on playback indexes favoritesList, so a row position passed to
                    // playAndStopSong names the same song the row shows.
                    PlayerConstants.SONGS_LIST = favoritesList;
                    favDetailAdapterFavorites = new AddPlaylistAdapter(MusicPlayerActivity.this, favoritesList);
                    listViewFavorites.setAdapter(favDetailAdapterFavorites);
                    // Asks for confirmation, then removes the long-pressed row, saves the
                    // shortened list and updates the count, the heart and the empty state.
                    listViewFavorites.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                            builderFavorite = new AlertDialog.Builder(MusicPlayerActivity.context)
                                    .setTitle("Delete")
                                    .setMessage("Are you sure you want to remove this music?")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // continue with delete: the pressed row, from the saved list
                                            if (loadFavoritesSong(favoritesPreferences.getFavoritesList()).size() > position) {
                                                favoritesList.remove(position);
                                                // The list is saved before the UI is refreshed, so
                                                // the next loadFavoritesSong call sees the removal.
                                                String json = gson.toJson(favoritesList, listOfObjects);
                                                favoritesPreferences.saveFavorites(json);
                                                if (favoritesList.size() != 0) {
                                                    count_favsong.setText(favoritesList.size() + " songs");
                                                } else {
                                                    count_favsong.setText("0 songs");
                                                }

                                            }
                                            // the heart stays on while the playing song is still a favourite
                                            isFavorites = isSongFavorites();
                                            imageViewFavorite.setImageResource(isFavorites ? R.mipmap.heart : R.mipmap.heart_outline);
                                            if (favoritesList.size() != 0) {
                                                linearLayoutNoSong.setVisibility(View.GONE);
                                                listViewFavorites.setVisibility(View.VISIBLE);
                                            } else {
                                                textViewMessage.setText("Add to Favorites");
                                                linearLayoutNoSong.setVisibility(View.VISIBLE);
                                                listViewFavorites.setVisibility(View.GONE);
                                            }
                                            favDetailAdapterFavorites = new AddPlaylistAdapter(MusicPlayerActivity.this, favoritesList);
                                            listViewFavorites.setAdapter(favDetailAdapterFavorites);
                                            // Playback now walks the trimmed list. For example,
                                            // removing row 1 while song 3 plays leaves that song
                                            // at index 2, which the step below accounts for.
                                            PlayerConstants.SONGS_LIST = favoritesList;
                                            // a row above the playing song moved it up one
                                            if (position < PlayerConstants.SONG_NUMBER) {
                                                PlayerConstants.SONG_NUMBER--;
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert);
                            alertFavorite = builderFavorite.create();
                            alertFavorite.show();


                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                    listViewFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Plays the tapped favourite by its position in favoritesList, which
                            // SONGS_LIST now references.
                            playAndStopSong(position);

                        }
                    });

                }


            }
        });

        // The same flow as favourites, but for the saved playlist: reload into AddPlayList, point
        // SONGS_LIST at it, and allow tap-to-play and long-press removal.
        ll_playlists.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                AdManager.interstitialShow(5);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                    window.setStatusBarColor(ContextCompat.getColor(context, R.color.white1));
                }
                linearlayout_start.setVisibility(View.GONE);
                linearlayout_startVisibleBool = false;
                linearLayoutFavoriteListBool = true;
                textViewFavorite.setText("Playlist");
                linearLayoutFavoriteList.setVisibility(View.VISIBLE);
                songDetailAdapterAddPlaylist = new AddPlaylistAdapter(MusicPlayerActivity.this, AddPlayList);
                listViewFavorites.setAdapter(songDetailAdapterAddPlaylist);
                if (loadPlayListSong(addPlaylistPreferences.getPlayList()).size() != 0) {
                    linearLayoutNoSong.setVisibility(View.GONE);
                    listViewFavorites.setVisibility(View.VISIBLE);
                } else {
                    textViewMessage.setText("Add to Playlist");
                    linearLayoutNoSong.setVisibility(View.VISIBLE);
                    listViewFavorites.setVisibility(View.GONE);
                }
                if (loadPlayListSong(addPlaylistPreferences.getPlayList()) != null && loadPlayListSong(addPlaylistPreferences.getPlayList()).size() != 0) {
                    AddPlayList.clear();
                    AddPlayList.addAll(loadPlayListSong(addPlaylistPreferences.getPlayList()));

                    songDetailAdapterAddPlaylist = new AddPlaylistAdapter(MusicPlayerActivity.this, AddPlayList);
                    listViewFavorites.setAdapter(songDetailAdapterAddPlaylist);
                    PlayerConstants.SONGS_LIST = AddPlayList;
                    listViewFavorites.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                            builderAddPlaylist = new AlertDialog.Builder(MusicPlayerActivity.this)
                                    .setTitle("Delete")
                                    .setMessage("Are you sure you want to remove this music?")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // continue with delete: the pressed row, from the saved list
                                            if (loadPlayListSong(addPlaylistPreferences.getPlayList()).size() > position) {
                                                // loadPlayListSong, called in the check above, has
                                                // just replaced AddPlayList with the saved list, so
                                                // position indexes the list the user saw.
                                                AddPlayList.remove(position);
                                                if (AddPlayList.size() != 0) {
                                                    linearLayoutNoSong.setVisibility(View.GONE);
                                                    listViewFavorites.setVisibility(View.VISIBLE);
                                                } else {
                                                    textViewMessage.setText("Add to Playlist");
                                                    linearLayoutNoSong.setVisibility(View.VISIBLE);
                                                    listViewFavorites.setVisibility(View.GONE);
                                                }

                                                songDetailAdapterAddPlaylist = new AddPlaylistAdapter(MusicPlayerActivity.this, AddPlayList);

                                                listViewFavorites.setAdapter(songDetailAdapterAddPlaylist);
                                                PlayerConstants.SONGS_LIST = AddPlayList;
                                                // a row above the playing song moved it up one
                                                if (position < PlayerConstants.SONG_NUMBER) {
                                                    PlayerConstants.SONG_NUMBER--;
                                                }
                                                // The playlist is saved after SONG_NUMBER is
                                                // adjusted, so the next reload and the counter both
                                                // reflect the removal.
                                                String json = gson.toJson(AddPlayList, listOfObjects);
                                                addPlaylistPreferences.AddPlaylist(json);
                                                if (AddPlayList.size() != 0) {
                                                    count_playlistsong.setText(AddPlayList.size() + " songs");
                                                } else {

                                                    count_playlistsong.setText("0 songs");
                                                }
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert);
                            alertAddPlaylist = builderAddPlaylist.create();
                            alertAddPlaylist.show();
                            return false;
                        }
                    });
                    listViewFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            playAndStopSong(position);

                        }
                    });
                }


            }
        });
        // The same list screen bound to the recent songs. The empty state reuses the playlist
        // wording.
        ll_recent.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                AdManager.interstitialShow(5);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                    window.setStatusBarColor(ContextCompat.getColor(context, R.color.white1));
                }
                linearlayout_start.setVisibility(View.GONE);
                linearlayout_startVisibleBool = false;
                linearLayoutFavoriteListBool = true;
                textViewFavorite.setText("Recentlist");
                linearLayoutFavoriteList.setVisibility(View.VISIBLE);
                songDetailAdapterAddPlaylist = new AddPlaylistAdapter(MusicPlayerActivity.this, recentList);
                listViewFavorites.setAdapter(songDetailAdapterAddPlaylist);
                if (loadRecentSong(recentlistPreferences.getPlayList()).size() != 0) {
                    linearLayoutNoSong.setVisibility(View.GONE);
                    listViewFavorites.setVisibility(View.VISIBLE);
                } else {
                    textViewMessage.setText("Add to Playlist");
                    linearLayoutNoSong.setVisibility(View.VISIBLE);
                    listViewFavorites.setVisibility(View.GONE);
                }
                if (loadRecentSong(recentlistPreferences.getPlayList()) != null && loadRecentSong(recentlistPreferences.getPlayList()).size() != 0) {
                    recentList.clear();
                    recentList.addAll(loadRecentSong(recentlistPreferences.getPlayList()));

                    songDetailAdapterAddPlaylist = new AddPlaylistAdapter(MusicPlayerActivity.this, recentList);
                    listViewFavorites.setAdapter(songDetailAdapterAddPlaylist);
                    PlayerConstants.SONGS_LIST = recentList;
                    listViewFavorites.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                            builderAddPlaylist = new AlertDialog.Builder(MusicPlayerActivity.this)
                                    .setTitle("Delete")
                                    .setMessage("Are you sure you want to remove this music?")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // continue with delete: the pressed row, from the saved list
                                            if (loadRecentSong(recentlistPreferences.getPlayList()).size() > position) {
                                                // The removal applies to the list that
                                                // loadRecentSong has just reloaded, which is then
                                                // saved back under the recent preference.
                                                recentList.remove(position);
                                                if (recentList.size() != 0) {
                                                    linearLayoutNoSong.setVisibility(View.GONE);
                                                    listViewFavorites.setVisibility(View.VISIBLE);
                                                } else {
                                                    textViewMessage.setText("Add to Playlist");
                                                    linearLayoutNoSong.setVisibility(View.VISIBLE);
                                                    listViewFavorites.setVisibility(View.GONE);
                                                }

                                                songDetailAdapterAddPlaylist = new AddPlaylistAdapter(MusicPlayerActivity.this, recentList);

                                                listViewFavorites.setAdapter(songDetailAdapterAddPlaylist);
                                                PlayerConstants.SONGS_LIST = recentList;
                                                // a row above the playing song moved it up one
                                                if (position < PlayerConstants.SONG_NUMBER) {
                                                    PlayerConstants.SONG_NUMBER--;
                                                }
                                                String json = gson.toJson(recentList, listOfObjects);
                                                recentlistPreferences.AddPlaylist(json);
                                                if (recentList.size() != 0) {
                                                    count_recentsong.setText(recentList.size() + " songs");
                                                } else {

                                                    count_recentsong.setText("0 songs");
                                                }
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert);
                            alertAddPlaylist = builderAddPlaylist.create();
                            alertAddPlaylist.show();
                            return false;
                        }
                    });
                    listViewFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            playAndStopSong(position);

                        }
                    });
                }


            }
        });

    }

    /**
     * Shows the theme colours in a 4-column grid inside a dialog. Tapping a swatch dismisses the
     * dialog and passes that swatch's position to themeUtils.changeToTheme as the theme index.
     */
    private void ShowThemeDialog() {
        GridView gridView = new GridView(this);
        gridView.setPadding(30, 30, 30, 30);
        gridView.setGravity(Gravity.CENTER);
        gridView.setHorizontalSpacing(30);
        gridView.setVerticalSpacing(30);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setNumColumns(4);
        // colorList was filled in onCreate, so the grid is empty if the dialog were shown before
        // that.
        gridView.setAdapter(new ColorAdapter(this, colorList));
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);

        builderTheme = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builderTheme.setView(gridView);
        builderTheme.setTitle("Themes");

        dialogTheme = builderTheme.create();
        dialogTheme.show();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                /**Changing theme by position*/
                if (!MusicPlayerActivity.this.isFinishing())
                    dialogTheme.dismiss();
                themeUtils.changeToTheme(MusicPlayerActivity.this, position);
            }
        });
    }

    /**
     * Dismisses the theme dialog after finishing, so the dialog does not outlive the activity's
     * window. The field is cleared so that a second call does nothing.
     */
    @Override
    public void finish() {
        super.finish();
        if (dialogTheme != null && dialogTheme.isShowing()) {
            dialogTheme.dismiss();
            dialogTheme = null;
        }
    }

    /**
     * Hides the soft keyboard for whatever view has focus. With no focused view, getCurrentFocus
     * returns null, and the resulting exception is caught and printed.
     */
    public static void hideKeyboard(Activity activity) {


        try {

            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Refreshes the player panel from the service state. When the activity was launched with
     * isServiceRun, it reloads all songs and reruns initialize once. It then registers the
     * notification receiver that onPause removes.
     */
    @Override
    public void onResume() {
        super.onResume();
        isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), this);

        if (isServiceRunning) {
            // The one-time rebuild runs only when a current song exists. isServiceRun is cleared
            // first, so later resumes take the plain updateUI path.
            if (PlayerConstants.CURRENT_SONG != null && isServiceRun) {
                isServiceRun = false;
                PlayerConstants.SONGS_LIST.clear();
                PlayerConstants.SONGS_LIST = UtilFunctions.getAllSong(this);
                initialize();

                updateUI(PlayerConstants.CURRENT_SONG);
            } else if (PlayerConstants.CURRENT_SONG != null) {
                updateUI(PlayerConstants.CURRENT_SONG);
            }
            linearLayoutPlay.setVisibility(View.VISIBLE);
            linearLayout_start_currentsong.setVisibility(View.VISIBLE);
        } else {
            linearLayoutPlay.setVisibility(View.GONE);
            linearLayout_start_currentsong.setVisibility(View.GONE);
        }

        // An open player panel forces the start-screen song strip visible, even when the service
        // was not found running.
        if (isPlayLayoutVisible){
            linearLayout_start_currentsong.setVisibility(View.VISIBLE);
        }

        // NotificationBroadcast receives these five actions; onPause unregisters it.
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.tutorialsface.audioplayer.play");
        iF.addAction("com.tutorialsface.audioplayer.pause");
        iF.addAction("com.tutorialsface.audioplayer.delete");
        iF.addAction("com.tutorialsface.audioplayer.next");
        iF.addAction("com.tutorialsface.audioplayer.previous");
        registerReceiver(notificationBroadcast, iF);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    /**
     * Loads and sorts all songs, builds the library pager, schedules the folder scan, wires the
     * player through init, plays a file handed in by a VIEW intent, and wires the transport
     * buttons. It can run more than once, from onCreate, the permission result or onResume.
     */
    public void initialize() {
        //pager code
        viewPager.setOffscreenPageLimit(1);
        PlayerConstants.SONGS_LIST = UtilFunctions.getAllSong(this);
        // The assignment inside the call makes song_details the same list object as SONGS_LIST, so
        // the sort also reorders playback. As a result, tab positions index straight into
        // SONGS_LIST.
        Collections.sort(MusicPlayerActivity.song_details = PlayerConstants.SONGS_LIST, MusicPlayerActivity.StringAscComparator);
        // The adapter receives the sorted songs, the album and artist lists, and
        // PlayerConstants.FOLDER_LIST as it stands at this moment.
        pAdapter = new SongsFragmentPagerAdapter(getSupportFragmentManager(), MusicPlayerActivity.this, song_details, album_details, artists_details, PlayerConstants.FOLDER_LIST);
        viewPager.setAdapter(pAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The folder scan starts 500 ms later on a background task, leaving the first frame to
        // draw the song list.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                new MusicPlayerActivity.FolderTask().execute();

            }
        }, 500);


        // init runs before the intent check so that the seek listeners, the executor and the
        // favourite buttons exist before anything plays.
        init();

        PlayerConstants.SONG_PAUSED = false;

        // opened from outside with a file to play
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            try {
                // While isIntent is true, Previous, Next and the small next button leave playback
                // alone, and FolderTask skips its folder scan. playAndStopSong, or a file that
                // the media store does not list, sets it back to false.
                PlayerConstants.isIntent = true;
                String path = getIntent().getData().toString();
                if (path != null) {
                    if (path.contains("file://")) {
                        path = getIntent().getData().toString().replace("file://", "");
                    }

                }

                Log.d("TAG", "onCreate: intentpath" + path + "===========" + PlayerConstants.SONGS_LIST.size());
                // URL-decodes the path before comparing it. For example, "/music/a%20b.mp3"
                // becomes "/music/a b.mp3", and a '+' also becomes a space.
                String decodedPath = URLDecoder.decode(path, "UTF-8");


                boolean found = false;
                for (int i = 0; i < PlayerConstants.SONGS_LIST.size(); i++
                        ) {
                    // Paths are compared ignoring case, and the first match wins and sets
                    // SONG_NUMBER.
                    if (PlayerConstants.SONGS_LIST.get(i).path.equalsIgnoreCase(decodedPath)) {
                        Log.d("TAG", "onCreate: path" + PlayerConstants.SONGS_LIST.get(i).path + "-------------" + getIntent().getData().toString());
                        PlayerConstants.SONG_NUMBER = i;
                        Log.d("TAG", "firsttimesetdata: " + PlayerConstants.SONG_NUMBER);
                        found = true;
                        break;
                    }
                }

                // A file that the media store does not list is not played: SONG_NUMBER would still
                // name another song.
                if (found) {
                    SongService.play(this);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            new Thread(MusicPlayerActivity.this).start();
                            // These reads run one second after play and need SongService.mp to
                            // exist by then. Both bars take the duration in milliseconds as their
                            // maximum, so their progress is measured in milliseconds too.
                            seekBar.setMax(SongService.mp.getDuration());
                            seekBarPlaySong.setMax(SongService.mp.getDuration());
                            updateUI();
                        }
                    }, 1000);
                    PlayerConstants.SONG_PAUSED = false;

                    changeButton();
                } else {
                    PlayerConstants.isIntent = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            PlayerConstants.isIntent = false;
        }


        // Wires the transport and menu buttons. This runs on every initialize, and setting a
        // listener again replaces the previous one.
        click();


        //pager code
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * On Marshmallow and later, opens the system screen for granting permission to modify system
     * settings when that permission is missing, using request code 200.
     */
    public void settingPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!android.provider.Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }
        }
    }

    /**
     * Returns true when storage, microphone and phone state access are granted. Otherwise it requests
     * the missing ones and returns false, and the answer arrives in onRequestPermissionsResult
     * under REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    private boolean allPermissionsGranted() {
        // The check covers phone state, storage write and microphone; each permission that is not
        // granted is added to one request, so a single dialog asks for all of them.
        int phone = ContextCompat.checkSelfPermission(MusicPlayerActivity.this, Manifest.permission.READ_PHONE_STATE);
        int writedstorage = ContextCompat.checkSelfPermission(MusicPlayerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int mic = ContextCompat.checkSelfPermission(MusicPlayerActivity.this, Manifest.permission.RECORD_AUDIO);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writedstorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (mic != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (phone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(MusicPlayerActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);

            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if (permissions.length == grantResults.length) {
                if ((ContextCompat.checkSelfPermission(MusicPlayerActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(MusicPlayerActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                    initialize();
                    settingPermission();
                    // click and changeButton also run inside initialize; here they only reapply
                    // the same listeners and button states. updateUI then reads SONGS_LIST at
                    // SONG_NUMBER.
                    click();
                    updateUI();
                    changeButton();

                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Inflates the search action and routes every query change or submit into the filter of the
     * first pager fragment. This needs initialize to have built pAdapter, and that fragment's
     * songDetailAdapter must exist.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


            getMenuInflater().inflate(R.menu.menu_main, menu);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            // Get the SearchView and set the searchable configuration
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
            } else {
                searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            }
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
            SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Switches to the first tab first, because only that fragment's adapter is
                    // filtered.
                    tabLayout.getTabAt(0).select();
                    SongsFragment fragment = (SongsFragment) pAdapter.getFragmentAt(0);
                    fragment.songDetailAdapter.getFilter().filter(newText);
                    System.out.println("on text chnge text: " + newText);
                    // Marks a search as active, so the next playAndStopSong plays from
                    // PlayerConstants.SEARCH_LIST and the tapped position indexes the filtered
                    // results.
                    search = true;
                    return true;

                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    tabLayout.getTabAt(0).select();
                    SongsFragment fragment = (SongsFragment) pAdapter.getFragmentAt(0);
                    fragment.songDetailAdapter.getFilter().filter(query);
                    fragment.songDetailAdapter.notifyDataSetChanged();
                    search = true;
                    return true;
                }
            };
            searchView.setOnQueryTextListener(textChangeListener);

            return true;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Returns from the library to the start screen and, when a song is playing, shows its
        // title there.
        if (itemId == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                window.setStatusBarColor(ContextCompat.getColor(context, R.color.my_statusbar_color));
            }
            linearlayout_mainContentVisibleBool = false;
            ll_main_content.setVisibility(View.GONE);
            linearlayout_start.setVisibility(View.VISIBLE);
            linearlayout_startVisibleBool = true;
            if (isPlayLayoutVisible){
                linearLayout_start_currentsong.setVisibility(View.VISIBLE);
                // CURRENT_SONG must be non-null whenever the panel is open or the service is
                // running, because its fields are read directly.
                Song_Detail song_detail = PlayerConstants.CURRENT_SONG;
                textViewStartSongName.setText(song_detail.title);
                textViewStartArtistName.setText(song_detail.artist);
            }
            if(isServiceRunning){
                Song_Detail song_detail = PlayerConstants.CURRENT_SONG;
                textViewStartSongName.setText(song_detail.title);
                textViewStartArtistName.setText(song_detail.artist);
            }
            return true;
        } else if (itemId == R.id.menu_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    ListView listViewFavorites;
    List<Integer> colorList = new ArrayList<>();

    /**
     * Wires the player-panel buttons (options, equaliser, favourite, playlist, share), sets up the
     * seek bar and its touch tracking, and replaces the executor that refreshes the time label. It
     * also starts the position poller when a player exists.
     */
    public void init() {
        context = MusicPlayerActivity.this;
        activity = MusicPlayerActivity.this;
        cd = new ConnectionDetector(this);

        isInternetPresent = cd.isConnectingToInternet();

        ll_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MusicPlayerActivity.this);
                builder.setTitle("Select Option")
                        .setItems(R.array.options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i;
                                if (which == 0) {
                                    i = new Intent(MusicPlayerActivity.this, EqualizerActivity.class);
                                } else if (which == 1) {
                                    i = new Intent(MusicPlayerActivity.this, VisualizerActivity.class);
                                } else {
                                    i = new Intent(MusicPlayerActivity.this, HeadphoneActivity.class);
                                }
                                startActivity(i);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.show();
            }
        });

        findViewById(R.id.ivEquilizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MusicPlayerActivity.this, EqualizerActivity.class);
                startActivity(i);
            }
        });

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            ShapeDrawable indicator = new ShapeDrawable(new RoundRectShape(new float[]{6, 6, 6, 6, 6, 6, 6, 6}, null, null));
            indicator.setIntrinsicHeight(30);
            indicator.setIntrinsicWidth(4);
            indicator.getPaint().setColor(themeUtils.fetchAccentColor(R.attr.colorPrimaryDark, this));
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            ShapeDrawable indicator = new ShapeDrawable(new RoundRectShape(new float[]{6, 6, 6, 6, 6, 6, 6, 6}, null, null));
            indicator.setIntrinsicHeight(30);
            indicator.setIntrinsicWidth(4);
            indicator.getPaint().setColor(themeUtils.fetchAccentColor(R.attr.colorPrimaryDark, this));
        }

        // A single thread drives the time-label refresh scheduled below; each init call replaces
        // the executor, shutting the previous one down, and onDestroy shuts down the last.
        if (myScheduledExecutorService != null) {
            myScheduledExecutorService.shutdown();
        }
        myScheduledExecutorService = Executors.newScheduledThreadPool(1);


        // Toggles the current song in favourites. Removal finds the song by title, drops it and
        // saves; adding appends the song at SONG_NUMBER and saves. Both paths rebuild the list
        // adapter and the count, and any exception is printed with the heart already changed.
        imageViewFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AdManager.interstitialShow(3);
                    if (isFavorites) {
                        isFavorites = false;
                        imageViewFavorite.setImageResource(R.mipmap.heart_outline);
                        // This call reloads favoritesList from storage and sets intRemovePosition,
                        // so the removal on the next line indexes the freshly loaded list. The
                        // order matters.
                        if (isSongFavorites()) {
                            favoritesList.remove(intRemovePosition);
                            String json = gson.toJson(favoritesList, listOfObjects);
                            favoritesPreferences.saveFavorites(json);

                        }
                        favDetailAdapterFavorites = new AddPlaylistAdapter(MusicPlayerActivity.this, favoritesList);
                        listViewFavorites.setAdapter(favDetailAdapterFavorites);
                        if (favoritesList.size() != 0) {
                            count_favsong.setText(favoritesList.size() + " songs");
                        } else {
                            count_favsong.setText("0 songs");
                        }
                    } else {

                        isFavorites = true;
                        // Adds the song without checking for duplicates; the isFavorites flag is
                        // what decides between adding and removing.
                        favoritesList.add(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER));
                        String json = gson.toJson(favoritesList, listOfObjects);
                        favoritesPreferences.saveFavorites(json);
                        imageViewFavorite.setImageResource(R.mipmap.heart);
                        favDetailAdapterFavorites = new AddPlaylistAdapter(MusicPlayerActivity.this, favoritesList);
                        listViewFavorites.setAdapter(favDetailAdapterFavorites);
                        if (favoritesList.size() != 0) {
                            count_favsong.setText(favoritesList.size() + " songs");
                        } else {
                            count_favsong.setText("0 songs");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Appends the current song to the saved playlist unless a song with the same title,
        // ignoring case, is already there. The refreshed count is shown after saving.
        imageViewAddPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // This check reloads AddPlayList from storage, so the append below goes onto
                    // the saved list.
                    if (isSongAlreadyExistsPlayList()) {
                        Toast.makeText(MusicPlayerActivity.this, "Song already exists", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MusicPlayerActivity.this, "Song add playlist successfully", Toast.LENGTH_SHORT).show();
                        AddPlayList.add(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER));
                        String json = gson.toJson(AddPlayList, listOfObjects);
                        addPlaylistPreferences.AddPlaylist(json);
                        if (songDetailAdapterAddPlaylist != null) {
                            songDetailAdapterAddPlaylist.notifyDataSetChanged();
                        }
                        if (AddPlayList.size() != 0) {
                            count_playlistsong.setText(AddPlayList.size() + " songs");
                        } else {

                            count_playlistsong.setText("0 songs");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Shares the file at the current song's path; an out-of-range SONG_NUMBER throws here.
        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.share(MusicPlayerActivity.context, PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).path);
            }
        });

        // The assignment inside the condition stores the service state in the field and tests it
        // at the same time.
        if (isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), this)) {
            seekBar.setProgress(3);
            seekBarPlaySong.setProgress(3);
            // Reading the duration throws when the player is not ready. The empty catch keeps the
            // bars at their previous maximum.
            try {
                seekBar.setMax(SongService.mp.getDuration());
                seekBarPlaySong.setMax(SongService.mp.getDuration());
            } catch (Exception e) {

            }
            try {
                textDuration.setText(UtilFunctions.getDuration((SongService.mp.getDuration())));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Starts a poller whenever a player exists, including when init runs again. Each call adds
        // another thread until the song ends.
        if (SongService.mp != null) {
            new Thread(this).start();
        }


        // Records whether the finger is on the bar: down and move set the flag, up and cancel
        // clear it. Returning false still lets the SeekBar handle the touch itself.
        seekBar.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("ACTION_DOWN", "ACTION_DOWN");
                        fromUser = true;
                        Log.e("fromUser #", "true");
                        break;
                    case MotionEvent.ACTION_UP:
                        fromUser = false;


                        break;
                    case MotionEvent.ACTION_CANCEL:
                        fromUser = false;
                        Log.e("fromUser #", "false");
                        Log.e("ACTION_CANCEL", "ACTION_CANCEL");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        fromUser = true;
                        Log.e("fromUser #", "true");
                        Log.e("ACTION_MOVE", "ACTION_MOVE");
                        break;
                }
                return false;
            }
        });
        // Seeks only when the touch flag is set, then clears the flag. The next move event sets it
        // again, so a drag keeps seeking while progress set by the poller does not.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
                // Called from the UI thread, runOnUiThread runs the block immediately, so the flag
                // is read and cleared within this same callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (SongService.mp != null) {
                                if (MusicPlayerActivity.this.fromUser) {
                                    Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                                    int mediaDuration = SongService.mp.getDuration();
                                    int currentDuration = SongService.mp.getCurrentPosition();
                                    Log.e("musictimeghsufeghh", mediaDuration + "  " + currentDuration);
                                    Log.e("starttime", (float) currentDuration / 40 + " " + mediaDuration + " " + currentDuration);
                                    Log.e("starttime", "" + progress);
                                    // The bar's maximum is the duration in ms, so progress maps
                                    // directly to a position. Dragging to 30000 seeks to 30 s. The
                                    // label shows the position read before the seek.
                                    SongService.mp.seekTo(progress);
                                    textBufferDuration.setText(UtilFunctions.getDuration(currentDuration));
                                }
                            }
                        } catch (Exception e) {

                        }
                        MusicPlayerActivity.this.fromUser = false;
                        Log.e("fromUser #", "false");
                    }
                });


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // On release, the seek is forced once to the final progress, whatever the touch flag
            // held.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar1) {
                seekBar1.setProgress(seekBar1.getProgress());
                fromUser = true;
                try {
                    if (SongService.mp != null) {
                        if (fromUser) {
                            Log.e("progressdvvvddsdsdsdsv", String.valueOf(seekBar1.getProgress()));
                            int mediaDuration = SongService.mp.getDuration();
                            int currentDuration = SongService.mp.getCurrentPosition();
                            Log.e("musictimeghsufeghh", mediaDuration + "  " + currentDuration);
                            Log.e("starttime", (float) currentDuration / 40 + " " + mediaDuration + " " + currentDuration);
                            Log.e("starttime", "" + seekBar1.getProgress());
                            SongService.mp.seekTo(seekBar1.getProgress());
                            textBufferDuration.setText(UtilFunctions.getDuration(currentDuration));
                        }
                    }
                } catch (Exception e) {

                }
                fromUser = false;
                Log.e("fromUser #", "false");
            }
        });

        // After an initial 200 ms, each run waits 200 ms after the previous one finishes before
        // posting to monitorHandler. The work is only a message post, so the label refreshes about
        // five times a second.
        myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                monitorHandler.sendMessage(monitorHandler.obtainMessage());

            }
        }, 200, 200, TimeUnit.MILLISECONDS);

        changeButton();
    }

    /**
     * Scans the saved favourites for the current song by title, ignoring case, and stores the
     * first match's index in intRemovePosition. Each loop step parses the JSON again and replaces
     * favoritesList. A bad SONG_NUMBER or a null title is caught and reported as not found.
     */
    public boolean isSongFavorites() {
        boolean isFound = false;

        try {
            for (int i = 0; i < loadFavoritesSong(favoritesPreferences.getFavoritesList()).size(); i++) {
                if (PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).title.equalsIgnoreCase(loadFavoritesSong(favoritesPreferences.getFavoritesList()).get(i).title)) {
                    isFound = true;
                    intRemovePosition = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFound;
    }


    /**
     * The same title scan over the saved playlist. It also overwrites intRemovePosition and
     * replaces AddPlayList while scanning.
     */
    public boolean isSongAlreadyExistsPlayList() {
        boolean isFound = false;

        try {

            for (int i = 0; i < loadPlayListSong(addPlaylistPreferences.getPlayList()).size(); i++) {
                if (PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).title.equalsIgnoreCase(loadPlayListSong(addPlaylistPreferences.getPlayList()).get(i).title)) {

                    isFound = true;
                    intRemovePosition = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFound;
    }

    /**
     * The same title scan over the saved recent list. The Next button uses it to avoid adding the
     * same title twice.
     */
    public boolean isSongAlreadyExistsRecentList() {
        boolean isFound = false;
        try {
            for (int i = 0; i < loadRecentSong(recentlistPreferences.getPlayList()).size(); i++) {
                if (PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).title.equalsIgnoreCase(loadRecentSong(recentlistPreferences.getPlayList()).get(i).title)) {
                    isFound = true;
                    intRemovePosition = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFound;
    }


    FavoritesPreferences favoritesPreferences;

    RecentlistPreferences recentlistPreferences;

    AlertDialog alertFavorite, alertAddPlaylist;

    AddPlaylistPreferences addPlaylistPreferences;

    /**
     * Parses the favourites JSON into a new list and stores it in favoritesList. A null or empty
     * string, or a parse failure, leaves the field as it was and returns it.
     */
    private ArrayList<Song_Detail> loadFavoritesSong(String json) {
        if (json != null && !json.equals("")) {
            try {
                favoritesList = new Gson().fromJson(json, listOfObjects);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return favoritesList;
    }

    /**
     * Parses the recent-list JSON into recentList, following the same rules as loadFavoritesSong.
     */
    private ArrayList<Song_Detail> loadRecentSong(String json) {
        if (json != null && !json.equals("")) {
            try {
                recentList = new Gson().fromJson(json, listOfObjects);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recentList;
    }

    /**
     * Parses the playlist JSON into AddPlayList, following the same rules as loadFavoritesSong.
     */
    private ArrayList<Song_Detail> loadPlayListSong(String json) {
        if (json != null && !json.equals("")) {
            try {
                AddPlayList = new Gson().fromJson(json, listOfObjects);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AddPlayList;
    }


    /**
     * Static entry point for other classes; it only forwards to the slide-panel update.
     */
    public static void changeButton() {
        changeSlidePanelButton();
    }

    /**
     * Shows the play or pause icons on the panel and the mini player according to SONG_PAUSED, and
     * the shuffle icon according to SHUFFLE. It asks the service check itself rather than using
     * the instance field. A NullPointerException, for example before setView has found the views,
     * is printed and the icons stay as they were.
     */
    public static void changeSlidePanelButton() {
        boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
        try {
            if (isServiceRunning) {
                if (PlayerConstants.SONG_PAUSED) {
                    Pause.setVisibility(View.GONE);
                    Play.setVisibility(View.VISIBLE);
                    imageViewCurrentPause.setVisibility(View.GONE);
                    imageViewCurrentPause1.setVisibility(View.GONE);
                    imageViewCurrentPlay.setVisibility(View.VISIBLE);
                    imageViewCurrentPlay1.setVisibility(View.VISIBLE);
                } else {
                    Pause.setVisibility(View.VISIBLE);
                    Play.setVisibility(View.GONE);
                    imageViewCurrentPause.setVisibility(View.VISIBLE);
                    imageViewCurrentPause1.setVisibility(View.VISIBLE);
                    imageViewCurrentPlay.setVisibility(View.GONE);
                    imageViewCurrentPlay1.setVisibility(View.GONE);

                }

                if (PlayerConstants.SHUFFLE) {
                    Shuffle.setVisibility(View.GONE);
                    Shuffle_fill.setVisibility(View.VISIBLE);
                } else {
                    Shuffle.setVisibility(View.VISIBLE);
                    Shuffle_fill.setVisibility(View.GONE);
                }
            } else {
                if (PlayerConstants.SONG_PAUSED) {
                    Pause.setVisibility(View.GONE);
                    Play.setVisibility(View.VISIBLE);
                    imageViewCurrentPause.setVisibility(View.GONE);
                    imageViewCurrentPause1.setVisibility(View.GONE);
                    imageViewCurrentPlay.setVisibility(View.VISIBLE);
                    imageViewCurrentPlay1.setVisibility(View.VISIBLE);
                } else {
                    Pause.setVisibility(View.VISIBLE);
                    Play.setVisibility(View.GONE);

                    imageViewCurrentPause1.setVisibility(View.VISIBLE);
                    imageViewCurrentPlay1.setVisibility(View.GONE);

                }

                if (PlayerConstants.SHUFFLE) {
                    Shuffle.setVisibility(View.GONE);
                    Shuffle_fill.setVisibility(View.VISIBLE);
                } else {
                    Shuffle.setVisibility(View.VISIBLE);
                    Shuffle_fill.setVisibility(View.GONE);
                }
            }
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }

    }

    /**
     * Fills the start strip, the mini player and the full panel from SONGS_LIST at SONG_NUMBER,
     * and colours the panel from the album art. Any exception, such as an index past the list end,
     * is swallowed and leaves the views unchanged.
     */
    public static void updateUI() {
        try {
            Song_Detail song_detail = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            textViewStartSongName.setText(song_detail.title);
            textViewStartArtistName.setText(song_detail.artist);

            song_name.setText(song_detail.title);
            textViewSongName.setText(song_detail.title);
            textDuration.setText(UtilFunctions.getDuration((int) song_detail.duration));

            if (song_detail.title != null) {
                song_artist.setText(song_detail.artist);
                textViewArtistName.setText(song_detail.artist);
                BitmapDrawable thumb = null;
                // Without album art, the default artwork is shown and the status bar takes the
                // select colour. With art, the palette below sets the colours.
                Bitmap bitmap = UtilFunctions.getAlbumart(context, song_detail.albumId);
                if (bitmap == null) {
                    Bitmap defaultArt = BitmapFactory.decodeResource(GlobalClass.getmContext().getResources(),
                            R.drawable.default_album_art);
                    thumb = new BitmapDrawable(GlobalClass.getmContext().getResources(), defaultArt);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        window.setStatusBarColor(ContextCompat.getColor(context, R.color.select));
                    }
                } else {
                    thumb = new BitmapDrawable(GlobalClass.getmContext().getResources(), bitmap);
                }
                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
                    Album_image.setImageDrawable(thumb);
                    imageViewSongThumb.setImageBitmap(thumb.getBitmap());
                } else {
                    Album_image.setImageDrawable(thumb);
                    imageViewSongThumb.setImageBitmap(thumb.getBitmap());
                }

                // player background follows the album art colours
                if (bitmap != null) {
                    try {
                        // The palette is generated asynchronously, so the background and status
                        // colour change once the listener runs, after this method has returned.
                        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                // Each getter returns the 0x000000 argument when that swatch is
                                // missing, which is how muted ends up 0 and the mini-player click
                                // falls back.
                                int vibrantDefaultColor = palette.getVibrantColor(0x000000);
                                int verylight = palette.getLightVibrantColor(0x000000);
                                int verydark = palette.getDarkVibrantColor(0x000000);
                                muted = palette.getMutedColor(0x000000);
                                int mutedlight = palette.getLightMutedColor(0x000000);
                                int muteddark = palette.getDarkMutedColor(0x000000);
                                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                        new int[]{muted, muted});
                                GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                        new int[]{verydark, verydark});
                                gradient1.setCornerRadius(0.5f);
                                drawable.setCornerRadius(0.0f);
                                // Only the muted gradient becomes the panel background; gradient1
                                // from the dark vibrant colour is built but not applied here.
                                playerback.setBackground(drawable);
                                song_name.setAlpha(0.5f);
                                song_artist.setAlpha(0.8f);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                    window.setStatusBarColor(muted);
                                }



                            }
                        });

                    } catch (Exception e) {
                        GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{0x00989898, 0x00989898});
                        gradient1.setCornerRadius(0.00f);
                        playerback.setBackground(gradient1);
                        song_name.setAlpha(0.5f);
                        song_artist.setAlpha(0.8f);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            window.setStatusBarColor(ContextCompat.getColor(context, R.color.select));
                        }
                    }
                } else {
                    GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{0x00989898, 0x00989898});
                    gradient1.setCornerRadius(0.00f);
                    playerback.setBackground(gradient1);
                    song_name.setAlpha(0.5f);
                    song_artist.setAlpha(0.8f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        window.setStatusBarColor(ContextCompat.getColor(context, R.color.select));
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    private static int columnWidth = 110;

    /**
     * Returns an oval drawable of the given intrinsic size filled with the given colour; the
     * context argument is not read.
     */
    public static ShapeDrawable drawCircle(Context context, int width, int height, int color) {
        ShapeDrawable s1 = new ShapeDrawable(new OvalShape());
        s1.setIntrinsicHeight(height);
        s1.setIntrinsicWidth(width);
        s1.getPaint().setColor(color);
        return s1;
    }

    private static int innercolumnWidth = 100;

    /**
     * Finds the given song in SONGS_LIST by title, ignoring case, sets SONG_NUMBER to it, and
     * fills the panel and mini player without colouring from the palette. With no break, duplicate
     * titles leave the last match selected. A null argument or no match leaves song_detail null,
     * and the exception is logged.
     */
    public static void updateUI(Song_Detail song_detail1) {

        Song_Detail song_detail = null;
        try {
            if (song_detail1 != null) {

                for (int i = 0; i < PlayerConstants.SONGS_LIST.size(); i++) {
                    if (PlayerConstants.SONGS_LIST.get(i).title.equalsIgnoreCase(song_detail1.title)) {
                        PlayerConstants.SONG_NUMBER = i;
                        song_detail = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                    }
                }
            }
            song_name.setText(song_detail.title);
            textViewSongName.setText(song_detail.title);
            textDuration.setText(UtilFunctions.getDuration((int) song_detail.duration));
            if (song_detail.title != null) {
                song_artist.setText(song_detail.artist);
                textViewArtistName.setText(song_detail.artist);
                BitmapDrawable thumb = null;
                Bitmap bitmap = UtilFunctions.getAlbumart(context, song_detail.albumId);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(GlobalClass.getmContext().getResources(),
                            R.drawable.default_album_art);
                    thumb = new BitmapDrawable(GlobalClass.getmContext().getResources(), bitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                        window.setStatusBarColor(ContextCompat.getColor(context, R.color.select));
                    }
                } else {
                    thumb = new BitmapDrawable(GlobalClass.getmContext().getResources(), bitmap);
                }
                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
                    Album_image.setImageDrawable(thumb);
                    imageViewSongThumb.setImageBitmap(thumb.getBitmap());
                } else {
                    Album_image.setImageDrawable(thumb);
                    imageViewSongThumb.setImageBitmap(thumb.getBitmap());
                }
            }
        } catch (Exception e) {

            Log.e("dskjkjkjkjkjkj", String.valueOf(e));
        }
    }

    /**
     * Writes the elapsed time and the total duration while the player is playing. While it is
     * paused or absent, the labels keep their last values.
     */
    private void mediaPlayerMonitor() {
        try {
            if (SongService.mp != null && SongService.mp.isPlaying()) {
                // Update time label
                int currentDuration = SongService.mp.getCurrentPosition() / 1000;
                int seconds = currentDuration % 60;
                int minutes = (currentDuration / 60) % 60;
                int hours = currentDuration / (60 * 60);
                if (hours > 0)
                    textBufferDuration.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
                else
                    textBufferDuration.setText(String.format("%02d:%02d", minutes, seconds));
                textDuration.setText(UtilFunctions.getDuration((SongService.mp.getDuration())));
            }


        } catch (IllegalFormatConversionException f) {

        }
    }


    /**
     * The activity's own listener method seeks whenever the framework reports a user change, using
     * the parameter rather than the fromUser field that the anonymous listener in init relies on.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (SongService.mp != null) {
                if (fromUser) {
                    Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                    int mediaDuration = SongService.mp.getDuration();
                    int currentDuration = SongService.mp.getCurrentPosition();
                    Log.e("musictimeghsufeghh", mediaDuration + "  " + currentDuration);
                    Log.e("starttime", (float) currentDuration / 40 + " " + mediaDuration + " " + currentDuration);
                    SongService.mp.seekTo(progress);
                    textBufferDuration.setText(UtilFunctions.getDuration(currentDuration));
                }
            }
        } catch (Exception e) {
            Log.e("seek bar", "" + e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * A new thread runs this for each play, previous or next, and when init finds a song
     * playing. It polls once a second and pushes
     * the position into both seek bars on the main thread. It stops when the position reaches the
     * duration read at the start, when SongService.mp becomes null, or when sleeping or reading
     * the position throws. While playback is paused the position stops growing and the loop keeps
     * polling.
     */
    @Override
    public void run() {
        if (SongService.mp != null) {
            int currentPosition = SongService.mp.getCurrentPosition();
            // The duration is read once, so the loop ends at the length of the song that was
            // playing when this thread started, even after a track change.
            int total = SongService.mp.getDuration();
            while (SongService.mp != null && currentPosition < total) {
                try {
                    Thread.sleep(1000);
                    currentPosition = SongService.mp.getCurrentPosition();

                } catch (Exception e) {

                    return;
                }
                try {
                    final int finalCurrentPosition = currentPosition;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both bars receive the same millisecond position, which matches the
                            // maximum set from getDuration.
                            seekBar.setProgress(finalCurrentPosition);
                            seekBarPlaySong.setProgress(finalCurrentPosition);

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Icons for the first four tabs, in tab order.
     */
    private int[] imageResId = {
            R.drawable.ic_tab_songs_selected,
            R.drawable.ic_tab_albums_selected,
            R.drawable.ic_tab_artists_selected,
            R.drawable.ic_tab_playlists_selected
    };

    /**
     * Needs the tab layout to have at least four tabs; a missing tab returns null and throws.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(imageResId[0]);
        tabLayout.getTabAt(1).setIcon(imageResId[1]);
        tabLayout.getTabAt(2).setIcon(imageResId[2]);
        tabLayout.getTabAt(3).setIcon(imageResId[3]);
    }

    /**
     * Unregisters the receiver registered in onResume. Unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause() {
        // Unregisters the receiver first, then hands off to the superclass.
        unregisterReceiver(notificationBroadcast);
        super.onPause();
    }

    /**
     * Unregisters the receiver registered in onCreate and shuts down the time-label executor of
     * the last init call.
     */
    @Override
    protected void onDestroy() {
        // Removes the headset receiver registered in onCreate and clears the handler field if it
        // was set.
        unregisterReceiver(myReceiver);
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
        if (myScheduledExecutorService != null) {
            myScheduledExecutorService.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Set by the search listeners and cleared by playAndStopSong once it has switched playback to
     * the search results.
     */
    public boolean search = false;

    /**
     * Replaces the library tabs with a single list of one album's, artist's or folder's songs, and
     * sets the matching flag. onBackPressed later uses that flag to rebuild the tabs and return to
     * the right tab.
     */
    public void changePagerAdapterForAlbum(ArrayList<Song_Detail> albumSong, Constant.SONG_LIST type) {
        if (type == Constant.SONG_LIST.ALBUM) {
            isAlbumSongsAreShown = true;
        } else if (type == Constant.SONG_LIST.ARTIST) {
            isArtistSongsAreShown = true;
        } else if (type == Constant.SONG_LIST.FOLDER) {
            isFolderSongsAreShown = true;
        }
        tabLayout.setVisibility(View.GONE);
        SongsPagerAdapter pagerAdapter = new SongsPagerAdapter(getSupportFragmentManager(), this, albumSong);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Sub-list flags; at most one is cleared per back press, so the library is restored in a
     * single step.
     */
    boolean isAlbumSongsAreShown = false;
    boolean isArtistSongsAreShown = false;
    boolean isFolderSongsAreShown = false;

    public int selectedItemposAlbum = 0;
    public int selectedItemposSongs = 0;
    public int selectedItemposArtist = 0;
    public int selectedItemposFolder = 0;

    /**
     * Stores the first visible row of the songs tab, read through the fragment's static list view.
     */
    public void getSongListPosition() {
        selectedItemposSongs = SongsFragment.Song_listview.getFirstVisiblePosition();
    }

    /**
     * Plays the song at position in the current SONGS_LIST and opens the full player panel. When a
     * search is active, it switches the list to the search results first so that the position
     * matches the tapped row. It also clears the intent mode, sets the heart, starts the service,
     * saves the position and refreshes the UI and notification.
     */
    public void playAndStopSong(final int position) {
        if (search) {
            Log.d("TAG", "onItemClick: " + PlayerConstants.SEARCH_LIST);
            PlayerConstants.SONGS_LIST = PlayerConstants.SEARCH_LIST;
            search = false;
        }
        linearLayout_start_currentsong.setVisibility(View.VISIBLE);
        linearLayoutPlayingSong.setVisibility(View.VISIBLE);
        isPlayLayoutVisible = true;

        View view = getCurrentFocus();


        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        linearLayoutPlay.setVisibility(View.VISIBLE);
        PlayerConstants.isIntent = false;
        PlayerConstants.SONG_PAUSED = false;
        // SONG_NUMBER and SONG_PAUSED are set before the service starts and before updateUI reads
        // them, so both see the new song.
        PlayerConstants.SONG_NUMBER = position;
        if (isSongFavorites()) {
            imageViewFavorite.setImageResource(R.mipmap.heart);
            isFavorites = true;
        } else {
            imageViewFavorite.setImageResource(R.mipmap.heart_outline);
            isFavorites = false;
        }
        startService(new Intent(MusicPlayerActivity.this, SongService.class));

        // Saves the position under the key "position".
        Utils.savePosition(getApplicationContext(), "position", position);
        // The bars and the duration label are set one second later, reading SongService.mp, which
        // must exist by then. A new poller thread starts at the same time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                new Thread(MusicPlayerActivity.this).start();
                seekBar.setProgress(3);
                seekBarPlaySong.setProgress(3);
                seekBar.setMax(SongService.mp.getDuration());
                seekBarPlaySong.setMax(SongService.mp.getDuration());
                textDuration.setText(UtilFunctions.getDuration((SongService.mp.getDuration())));
            }
        }, 1000);


        // The notification is rebuilt, then updateUI and changeButton show the new song and the
        // pause icon.
        customNotification.GenerateCustomNotification();
        updateUI();
        changeButton();
    }

    /**
     * Wires shuffle, previous, next, the mini-player's next, the mini player itself, all play and
     * pause buttons, and the overflow menu. It is called from initialize, and again after
     * permissions are granted.
     */
    public void click() {


        Shuffle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both shuffle icons toggle the service's shuffle flag; only the icon visibility
                // here tracks which state is shown.
                SongService.setShuffle();


                Shuffle_fill.setVisibility(View.VISIBLE);
                Shuffle.setVisibility(View.GONE);

            }
        });
        Shuffle_fill.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                SongService.setShuffle();

                Shuffle_fill.setVisibility(View.GONE);
                Shuffle.setVisibility(View.VISIBLE);
            }
        });
        Previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!PlayerConstants.isIntent) {
                        Log.e("nextsong", "previoussong");
                        if (SongService.shuffle) {
                            Log.e("shuffleSong", String.valueOf(SongService.shuffle));

                            // Draws again until the random index differs from the current one, so
                            // shuffle never plays the same song twice in a row; a list of one song
                            // plays that song again.
                            int position = PlayerConstants.SONG_NUMBER;
                            while (position == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGS_LIST.size() > 1) {
                                position = SongService.rand.nextInt((PlayerConstants.SONGS_LIST.size()));
                            }
                            PlayerConstants.SONG_NUMBER = position;
                            // In shuffle mode, SONG_NUMBER is set to the random pick before the
                            // control call runs.
                            Controls.previousControl(MusicPlayerActivity.this);

                        } else {
                            Controls.previousControl(MusicPlayerActivity.this);
                        }

                        // The bars restart from 0 and take the new song's duration, and a new
                        // poller thread starts. This needs SongService.mp to be non-null, or the
                        // exception escapes the IndexOutOfBounds catch.
                        seekBar.setProgress(0);
                        seekBarPlaySong.setProgress(0);
                        seekBar.setMax(SongService.mp.getDuration());
                        seekBarPlaySong.setMax(SongService.mp.getDuration());
                        new Thread(MusicPlayerActivity.this).start();
                        updateUI();
                        changeSlidePanelButton();
                    }
                    // The heart is refreshed even in intent mode, using whatever SONG_NUMBER
                    // currently holds.
                    if (isSongFavorites()) {
                        imageViewFavorite.setImageResource(R.mipmap.heart);
                        isFavorites = true;
                    } else {
                        imageViewFavorite.setImageResource(R.mipmap.heart_outline);
                        isFavorites = false;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

        Next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!PlayerConstants.isIntent) {
                        Log.e("nextsong", "nextsong");
                        if (SongService.shuffle) {
                            Log.e("shuffleSong", String.valueOf(SongService.shuffle));

                            // This is the same redraw as in Previous. For example, with 4 songs
                            // and song 2 playing, a draw of 2 is retried and a draw of 0 is kept.
                            int position = PlayerConstants.SONG_NUMBER;
                            while (position == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGS_LIST.size() > 1) {
                                position = SongService.rand.nextInt((PlayerConstants.SONGS_LIST.size()));
                            }
                            PlayerConstants.SONG_NUMBER = position;
                            Controls.nextControl(getApplicationContext());

                        } else {
                            Controls.nextControl(getApplicationContext());
                        }
                        seekBar.setProgress(0);
                        seekBarPlaySong.setProgress(0);
                        textDuration.setText(UtilFunctions.getDuration((SongService.mp.getDuration())));
                        seekBar.setMax(SongService.mp.getDuration());
                        seekBarPlaySong.setMax(SongService.mp.getDuration());
                        new Thread(MusicPlayerActivity.this).start();
                        updateUI();
                        changeSlidePanelButton();
                    }

                    // Next also records the new song in the recent list unless a song with that
                    // title is already there, then saves the list and refreshes the count.
                    try {
                        if (!isSongAlreadyExistsRecentList()) {
                            recentList.add(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER));
                            String json = gson.toJson(recentList, listOfObjects);
                            recentlistPreferences.AddPlaylist(json);
                            if (songDetailAdapterAddPlaylist != null) {
                                songDetailAdapterAddPlaylist.notifyDataSetChanged();
                            }
                            if (recentList.size() != 0) {
                                count_recentsong.setText(recentList.size() + " songs");
                            } else {
                                count_recentsong.setText("0 songs");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (isSongFavorites()) {
                        imageViewFavorite.setImageResource(R.mipmap.heart);
                        isFavorites = true;
                    } else {
                        imageViewFavorite.setImageResource(R.mipmap.heart_outline);
                        isFavorites = false;
                    }

                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });
        // The mini player's next button repeats the Next logic but does not add the song to the
        // recent list.
        imageview_nextsong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!PlayerConstants.isIntent) {
                        Log.e("nextsong", "nextsong");
                        if (SongService.shuffle) {
                            Log.e("shuffleSong", String.valueOf(SongService.shuffle));

                            int position = PlayerConstants.SONG_NUMBER;
                            while (position == PlayerConstants.SONG_NUMBER && PlayerConstants.SONGS_LIST.size() > 1) {
                                position = SongService.rand.nextInt((PlayerConstants.SONGS_LIST.size()));
                            }
                            PlayerConstants.SONG_NUMBER = position;
                            Controls.nextControl(getApplicationContext());

                        } else {
                            Controls.nextControl(getApplicationContext());
                        }
                        seekBar.setProgress(0);
                        seekBarPlaySong.setProgress(0);
                        textDuration.setText(UtilFunctions.getDuration((SongService.mp.getDuration())));
                        seekBar.setMax(SongService.mp.getDuration());
                        seekBarPlaySong.setMax(SongService.mp.getDuration());
                        new Thread(MusicPlayerActivity.this).start();
                        updateUI();
                        changeSlidePanelButton();
                    }


                    if (isSongFavorites()) {
                        imageViewFavorite.setImageResource(R.mipmap.heart);
                        isFavorites = true;
                    } else {
                        imageViewFavorite.setImageResource(R.mipmap.heart_outline);
                        isFavorites = false;
                    }

                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });

        // Opens the full player panel. The status bar takes the album's muted colour when there is
        // album art and the palette found one, and the select colour otherwise.
        linearLayoutPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.interstitialShow(5);
                Song_Detail song_detail = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                Bitmap bitmap = UtilFunctions.getAlbumart(context, song_detail.albumId);
                if (bitmap == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(getResources().getColor(R.color.select));
                    }
                } else {
                    // muted is 0 when the palette found no muted swatch or has not finished yet.
                    if (muted == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            window.setStatusBarColor(getResources().getColor(R.color.select));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            window.setStatusBarColor(muted);
                        }
                    }
                }
                isPlayLayoutVisible = true;
                linearLayoutPlayingSong.setVisibility(View.VISIBLE);

                if (isSongFavorites()) {
                    imageViewFavorite.setImageResource(R.mipmap.heart);
                    isFavorites = true;
                } else {
                    imageViewFavorite.setImageResource(R.mipmap.heart_outline);
                    isFavorites = false;
                }
            }
        });
        Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCurrentSong();
            }
        });
        imageViewCurrentPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseCurrentSong();
            }
        });
        imageViewCurrentPause1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseCurrentSong();
            }
        });
        imageViewCurrentPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCurrentSong();
            }
        });
        imageViewCurrentPlay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCurrentSong();
            }
        });
        Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseCurrentSong();
            }
        });

        // The overflow menu offers ringtone, share, song details and equaliser for the song at
        // SONG_NUMBER. The app font is applied to each item before the popup shows.
        imageview_moreoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater2 = popup.getMenuInflater();
                inflater2.inflate(R.menu.popupmenu_actiivty, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Log.e("itemname", item + "    " + item.getTitle());
                        Song_Detail song_detail;
                        switch (item.getItemId()) {
                            case R.id.Setasringtone:
                                song_detail = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                                Functions.SetAsRingtone(context, song_detail);
                                return true;


                            case R.id.Share:
                                Functions.share(context, PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).path);
                                return true;


                            case R.id.SongDetail:

                                song_detail = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);

                                Functions.showDialogOptions(context, song_detail);

                                return true;

                            case R.id.equalizer_menu:
                                Intent i = new Intent(MusicPlayerActivity.this, EqualizerActivity.class);
                                startActivity(i);
                                return true;


                        }
                        return false;
                    }
                });

                Menu menu = popup.getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    SongDetailAdapter.applyFontToMenuItem(item, context);
                }
                popup.show();
            }
        });


    }

    /**
     * Resumes or starts playback and refreshes the notification and buttons. btnText is set to the
     * play label, so the first branch runs: when the service is not running it is started, and
     * otherwise the existing player restarts and a new poller thread begins.
     */
    private void playCurrentSong() {
        boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), this);
        String btnText = getApplicationContext().getResources().getString(R.string.play);
        linearLayoutPlay.setVisibility(View.VISIBLE);
        PhonecallReceiver.isPlaySong = true;
        // The pause branch below runs only if the play and pause labels are equal, ignoring case.
        if (btnText.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.play))) {
            PlayerConstants.SONG_PAUSED = false;
            Log.e("try", "false");
            if (!isServiceRunning) {
                startService(new Intent(MusicPlayerActivity.this, SongService.class));
                seekBar.setProgress(seekBar.getProgress());
                seekBarPlaySong.setProgress(seekBarPlaySong.getProgress());
            } else {
                // This resumes the player that already exists, and takes the bars' maximum from
                // that player's duration.
                SongService.mp.start();
                seekBar.setMax(SongService.mp.getDuration());
                seekBarPlaySong.setMax(SongService.mp.getDuration());
                Log.e("proigressbarvalue1232", String.valueOf(seekBar.getProgress()));
                new Thread(this).start();
            }
        } else if (btnText.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.pause))) {
            PlayerConstants.SONG_PAUSED = true;
            Log.e("try", "true");
            if (!isServiceRunning) {
                startService(new Intent(MusicPlayerActivity.this, SongService.class));
            }
            SongService.mp.pause();
        }
        customNotification.GenerateCustomNotification();
        changeSlidePanelButton();
    }

    /**
     * Pauses playback and updates the notification and buttons. btnText is set to the pause label,
     * so the pause branch runs, and it checks the player for null before pausing.
     */
    private void pauseCurrentSong() {
        PhonecallReceiver.isPlaySong = false;
        String btnText = getApplicationContext().getResources().getString(R.string.pause);
        linearLayoutPlay.setVisibility(View.VISIBLE);
        if (btnText.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.play))) {
            PlayerConstants.SONG_PAUSED = false;
            Log.e("try", "false");
            SongService.mp.start();
        } else if (btnText.equalsIgnoreCase(getApplicationContext().getResources().getString(R.string.pause))) {
            PlayerConstants.SONG_PAUSED = true;
            Log.e("try", "true");
            if (SongService.mp != null)
                SongService.mp.pause();
        }
        customNotification.GenerateCustomNotification();
        changeSlidePanelButton();
    }

    /**
     * Closes the innermost layer first: the player panel, then the user-list screen. On the start
     * screen, it either arms the double press or shows the rating dialog, depending on whether the
     * user has rated. The start-screen branch does not return, so the sub-list checks below also
     * run on the same press.
     */
    @Override
    public void onBackPressed() {

        if (isPlayLayoutVisible){
            isPlayLayoutVisible = false;
            linearLayoutPlayingSong.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                window.setStatusBarColor(ContextCompat.getColor(context, R.color.white1));
            }
            return;
        }else if (linearLayoutFavoriteListBool) {
            linearLayoutFavoriteListBool = false;
            linearLayoutFavoriteList.setVisibility(View.GONE);
            linearlayout_start.setVisibility(View.VISIBLE);
            linearlayout_startVisibleBool = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                window.setStatusBarColor(ContextCompat.getColor(context, R.color.my_statusbar_color));
            }
            return;

        } else if (linearlayout_startVisibleBool) {
            if (!doubleBackToExitPressedOnce) {
                // Once rated, a second back press within 3000 ms exits. Until then, each press on
                // the start screen shows the rating dialog.
                if (ratingPrefrence.isRating()) {
                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, "Please click BACK again to exit.", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 3000);
                } else {
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.rating_dialog_view);
                    TextView no_thanks = (TextView) dialog.findViewById(R.id.no_thanks);
                    no_thanks.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            activity.finish();
                        }
                    });
                    TextView rate_us = (TextView) dialog.findViewById(R.id.rate_us);
                    rate_us.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing to rate stores the rating flag, so later presses use the
                            // double-back exit, and opens the app's store listing with a view
                            // intent.
                            ratingPrefrence.setRating(true);
                            dialog.cancel();
                            final String appPackageName = getPackageName();
                            String strAppLink = "https://play.google.com/store/apps/details?id=" + appPackageName;
                            Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strAppLink));
                            activity.startActivity(appStoreIntent);

                        }
                    });

                    dialog.show();
                }
            } else {
                finish();
            }
        }
        // Leaving a sub-list rebuilds the full tab adapter and selects the tab it came from: 1 for
        // albums, 2 for artists, 3 for folders.
        if (isAlbumSongsAreShown) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {


                window.setStatusBarColor(ContextCompat.getColor(context, R.color.white1));
            }
            isAlbumSongsAreShown = false;
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new SongsFragmentPagerAdapter(getSupportFragmentManager(), MusicPlayerActivity.this, song_details, album_details, artists_details, PlayerConstants.FOLDER_LIST));
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(1).select();
            ll_main_content.setVisibility(View.VISIBLE);
            linearlayout_mainContentVisibleBool = true;
            linearlayout_start.setVisibility(View.GONE);
            linearlayout_startVisibleBool = false;

        } else if (isArtistSongsAreShown) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                window.setStatusBarColor(ContextCompat.getColor(context, R.color.white1));
            }
            isArtistSongsAreShown = false;
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new SongsFragmentPagerAdapter(getSupportFragmentManager(), MusicPlayerActivity.this, song_details, album_details, artists_details, PlayerConstants.FOLDER_LIST));
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(2).select();
            ll_main_content.setVisibility(View.VISIBLE);
            linearlayout_mainContentVisibleBool = true;
            linearlayout_start.setVisibility(View.GONE);
            linearlayout_startVisibleBool = false;

        } else if (isFolderSongsAreShown) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                window.setStatusBarColor(ContextCompat.getColor(context, R.color.white1));
            }
            isFolderSongsAreShown = false;
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new SongsFragmentPagerAdapter(getSupportFragmentManager(), MusicPlayerActivity.this, song_details, album_details, artists_details, PlayerConstants.FOLDER_LIST));
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.getTabAt(3).select();
            ll_main_content.setVisibility(View.VISIBLE);
            linearlayout_mainContentVisibleBool = true;
            linearlayout_start.setVisibility(View.GONE);
            linearlayout_startVisibleBool = false;
        } else if (linearlayout_mainContentVisibleBool) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                window.setStatusBarColor(ContextCompat.getColor(context, R.color.my_statusbar_color));
            }

            linearlayout_mainContentVisibleBool = false;
            ll_main_content.setVisibility(View.GONE);
            linearlayout_start.setVisibility(View.VISIBLE);
            linearlayout_startVisibleBool = true;
            if (isPlayLayoutVisible){
                linearLayout_start_currentsong.setVisibility(View.VISIBLE);
                Song_Detail song_detail = PlayerConstants.CURRENT_SONG;
                textViewStartSongName.setText(song_detail.title);
                textViewStartArtistName.setText(song_detail.artist);
            }
            if(isServiceRunning){
                Song_Detail song_detail = PlayerConstants.CURRENT_SONG;
                textViewStartSongName.setText(song_detail.title);
                textViewStartArtistName.setText(song_detail.artist);
            }
        }

    }

    /**
     * Builds one swatch per theme colour for the grid. getCount reads the activity's colorList
     * while getView reads the list passed in; ShowThemeDialog passes colorList, so the two agree.
     */
    private class ColorAdapter extends BaseAdapter {

        List<Integer> colors;

        public ColorAdapter(MusicPlayerActivity musicPlayerActivity, List<Integer> colors) {
            this.colors = colors;
        }

        @Override
        public int getCount() {
            return colorList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position,
                            View convertView,
                            ViewGroup parent) {
            // A new view is inflated for every position; convertView is not reused.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            View adpterColorView = layoutInflater.inflate(R.layout.adpter_colors, parent, false);
            RecordHolder holder = new RecordHolder();
            holder.innerTextView = (TextView) adpterColorView.findViewById(R.id.iv_inner);
            holder.innerTextView.setText("");
            holder.outerTextView = (TextView) adpterColorView.findViewById(R.id.iv_outer);
            holder.outerTextView.setText("");

            int color = colors.get(position);
            holder.innerTextView.setBackgroundColor(color);
            holder.outerTextView.setBackgroundColor(themeUtils.fetchAccentColor(R.attr.colorPrimaryDark, MusicPlayerActivity.this));
            // The outer ring is shown only on the swatch whose position equals the theme index
            // stored in GlobalClass.
            if (position == GlobalClass.getThemes()) {
                holder.outerTextView.setVisibility(View.VISIBLE);
            } else {
                holder.outerTextView.setVisibility(View.GONE);
            }
            return adpterColorView;
        }

        class RecordHolder {
            TextView outerTextView;
            TextView innerTextView;
        }
    }


    /**
     * Scans songs by directory on a background thread. The scan is skipped while isIntent is set,
     * and the task returns no result.
     */
    public class FolderTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            if (!PlayerConstants.isIntent)
                UtilFunctions.getSongsDirectoryWise(MusicPlayerActivity.this);
            return null;
        }


    }


}
