/*
 * Backs a filterable song list with sticky letter headers. getView binds each Song_Detail row and
 * gives it a popup menu to set a ringtone, show details, share or delete; each row shows album art
 * loaded by Picasso from the media-store album-art URI, plus the capitalised title, artist and
 * duration. Headers group rows by the upper-cased first character of the title. Song_data is the
 * list on screen; DataFilter swaps it for filtered results and keeps the unfiltered snapshot in
 * ori, which addAll resets and deleteSong prunes. Deleting the playing row first moves
 * PlayerConstants.SONG_NUMBER and calls Controls.nextControl, then drops the row, its media-store
 * entry and the file.
 */
package com.pelnotra.mp3playerdownload.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Object.Controls;
import com.pelnotra.mp3playerdownload.Object.Functions;
import com.pelnotra.mp3playerdownload.Object.PlayerConstants;
import com.pelnotra.mp3playerdownload.Object.Song_Detail;
import com.pelnotra.mp3playerdownload.Object.UtilFunctions;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.ServiceBroadcast.SongService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SongDetailMainAdapter extends BaseAdapter implements Filterable, StickyListHeadersAdapter, SectionIndexer {
    Context context;
    /**
     * One holder field is shared by all rows; getView reassigns it on every call before using it,
     * so it refers to the row being bound.
     */
    ViewHolder holder;
    /**
     * The list the adapter shows; the constructor keeps the caller's list object itself, and after
     * a search it is the filter's result list.
     */
    ArrayList<Song_Detail> Song_data = new ArrayList<>();
    LayoutInflater inflator;
    DataFilter dataFilter;

    public SongDetailMainAdapter(Context c, ArrayList<Song_Detail> song_detail) {
        context = c;
        inflator = LayoutInflater.from(c);
        this.Song_data = song_detail;
        temp = song_detail;

    }

    /**
     * Refills the current Song_data in place rather than replacing the reference, then redraws.
     */
    public void addAll(ArrayList<Song_Detail> songList) {
        try {
            Song_data.clear();
            Song_data.addAll(songList);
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
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are filtered or deleted.
        return position;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on the first call only; later calls return the same filter, so ori
        // is shared across searches.
        if (dataFilter == null) {
            dataFilter = new DataFilter();
            notifyDataSetChanged();
        }
        return dataFilter;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // New rows are inflated and their child views looked up once; recycled rows get their
        // ViewHolder back from the view's tag.
        if (view == null) {
            view = inflator.inflate(R.layout.row_songfragment_data_songs, parent, false);
            holder = new ViewHolder();
            holder.textViewSongName = view.findViewById(R.id.textViewSongName);
            holder.textViewArtist = view.findViewById(R.id.textViewArtist);
            holder.menuImage = view.findViewById(R.id.menu);
            holder.imageView = view.findViewById(R.id.defultimage);
            holder.textTime = view.findViewById(R.id.text_time);
            holder.rootmain = view.findViewById(R.id.rootmain);
            holder.textViewSongName.setTextColor(context.getResources().getColor(R.color.black));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            // The album id is appended to the album-art content URI, and the default art shows
            // while Picasso loads.
            String albumArt = "content://media/external/audio/albumart/" + Song_data.get(position).albumId;
            Picasso.with(context).load(albumArt).placeholder(R.drawable.default_album_art).into(holder.imageView);
            String title = Song_data.get(position).title;
            // Upper-cases only the first character, e.g. "yesterday" becomes "Yesterday"; an empty
            // or null title throws here, and the catch leaves the text the recycled view already
            // held.
            String capitalizedTitle = title.substring(0, 1).toUpperCase() + title.substring(1);
            holder.textViewSongName.setText(capitalizedTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.textViewArtist.setText(Song_data.get(position).artist);
        // The duration is cast to int before UtilFunctions.getDuration formats it.
        holder.textTime.setText(UtilFunctions.getDuration((int) Song_data.get(position).duration));

        // A new listener is set on every bind, replacing the recycled view's listener, so it
        // captures this row's position.
        holder.menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

                Menu menu = popup.getMenu();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    Song_Detail song_detail;

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {


                        // Each case reads Song_data at click time with the captured position, so
                        // it acts on the row as currently listed, filtered or not.
                        switch (item.getItemId()) {
                            case R.id.Setasringtone:
                                song_detail = Song_data.get(position);
                                Functions.SetAsRingtone(context, song_detail);
                                return true;
                            case R.id.SongDetail:
                                song_detail = Song_data.get(position);
                                Functions.showDialogOptions(context, song_detail);
                                return true;
                            case R.id.DeleteSongFile:
                                deleteSong(context, Song_data.get(position).path, position);
                                return true;
                            case R.id.Share:
                                Functions.share(context, Song_data.get(position).path);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                // Each menu item gets its font from SongDetailAdapter.applyFontToMenuItem before
                // the popup is shown.
                for (int i = 0; i < menu.size(); i++) {
                    SongDetailAdapter.applyFontToMenuItem(menu.getItem(i), context);
                }
                popup.show();
            }
        });//closing the setOnClickListener method
        return view;
    }

    /**
     * Shows a confirmation dialog; nothing changes unless the user picks Yes and path names an
     * existing regular file.
     */
    public void deleteSong(Context context, final String path, final int position) {
        AlertDialog.Builder builder;

        // From API 23 the dialog is built on a ContextThemeWrapper with R.style.Alert_Dialog;
        // older versions use the context's own theme.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.Alert_Dialog);
            builder = new AlertDialog.Builder(ctw);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        builder.setTitle(" Delete ");
        builder.setMessage("Are you sure?");

        try {
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    File fdelete = new File(path);
                    if (fdelete.exists()) {
                        if (fdelete.isFile()) {

                            // Playback moves only when the deleted row's index equals SONG_NUMBER;
                            // position is an index into Song_data, which may be a filtered list.
                            if (PlayerConstants.SONG_NUMBER == position) {
                                if (SongService.shuffle) {
                                    Log.e("shuffleSong", String.valueOf(SongService.shuffle));
                                    int number = PlayerConstants.SONG_NUMBER;
                                    // Draws until the index differs from the current one. With
                                    // one song in Song_data it stays, as without shuffle.
                                    while (number == PlayerConstants.SONG_NUMBER && Song_data.size() > 1) {
                                        number = SongService.rand.nextInt(Song_data.size());
                                    }

                                    // The drawn index is stored before Controls.nextControl is
                                    // called; for example, deleting playing row 2 of ten might
                                    // store 7.
                                    PlayerConstants.SONG_NUMBER = number;
                                    Controls.nextControl(context);
                                    // The player screen is refreshed a second later through
                                    // MusicPlayerActivity.updateUI, posted on the current thread's
                                    // looper.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MusicPlayerActivity.updateUI();
                                        }
                                    }, 1000);
                                } else {

                                    // Stores the index before the deleted one ahead of
                                    // Controls.nextControl; deleting row 4 stores 3, and deleting
                                    // row 0 stores -1.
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
                            // Removes the row from Song_data and from ori, the filter's snapshot
                            // of the whole list, so clearing a search does not bring it back.
                            Song_Detail deleted = Song_data.remove(position);
                            // ori is null when no search has run since construction or the last
                            // addAll; remove drops the first element equal to deleted.
                            if (ori != null) {
                                ori.remove(deleted);
                            }
                            notifyDataSetChanged();


                            // The media-store entry is removed before the file itself is deleted.
                            deleteSongFromMediaStore(context, path);
                            fdelete.delete();

                        }
                    }
                }
            });
        } catch (Exception e) {

        }


        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No just closes the dialog and leaves the list and file as they are.
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Deletes media-store rows whose DATA column equals id (the song's path) single-quoted into
     * the selection.
     */
    public static void deleteSongFromMediaStore(final Context context, final String id) {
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

    /**
     * Returned by getSections for the fast-scroll index.
     */
    private Character[] mSectionLetters;

    /**
     * The starting list position of each section; getSectionForPosition relies on these being in
     * ascending order.
     */
    private int[] mSectionIndices;

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no sections, every request maps to position 0; otherwise the index is clamped, e.g.
        // with three sections a request for 7 becomes 2 and -1 becomes 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }

        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start greater than position; with starts {0, 5, 9},
        // position 7 stops at i = 2 and returns 1, and 12 falls through to 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        // Header views are recycled like rows, keeping their HeaderViewHolder in the tag.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflator.inflate(R.layout.header, parent, false);
            holder.text = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header text is the upper-cased first character; an empty title gets a blank header.
        CharSequence first = Song_data.get(position).title + " ";
        first = first.subSequence(0, 1);
        first = first.toString().toUpperCase().subSequence(0, 1);
        // set header text as first char in name

        holder.text.setText(first);
        holder.text.setFocusable(false);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {

        Log.e("headeename", String.valueOf((Song_data.get(position).title + " ").charAt(0)));
        // The appended space keeps charAt(0) valid for an empty title, whose id is then 32;
        // "apple" and "Apple" both give 'A', 65, so they share one header.
        CharSequence first = Song_data.get(position).title + " ";
        first = first.subSequence(0, 1);
        first = first.toString().toUpperCase().subSequence(0, 1);
        // return the upper-cased first character of the title as ID because this is what headers are based upon
        return first.charAt(0);
    }

    class HeaderViewHolder {
        TextView text;
    }

    /**
     * Holds one row's child views so getView looks them up once per inflated view.
     */
    private class ViewHolder {
        TextView textViewSongName;
        TextView textViewArtist;
        ImageView menuImage;
        ImageView imageView;
        TextView textTime;
        LinearLayout rootmain;
    }

    //   search ArrayList
    ArrayList<Song_Detail> temp = new ArrayList<>();
    /**
     * The unfiltered snapshot used by DataFilter; it is null until the first search and again
     * after addAll.
     */
    ArrayList<Song_Detail> ori;

    /**
     * Keeps titles containing the query, compared case-insensitively in the default locale. The
     * first run snapshots the full list into ori, and later runs filter that snapshot, which
     * deleteSong and addAll keep in step with the list.
     */
    private class DataFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence s) {

            FilterResults results = new FilterResults();
            // The query is lower-cased once and compared against each lower-cased title.
            String lowerCaseQuery = s.toString().toLowerCase(Locale.getDefault());

            if (ori == null) {
                // Copies the current Song_data; later searches filter this copy rather than the
                // already filtered list.
                ori = new ArrayList(Song_data);
            }
            // A non-empty query builds a new list of matches; an empty one means show everything.
            if (s != null && s.toString().length() > 0) {

                ArrayList filterList = new ArrayList<Song_Detail>();
                int count = ori.size();

                for (int i = 0; i < count; i++) {
                    Song_Detail data = ori.get(i);

                    // For the query "Love", the title "Lovely Day" lower-cases to "lovely day",
                    // which contains "love", so it is kept.
                    if (ori.get(i).title.toString().toLowerCase(Locale.getDefault()).contains(lowerCaseQuery)) {
                        filterList.add(data);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                synchronized (this) {
                    // The snapshot itself is returned, not a copy, so after an empty query is
                    // published, Song_data and ori are the same list.
                    results.values = ori;
                    results.count = ori.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence s, FilterResults results) {

            // The adapter now shows the result list, and PlayerConstants.SEARCH_LIST points at
            // that same list.
            Song_data = (ArrayList<Song_Detail>) results.values;
            PlayerConstants.SEARCH_LIST = (ArrayList<Song_Detail>) results.values;
            // An empty result invalidates the data set instead of just notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
