/*
 * Lets the listener send playback to the left channel, both channels or the right channel, and
 * shows the current song's album art as the screen background. Each button stores a tune code (1
 * left, 2 both, 3 right) in EqualizerTunePrefrences and calls setVolume on the shared
 * SongService.mp player. When the view is built, checkMode re-marks the stored choice. The channel
 * controls are shown only when PlayerConstants.IS_HEADPHONE_PLUGGED is set; headsetPlugged and
 * headsetUnplugged show or hide them later, and headsetUnplugged also puts playback back on both
 * channels.
 */
package com.pelnotra.mp3playerdownload.Fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
import com.pelnotra.mp3playerdownload.Prefrences.EqualizerTunePrefrences;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.CustomNotification;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.MusicIntentReceiver;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;

public class EquilizerTunerFragment  extends Fragment {
    /**
     * A new receiver is registered in every onCreateView and unregistered in onDestroyView, so
     * each view creation must be matched by one view destruction.
     */
    private MusicIntentReceiver myReceiver;
    EqualizerTunePrefrences equalizerTunePrefrences;
    ImageView ivMain;
    LinearLayout  llHeadset;
    TextView volLeft,volNormal,volRight,rr;
    View view;
    CustomNotification customNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onCreateView runs checkMode and attaches the
        // button listeners that read and write it.
        equalizerTunePrefrences= new EqualizerTunePrefrences(getActivity());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(myReceiver);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.equilizer_tuner_layout, container, false);
        ivMain= (ImageView) view.findViewById(R.id.ivMain);

        // Listens for ACTION_HEADSET_PLUG broadcasts so plug changes are picked up while this
        // screen's view exists; onDestroyView unregisters it.
        myReceiver = new MusicIntentReceiver();
        getActivity().registerReceiver(myReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        llHeadset= (LinearLayout) view.findViewById(R.id.ll_headset);
        rr= (TextView)view.findViewById(R.id.rr);
        // The plug state is read once here. If it is not set, the controls keep their layout
        // visibility and only a toast is shown.
        if(PlayerConstants.IS_HEADPHONE_PLUGGED){
            rr.setVisibility(View.VISIBLE);
            llHeadset.setVisibility(View.VISIBLE);
        }else{
            Toast.makeText(getActivity(), "Please attach HeadPhone to see options", Toast.LENGTH_SHORT).show();
        }
        volLeft=(TextView)view.findViewById(R.id.volLeft);
        volNormal=(TextView)view.findViewById(R.id.volNormal);
        volRight=(TextView)view.findViewById(R.id.volRight);


        // Runs after the three TextViews are looked up, because it sets their backgrounds.
        checkMode();
        volLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setVolume takes the left level, then the right, so 1.0f,0.0f silences the right
                // channel. The chosen button gets the red border and the other two get the plain
                // background, so one button stays marked. The choice is saved even when no player
                // exists.
                equalizerTunePrefrences.setEqualizerTune(1);
                setBackgroundTextViewDrawable(volLeft);
                setBackgroundNull(volNormal);
                setBackgroundNull(volRight);
                if (SongService.mp!=null)
                    SongService.mp.setVolume(1.0f,0.0f);
            }
        });
        volNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                equalizerTunePrefrences.setEqualizerTune(2);
                setBackgroundTextViewDrawable(volNormal);
                setBackgroundNull(volLeft);
                setBackgroundNull(volRight);
                if (SongService.mp!=null)
                    SongService.mp.setVolume(1.0f,1.0f);
            }
        });
        volRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                equalizerTunePrefrences.setEqualizerTune(3);
                setBackgroundTextViewDrawable(volRight);
                setBackgroundNull(volNormal);
                setBackgroundNull(volLeft);
                if (SongService.mp!=null)
                    SongService.mp.setVolume(0.0f,1.0f);
            }
        });

        customNotification= new CustomNotification(getActivity());
        updateUi();
        return view;
    }


    /**
     * Marks the button for the saved tune code, but only when a player exists; with no player, no
     * button is re-marked. Codes other than 1, 2 or 3 fall back to the both-channels button. It
     * changes only the highlight and does not call setVolume.
     */
    private void checkMode(){
        if (SongService.mp!=null){
            int mode= equalizerTunePrefrences.getEqualizerTune();
            switch (mode){
                case 1:setBackgroundTextViewDrawable(volLeft);
                    break;
                case 2:setBackgroundTextViewDrawable(volNormal);
                    break;
                case 3:setBackgroundTextViewDrawable(volRight);
                    break;
                default:setBackgroundTextViewDrawable(volNormal);
                    break;
            }
        }
    }
    /**
     * Looks up the song at SONG_NUMBER in SONGS_LIST and loads its album art by albumId, falling
     * back to the default_album_art drawable when none is returned. Any exception, such as an
     * index outside the list, is printed and leaves the background as it was.
     */
    public void updateUi() {
        try {
            Song_Detail playSongInfo = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            Bitmap bm = UtilFunctions.getAlbumart(getActivity(),playSongInfo.albumId);
            BitmapDrawable background=null;
            if(bm==null){
                Bitmap bitmap =BitmapFactory.decodeResource(getResources(), R.drawable.default_album_art);
                background= new BitmapDrawable(getResources(), bitmap);

            }else{
                background= new BitmapDrawable(getResources(), bm);
            }

            // setBackground exists only from API 16 (Jelly Bean); older devices use
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                ivMain.setBackgroundDrawable(background);
            } else {
                ivMain.setBackground(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void headsetPlugged(){

        llHeadset.setVisibility(View.VISIBLE);
        rr.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), "Headset plugged in! Now you can set left or right speaker play in Headset", Toast.LENGTH_SHORT).show();

    }

    /**
     * Hides the controls, sets both channel volumes to 1.0f, saves tune code 2 and marks its
     * button, so playback is not left on a single channel. Exceptions are printed rather than
     * thrown.
     */
    public void headsetUnplugged(){

        try{
            llHeadset.setVisibility(View.GONE);
            rr.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Headset unplugged in!", Toast.LENGTH_SHORT).show();
            if (SongService.mp != null) {
                SongService.mp.setVolume(1.0f, 1.0f);
            }
            equalizerTunePrefrences.setEqualizerTune(2);
            setBackgroundNull(volLeft);
            setBackgroundNull(volRight);
            setBackgroundTextViewDrawable(volNormal);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the plain_bg drawable, the unselected look; it does not clear the background.
     */
    public void setBackgroundNull(TextView textView) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.plain_bg));
        } else {
            textView.setBackground(getResources().getDrawable(R.drawable.plain_bg));
        }
    }

    /**
     * Sets the red_border_vol drawable that marks the selected channel button.
     */
    public void setBackgroundTextViewDrawable(TextView textView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_border_vol));
        } else {
            textView.setBackground(getResources().getDrawable(R.drawable.red_border_vol));
        }
    }
}
