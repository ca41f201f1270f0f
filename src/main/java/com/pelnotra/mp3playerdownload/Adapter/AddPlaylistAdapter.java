/*
 * Binds a list of Song_Detail objects to rows showing album art, a capitalized title, artist and
 * duration, with sticky headers grouped by the title's upper-cased first letter. Each row's menu
 * icon opens a popup whose actions work on the song at that row through Functions, or delete it
 * after a confirmation dialog. DataFilter narrows the rows by a case-insensitive title search: it
 * copies the full list into ori once, then publishResults replaces Song_data with the matches and
 * also stores them in PlayerConstants.SEARCH_LIST. getCount, getItem, the menu actions and deletes
 * all read Song_data, so positions always refer to the rows currently shown.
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

public class AddPlaylistAdapter extends BaseAdapter implements Filterable, StickyListHeadersAdapter, SectionIndexer {

    /**
     * The rows currently shown. It starts as the caller's own list, held by reference, so addAll
     * and deletes change that list until a filter result replaces the reference.
     */
    ArrayList<Song_Detail> Song_data = new ArrayList<Song_Detail>();
    ArrayList<Song_Detail> temp = new ArrayList<Song_Detail>();
    Context context;
    LayoutInflater inflator;
    DataFilter dataFilter;
    ArrayList<Song_Detail> ori;
    /**
     * A single holder field serves every row: getView reassigns it on each call before using it,
     * so it only refers to the row being bound at that moment.
     */
    ViewHolder holder;
    private int[] mSectionIndices;
    private Character[] mSectionLetters;


    public AddPlaylistAdapter(Context mainActivity, ArrayList<Song_Detail> list) {
        context = mainActivity;
        inflator = LayoutInflater.from(mainActivity);
        this.Song_data = list;
        this.temp = list;
    }

    /**
     * Replaces the contents in place, so any other holder of the same list reference sees the
     * change. Any exception is printed and the adapter is still notified afterwards.
     */
    public void addAll(ArrayList<Song_Detail> list) {
        try {
            Song_data.clear();
            Song_data.addAll(list);
            // The next search snapshots the new list.
            ori = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return Song_data.size();
    }

    public Object getItem(int arg0) {
        return Song_data.get(arg0);
    }

    /**
     * The id is just the row position, so it shifts when filtering or a delete moves rows.
     */
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Creates one DataFilter on first use and returns that same instance afterwards, so every
     * search shares the ori snapshot it builds.
     */
    public Filter getFilter() {
        if (dataFilter == null) {
            dataFilter = new DataFilter();
            notifyDataSetChanged();
        }
        return dataFilter;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Views are inflated and looked up only when there is no recycled view; a recycled view
        // brings its holder back through its tag.
        if (view == null) {
            view = inflator.inflate(R.layout.row_fav_song_data,
                    parent, false);
            holder = new ViewHolder();
            holder.textViewSongName = (TextView) view
                    .findViewById(R.id.textViewSongName);
            holder.textViewArtist = (TextView) view
                    .findViewById(R.id.textViewArtist);
            holder.menuImage = (ImageView) view.findViewById(R.id.menu);
            holder.imageView = (RoundedImageView) view.findViewById(R.id.defultimage);
            holder.textTime = (TextView) view.findViewById(R.id.text_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        try {
            // Art is read from the MediaStore album-art URI for the song's albumId, and Picasso
            // shows default_album_art until the load finishes or if it fails. Any exception in
            // this block is printed and the rest of the block is skipped.
            String imageuri = "content://media/external/audio/albumart/" + Song_data.get(position).albumId;
            Picasso.with(context).load(imageuri).placeholder(R.drawable.default_album_art).into(holder.imageView);
            // Upper-cases only the first character and keeps the rest as is, for example "my song"
            // becomes "My song".
            String capitalizedTitle = Song_data.get(position).title.substring(0, 1).toUpperCase() + Song_data.get(position).title.substring(1);
            holder.textViewSongName.setText(capitalizedTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.textViewArtist.setText(Song_data.get(position).artist);
        holder.textTime.setText(UtilFunctions.getDuration((int) Song_data.get(position).duration));

        // A new listener is set on every bind so the captured position matches the row this view
        // now shows. Song_data is read when the item is clicked, so the song is taken from
        // whatever list is displayed at that moment.
        holder.menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(context, view);

                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());

                Menu m = popupMenu.getMenu();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Song_Detail element;
                        // Returning true marks the four known items as handled; any other id
                        // returns false so the click is not consumed.
                        switch (menuItem.getItemId()) {
                            case R.id.Setasringtone:


                                element = Song_data.get(position);
                                Functions.SetAsRingtone(context, element);
                                break;

                            case R.id.Share:


                                Functions.share(context, Song_data.get(position).path);
                                break;

                            case R.id.SongDetail:


                                element = Song_data.get(position);
                                Functions.showDialogOptions(context, element);
                                break;

                            // Only opens the confirmation dialog; nothing is removed unless the
                            // user answers Yes.
                            case R.id.DeleteSongFile:
                                deleteSong(context, Song_data.get(position).path, position);
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
                });
                // Every item's title is restyled before show(), so the popup first appears with
                // the font already applied.
                for (int i = 0; i < m.size(); i++) {
                    MenuItem item = m.getItem(i);
                    // apply the custom font to each menu item
                    applyFontToMenuItem(item,context);
                }
                popupMenu.show();
            }
        });

        return view;
    }

    /**
     * Wraps the whole title in a CustomTypeFaceSpan with the bundled font/arial.ttf asset and
     * black text. The font is loaded from assets on each call, so once per menu item each time a
     * popup opens.
     */
    public static void applyFontToMenuItem(MenuItem mi,Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(),"font/arial.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan("" , font,Color.BLACK) , 0 , mNewTitle.length() ,  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Shows a Yes/No dialog. On Yes, when path is an existing regular file, playback is moved off
     * the row if it is the current song, then the row is removed and the MediaStore entry and the
     * file are deleted. position is used when Yes is tapped, so it must still be the row's index
     * in Song_data at that time.
     */
    public void deleteSong(final Context mContext, final String path, final int position) {
        AlertDialog.Builder deleteDialog;
        // From API 23 the builder gets the Alert_Dialog style through a ContextThemeWrapper; older
        // versions use the context's own theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(mContext,R.style.Alert_Dialog);
            deleteDialog = new AlertDialog.Builder(wrapper);
        } else {
            deleteDialog = new AlertDialog.Builder(mContext);
        }
        deleteDialog.setTitle("Delete");
        deleteDialog.setMessage("Are you sure to delete this song?");
        try {
            deleteDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    File filecurrent = new File(path);
                    // When the path no longer names an existing file, nothing is changed: the row
                    // stays in the list.
                    if (filecurrent.exists() && filecurrent.isFile()) {
                        // SONG_NUMBER is compared with the row position, so this branch treats the
                        // player's index as an index into these rows.
                        if (PlayerConstants.SONG_NUMBER == position) {
                            if (SongService.shuffle) {
                                Log.e("shuffleSong", String.valueOf(SongService.shuffle));
                                int currentIndex = PlayerConstants.SONG_NUMBER;
                                // Redraws until the random index differs from the current one
                                // (a list of one song has none: the index stays, as without
                                // shuffle); nextControl is then called with that index set.
                                while (currentIndex == PlayerConstants.SONG_NUMBER && Song_data.size() > 1) {
                                    currentIndex = SongService.rand.nextInt(Song_data.size());
                                }
                                PlayerConstants.SONG_NUMBER = currentIndex;
                                Controls.nextControl(mContext);
                                // updateUI is posted 1000 ms later on the looper of the thread
                                // running this click, after nextControl has already been called.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MusicPlayerActivity.updateUI();
                                    }
                                }, 1000);

                            } else {

                                // Without shuffle, SONG_NUMBER is set to the row before the
                                // deleted one before nextControl is called; deleting row 0 sets it
                                // to -1.
                                PlayerConstants.SONG_NUMBER = position - 1;
                                Controls.nextControl(mContext);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MusicPlayerActivity.updateUI();
                                    }
                                }, 1000);
                            }
                        }
                        // The row is removed (also from the filter's snapshot ori) and the list
                        // refreshed before the MediaStore entry and the file are deleted.
                        Song_Detail deleted = Song_data.remove(position);
                        if (ori != null) {
                            ori.remove(deleted);
                        }
                        notifyDataSetChanged();
                        deleteSongFromMediaStore(mContext, path);
                        filecurrent.delete();
                    }
                }
            });
        } catch (Exception e) {
        }
        deleteDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = deleteDialog.create();

        alertDialog.show();
    }

    /**
     * Deletes MediaStore audio rows whose DATA column equals the given string; deleteSong passes
     * the file path here. Any failure is printed and ignored, and the file on disk is not touched.
     */
    public static void deleteSongFromMediaStore(final Context context, final String id) {
        try {
           context.getContentResolver().delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "='" + id + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose titles start with the same letter, ignoring case, share a header. For
        // example, "abba" and "Africa" both give 'A' (65). An empty title gives ' ' (32).
        Log.e("headeename", String.valueOf((Song_data.get(position).title + " ").charAt(0)));
        char first = (Song_data.get(position).title + " ").substring(0, 1).toUpperCase().subSequence(0, 1).charAt(0);
        return first;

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
        // Uses the same rule as getHeaderId, so each header shows the character that grouped its
        // rows; an empty title shows a space.
        CharSequence headerChar = (Song_data.get(position).title + " ").substring(0, 1).toUpperCase().subSequence(0, 1);
        holder.text.setText(headerChar);
        holder.text.setFocusable(false);
        return convertView;
    }

    /**
     * Caches the header's TextView in the header view's tag.
     */
    class HeaderViewHolder {
        TextView text;
    }

    /**
     * Filters against ori, a copy of Song_data taken the first time filtering runs. Deletes
     * remove the song from it too, and addAll drops it so the next search copies the new list.
     */
    private class DataFilter extends Filter {

        /**
         * Runs on Filter's worker thread. The query is lower-cased in the default locale and
         * matched as a substring of each lower-cased title, so "lo" keeps "Hello" and "Slow". An
         * empty query returns ori itself, which restores every row.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final Locale locale = Locale.getDefault();
            constraint = constraint.toString().toLowerCase(locale);
            FilterResults result = new FilterResults();
            // The first pass copies the rows shown at that moment; later passes reuse that copy,
            // so each search starts from the full list and not from earlier matches.
            if (ori == null) {
                ori = new ArrayList<Song_Detail>(Song_data);
            }
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<Song_Detail> filt = new ArrayList<Song_Detail>();

                int j = ori.size();
                for (int i = 0; i < j; i++) {
                    Song_Detail m = ori.get(i);
                    if (ori.get(i).title.toString()
                            .toLowerCase(locale)
                            .contains(constraint)) {
                        filt.add(m);
                    }
                }
                result.count = filt.size();
                result.values = filt;
            } else {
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

            // Runs on the UI thread. The result list becomes both the rows shown and
            // PlayerConstants.SEARCH_LIST, one shared object, so a later delete here also removes
            // the song from SEARCH_LIST.
            Song_data = (ArrayList<Song_Detail>) results.values;
            PlayerConstants.SEARCH_LIST = (ArrayList<Song_Detail>) results.values;

            // With no matches the adapter reports its data as invalid rather than just changed.
            if (results.count > 0) {

                notifyDataSetChanged();
            } else {

                notifyDataSetInvalidated();
            }
        }

    }

    /**
     * Views of one song row, kept in the row's tag so a recycled row skips the lookups.
     */
    private class ViewHolder {
        TextView textViewArtist, textViewSongName, textTime;
        ImageView menuImage;
        RoundedImageView imageView;
    }


}
