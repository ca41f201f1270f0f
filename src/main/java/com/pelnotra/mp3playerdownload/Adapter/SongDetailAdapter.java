/*
 * Lists Song_Detail entries in a sticky-header list with title search, album art, duration and a
 * per-row popup menu for share, delete, ringtone and details. Song_data is always the list being
 * shown. DataFilter searches a snapshot held in ori, swaps the result into Song_data in
 * publishResults, and mirrors it into PlayerConstants.SEARCH_LIST. deleteSong asks for
 * confirmation, moves playback off the row if it is the current song, removes the row from
 * Song_data and ori, then removes the MediaStore row and the file. Headers group rows by the
 * upper-cased first title character.
 */
package com.pelnotra.mp3playerdownload.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Object.Controls;
import com.pelnotra.mp3playerdownload.Object.Functions;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;
import com.pelnotra.mp3playerdownload.Util.CustomTypeFaceSpan;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SongDetailAdapter extends BaseAdapter implements Filterable, StickyListHeadersAdapter, SectionIndexer {
    ArrayList<Song_Detail> Song_data = new ArrayList<>();
    ArrayList<Song_Detail> temp = new ArrayList<>();
    private int[] mSectionIndices;
    private Character[] mSectionLetters;
    LayoutInflater inflator;
    ViewHolder holder;
    Context context;
    DataFilter dataFilter;
    ArrayList<Song_Detail> ori;


    /**
     * Keeps the caller's list by reference, and temp is the same list. Until a filter result
     * replaces Song_data, addAll clears and refills that caller-owned list in place.
     */
    public SongDetailAdapter(Context context, ArrayList<Song_Detail> Song_data) {
        this.context = context;
        inflator = LayoutInflater.from(context);
        this.Song_data = Song_data;
        temp = Song_data;
    }

    /**
     * Replaces the contents in place rather than swapping the reference. notifyDataSetChanged runs
     * even if the copy throws, so the list always redraws with whatever Song_data then holds.
     */
    public void addAll(ArrayList<Song_Detail> Song_data_all) {
        try {
            Song_data.clear();
            Song_data.addAll(Song_data_all);
            // The next search snapshots the new list.
            ori = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Song_data.size();
    }

    @Override
    public Object getItem(int position) {
        return Song_data.get(position);
    }

    @Override
    public Filter getFilter() {
        // One DataFilter is created lazily and reused for every search, so its performFiltering
        // calls share the single ori snapshot.
        if (dataFilter == null) {
            dataFilter = new DataFilter();
            notifyDataSetChanged();
        }
        return dataFilter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are inflated once and then reused through the holder stored in the view's tag.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.row_song_data, parent, false);
            holder = new ViewHolder();
            holder.textViewSongName = (TextView) convertView.findViewById(R.id.textViewSongName);
            holder.textViewArtist = (TextView) convertView.findViewById(R.id.textViewArtist);
            holder.menuImage = (ImageView) convertView.findViewById(R.id.menu);
            holder.imageView = (RoundedImageView) convertView.findViewById(R.id.defultimage);
            holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The art URI comes from the song's albumId and is loaded by Picasso with a
            // placeholder. The title gets its first character upper-cased, e.g. "hello" shows as
            // "Hello". An empty title throws inside the try and is caught, so that row's name text
            // is not set on this pass.
            final String albumArt = "content://media/external/audio/albumart/" + Song_data.get(position).albumId;
            Picasso.with(context).load(albumArt).placeholder(R.drawable.default_album_art).into(holder.imageView);
            holder.textViewSongName.setText(Song_data.get(position).title.substring(0, 1).toUpperCase() + Song_data.get(position).title.substring(1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.textViewArtist.setText(Song_data.get(position).artist);
        // The duration is narrowed to int before UtilFunctions.getDuration formats it.
        holder.textTime.setText(UtilFunctions.getDuration((int) Song_data.get(position).duration));
        // The listener is attached again on each bind, so the captured position always belongs to
        // the row currently shown. Each click builds a new popup.
        holder.menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());
                final Menu menu = popup.getMenu();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Song_Detail song_detail;
                        // Handled items return true to consume the click; any other id returns
                        // false.
                        switch (item.getItemId()) {

                            case R.id.Share:
                                Functions.share(context, Song_data.get(position).path);
                                return true;
                            case R.id.DeleteSongFile:
                                deleteSong(context,
                                        Song_data.get(position).path, position);
                                return true;
                            case R.id.Setasringtone:
                                song_detail = Song_data.get(position);
                                Functions.SetAsRingtone(context, song_detail);
                                return true;
                            case R.id.SongDetail:
                                song_detail = Song_data.get(position);
                                Functions.showDialogOptions(context, song_detail);
                                return true;

                        }
                        return false;
                    }
                });
                    // The custom font is applied to each menu item's title before the popup is
                    // shown.
                    for (int i = 0; i < menu.size(); i++) {
                        applyFontToMenuItem(menu.getItem(i), context);

                }

                popup.show();

            }
        });
        return convertView;
    }

    private class ViewHolder {
        RoundedImageView imageView;
        ImageView menuImage;
        TextView textViewSongName, textViewArtist, textTime;
    }


    /**
     * Loads the typeface from assets on every call. It wraps the whole current title in a black
     * CustomTypeFaceSpan, inclusive at both ends, and sets it back as the item's title.
     */
    public static void applyFontToMenuItem(MenuItem mi, Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "font/arial.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        CustomTypeFaceSpan span = new CustomTypeFaceSpan("", font, Color.BLACK);
        mNewTitle.setSpan(span, 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);

    }


    /**
     * path is the file to remove and position its row index in Song_data. Nothing changes until
     * the user presses Yes.
     */
    public void deleteSong(final Context context, final String path, final int position) {
        AlertDialog.Builder alertDialogBuilder;
        // On API 23 and above the builder is themed with Alert_Dialog through a
        // ContextThemeWrapper; older versions use the plain context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.Alert_Dialog);
            alertDialogBuilder = new AlertDialog.Builder(ctw);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(context);
        }

        // set title//
        alertDialogBuilder.setTitle("Delete");
        // set dialog message
        alertDialogBuilder
                .setMessage("Are you sure to delete this song?");

        try {
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    File file = new File(path);
                    // Only an existing regular file is handled. Otherwise Yes closes the dialog
                    // and the row stays in the list.
                    if (file.exists() && file.isFile()) {
                        // Playback is moved only when the row being deleted has the player's
                        // current index.
                        if (PlayerConstants.SONG_NUMBER == position) {
                            if (SongService.shuffle) {
                                int shuffleSong = PlayerConstants.SONG_NUMBER;
                                Log.e("shuffleSong", String.valueOf(SongService.shuffle));
                                // This draws again until the index differs from the current one.
                                // With one song there is no other index: it stays, as without
                                // shuffle.
                                while (shuffleSong == PlayerConstants.SONG_NUMBER && Song_data.size() > 1) {
                                    shuffleSong = SongService.rand.nextInt(Song_data.size());
                                }
                                PlayerConstants.SONG_NUMBER = shuffleSong;
                                Controls.nextControl(context);
                                // MusicPlayerActivity.updateUI runs one second later on a Handler
                                // bound to the calling thread's looper.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MusicPlayerActivity.updateUI();

                                    }
                                }, 1000);
                            } else {
                                // Without shuffle the current index is set to one before the
                                // deleted row before Controls.nextControl runs, e.g. deleting row
                                // 4 sets it to 3, and deleting row 0 sets it to -1.
                                PlayerConstants.SONG_NUMBER = position - 1;
                                Controls.nextControl(context);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MusicPlayerActivity.updateUI();

                                    }
                                }, 1000);
                            }

                        }
                        // Order: the row is removed (also from the filter's snapshot ori) and the
                        // list refreshed, then the MediaStore entry, and the file last. The result
                        // of file.delete() is not checked.
                        Song_Detail deleted = Song_data.remove(position);
                        if (ori != null) {
                            ori.remove(deleted);
                        }
                        notifyDataSetChanged();
                        deleteSongFromMediaStore(context, path);
                        file.delete();
                    }
                }
            });
        } catch (Exception e) {
        }
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        alertDialogBuilder.create().show();

    }

    /**
     * Deletes every external audio MediaStore row whose DATA column equals the given string; the
     * caller passes the file path. The number of rows deleted is ignored, and any exception is
     * only printed.
     */
    public static void deleteSongFromMediaStore(Context context, String id) {
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "='" + id + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int i) {
        // With no sections every request maps to row 0. Out-of-range section numbers are clamped
        // to the first or last section.
        if (mSectionIndices.length == 0) {

            return 0;
        }

        if (i >= mSectionIndices.length) {
            i = mSectionIndices.length - 1;
        } else if (i < 0) {
            i = 0;
        }
        return mSectionIndices[i];
    }

    @Override
    public int getSectionForPosition(int i) {
        // Returns the section before the first start greater than i. For example, starts {0, 4}: i
        // = 2 gives 0, and i = 7 falls through to 1.
        for (int j = 0; j < mSectionIndices.length; j++) {
            if (i < mSectionIndices[j]) {
                return j - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflator.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as first char in name
        String headerText = "" + (Song_data.get(position).title + " ").substring(0, 1).toUpperCase().subSequence(0, 1);
        holder.text.setText(headerText);
        holder.text.setFocusable(false);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        //return the first character of the title as ID because this is what headers are based upon
        Log.e("headeename", String.valueOf((Song_data.get(position).title + " ").charAt(0)));

        // The id is the char code of the upper-cased first title character, so "x" and "X" share
        // header 88. An empty title gives ' ' (32).
        return (Song_data.get(position).title + " ").substring(0, 1).toUpperCase().subSequence(0, 1).charAt(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HeaderViewHolder {
        TextView text;

    }


    /**
     * Case-insensitive substring search on titles, run against a snapshot of the full list that
     * deleteSong and addAll keep in step.
     */
    private class DataFilter extends Filter {

        /**
         * Filter calls this on a worker thread. Both the query and each title are lowercased with
         * the default locale, so the match ignores case.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Locale locale = Locale.getDefault();
            constraint = constraint.toString().toLowerCase(locale);
            FilterResults result = new FilterResults();
            // ori is copied from whatever Song_data holds at the first filter call (again after
            // addAll). Every later search runs over that copy, from which deletes remove too.
            if (ori == null) {
                ori = new ArrayList<Song_Detail>(Song_data);
            }
            // A non-empty query keeps every song whose title contains it anywhere, in snapshot
            // order, e.g. "lo" matches both "Hello" and "Lonely".
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<Song_Detail> filt = new ArrayList<Song_Detail>();
                int count = ori.size();
                for (int i = 0; i < count; i++) {
                    Song_Detail m = ori.get(i);
                    if (ori.get(i).title.toString().toLowerCase(locale).contains(constraint)) {
                        filt.add(m);
                    }
                }

                result.count = filt.size();
                result.values = filt;
            } else {
                // An empty query returns ori itself, not a copy, so after publishing, Song_data
                // and ori refer to the same list.
                synchronized (this) {
                    result.values = ori;
                    result.count = ori.size();
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the UI thread. Song_data and PlayerConstants.SEARCH_LIST then refer to
            // the same result list. A zero count invalidates the list instead of only notifying a
            // change.
            Song_data = (ArrayList<Song_Detail>) results.values;
            PlayerConstants.SEARCH_LIST = (ArrayList<Song_Detail>) results.values;
            if (results.count > 0)

                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }

    }

}
