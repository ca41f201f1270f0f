/*
 * Shows a list of folder path strings in a sticky-header list, one row per path, with album art
 * looked up by the id at the same index in a parallel list of album ids. getView lowercases each
 * path and shows its last name component as the title, with the unchanged path as the subtitle.
 * getHeaderId and getHeaderView group rows by the upper-cased first character of the path. The
 * section-index methods map between section numbers and row positions through mSectionIndices and
 * mSectionLetters.
 */
package com.pelnotra.mp3playerdownload.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelnotra.mp3playerdownload.Object.Album;
import com.pelnotra.mp3playerdownload.Object.Constant;
import com.pelnotra.mp3playerdownload.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FolderAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    ArrayList<String> folder_data = new ArrayList<>();
    ArrayList<String> temp = new ArrayList<>();
    private int[] mSectionIndices;
    private Character[] mSectionLetters;
    LayoutInflater inflator;
    ViewHolder holder;
    Context context;
    ArrayList<Album> ori;
    Constant.SONG_LIST type;
    ArrayList<Long> albumIdArrayList;

    /**
     * Keeps the caller's lists by reference, without copying, so later changes to them show up on
     * the next getCount or getView; temp refers to the same list as folder_data.
     */
    public FolderAdapter(Context context, ArrayList<String> folder_data, ArrayList<Long> albumIdArrayList) {
        this.context = context;
        inflator = LayoutInflater.from(context);
        this.folder_data = folder_data;
        temp = folder_data;
        this.albumIdArrayList = albumIdArrayList;
    }

    @Override
    public int getCount() {
        return folder_data.size();
    }

    @Override
    public Object getItem(int position) {
        return folder_data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are inflated once and reused through the tag holder. The time, menu and image
        // views are hidden when the view is created, and nothing here shows them again, so every
        // row from this adapter lacks them.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.row_songfragment_data, parent, false);
            holder = new ViewHolder();
            holder.textViewSongName = (TextView) convertView.findViewById(R.id.textViewSongName);
            holder.textViewArtist = (TextView) convertView.findViewById(R.id.textViewArtist);
            holder.menuImage = (ImageView) convertView.findViewById(R.id.menu);
            holder.imageView = (ImageView) convertView.findViewById(R.id.defultimage);
            holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
            holder.textTime.setVisibility(View.GONE);
            holder.menuImage.setVisibility(View.GONE);
            convertView.setTag(holder);
            holder.imageView.setVisibility(View.GONE);
            holder.rootmain = (LinearLayout) convertView.findViewById(R.id.rootmain);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        try {
            // The art URI is built from the album id at the same position as the path. Picasso
            // loads it asynchronously and shows the default art until then. An error such as a
            // missing id at that index is caught and only printed, so the row still gets its text.
            final String albumArt = "content://media/external/audio/albumart/" + String.valueOf(albumIdArrayList.get(position));
            Picasso.with(context).load(albumArt).placeholder(R.drawable.default_album_art).into(holder.imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title is the last path component of the lowercased path, e.g. "/Storage/Music" shows
        // "music" as the title and "/Storage/Music" as the subtitle. When File.getName() is empty,
        // as for "/", the whole lowercased path is shown instead.
        String sd_main = folder_data.get(position);
        sd_main = sd_main.toLowerCase();
        File f = new File(sd_main);
        String refinedSdMain = sd_main;
        if (f.getName().length() > 0) {
            refinedSdMain = f.getName().substring(0, 1) + f.getName().substring(1);
        }
        holder.textViewSongName.setText(refinedSdMain);
        holder.textViewArtist.setText(folder_data.get(position));
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int i) {
        // With no sections every request maps to row 0. A section number past either end is
        // clamped to the first or last section before the lookup.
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
        // Linear scan for the first section start greater than i; the section just before it is
        // returned. With starts {0, 5, 9}: i = 6 stops at j = 2 and returns 1, while i = 9 finds
        // none and falls through to 2. A position below the first start returns -1.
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
        String headerText = "" + folder_data.get(position).substring(0, 1).toUpperCase().subSequence(0, 1);
        holder.text.setText(headerText);
        holder.text.setFocusable(false);
        return convertView;
    }

    /**
     * The id is the char code of the upper-cased first character, so "a..." and "A..." share
     * header 65. The list treats consecutive rows with the same id as one group.
     */
    @Override
    public long getHeaderId(int position) {
        //return the first character of the name as ID because this is what headers are based upon
        return folder_data.get(position).substring(0, 1).toUpperCase().subSequence(0, 1).charAt(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HeaderViewHolder {
        TextView text;

    }

    private class ViewHolder {
        ImageView imageView, menuImage;
        TextView textViewSongName, textViewArtist, textTime;
        LinearLayout rootmain;
    }


}
