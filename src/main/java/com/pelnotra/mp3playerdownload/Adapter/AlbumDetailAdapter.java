/*
 * Binds Album objects to rows with art, a title line and a subtitle line, using only the album
 * name and artist fields, or the artist and counts, depending on type. Rows sit under sticky
 * headers keyed by the upper-cased first letter of the title text. The constructor turns those
 * header letters into the section arrays that getSections, getPositionForSection and
 * getSectionForPosition read. getCircleBitmap crops decoded ALBUM art to a circle on the calling
 * thread, while artist rows load art through Picasso.
 */
package com.pelnotra.mp3playerdownload.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelnotra.mp3playerdownload.Object.Album;
import com.pelnotra.mp3playerdownload.Object.CircularImageView;
import com.pelnotra.mp3playerdownload.Object.Constant;
import com.pelnotra.mp3playerdownload.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Shows albums when type is ALBUM and artists otherwise. list and albumIdArrayList are read by the
 * same position.
 */
public class AlbumDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Holds the caller's list by reference. Nothing in this adapter adds or removes items, so the
     * sections built in the constructor stay valid only while the caller leaves the list
     * unchanged.
     */
    ArrayList<Album> Song_data = new ArrayList<Album>();
    ArrayList<Album> temp = new ArrayList<Album>();
    Context context;
    LayoutInflater inflator;
    ArrayList<Album> ori;
    ViewHolder holder;
    Constant.SONG_LIST type;
    ArrayList<Long> albumIdArrayList;
    /**
     * Start row of each section in ascending order; mSectionLetters holds that section's letter at
     * the same index.
     */
    private int[] mSectionIndices;
    private Character[] mSectionLetters;


    /**
     * albumIdArrayList needs at least as many entries as list, since each row reads its art id at its
     * own position.
     */
    public AlbumDetailAdapter(Context mainActivity, ArrayList<Album> list, Constant.SONG_LIST type, ArrayList<Long> albumIdArrayList) {
        context = mainActivity;
        inflator = LayoutInflater.from(mainActivity);
        // Song_data and type are assigned before the section loop below because getHeaderId reads
        // both.
        this.Song_data = list;
        this.temp = list;
        this.type = type;
        this.albumIdArrayList = albumIdArrayList;

        // Fast-scroll sections: one per header letter (getHeaderId), starting at its first row.
        ArrayList<Integer> indices = new ArrayList<Integer>();
        ArrayList<Character> letters = new ArrayList<Character>();
        for (int i = 0; i < list.size(); i++) {
            // A section starts at row 0 and wherever the letter changes. For example, letters A,
            // A, B, D give indices [0, 2, 3] and letters [A, B, D]. An A row after a B row would
            // open a second A section.
            if (i == 0 || getHeaderId(i) != getHeaderId(i - 1)) {
                indices.add(i);
                letters.add((char) getHeaderId(i));
            }
        }
        mSectionIndices = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            mSectionIndices[i] = indices.get(i);
        }
        mSectionLetters = letters.toArray(new Character[0]);
    }


    public int getCount() {
        return Song_data.size();
    }

    public Object getItem(int arg0) {
        return Song_data.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            // Rows are inflated only here, so hiding the time and menu icons once at inflation
            // applies to every row, recycled or not.
            view = inflator.inflate(R.layout.row_songfragment_data,
                    parent, false);
            holder = new ViewHolder();
            holder.textViewSongName = (TextView) view
                    .findViewById(R.id.textViewSongName);
            holder.textViewArtist = (TextView) view
                    .findViewById(R.id.textViewArtist);
            holder.menuImage = (ImageView) view.findViewById(R.id.menu);
            holder.imageView = (ImageView) view.findViewById(R.id.defultimage);
            holder.textTime = (TextView) view.findViewById(R.id.text_time);
            holder.textTime.setVisibility(View.GONE);
            holder.menuImage.setVisibility(View.GONE);
            view.setTag(holder);
            holder.rootmain = (LinearLayout) view.findViewById(R.id.rootmain);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        // ALBUM rows decode the art on the calling thread and crop it to a circle. If that fails
        // (no art), the row shows default_album_art, not a recycled row's previous cover.
        if (type == Constant.SONG_LIST.ALBUM) {
            try {
                Log.e("album__album_id", String.valueOf(Song_data.get(0).getAlbum_id()));
                String imageuri = "content://media/external/audio/albumart/" + String.valueOf(albumIdArrayList.get(position));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imageuri));

                holder.imageView.setImageBitmap(getCircleBitmap(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
                holder.imageView.setImageResource(R.drawable.default_album_art);
            }
            holder.textViewSongName.setText(Song_data.get(position).getAlbum_name());
            holder.textViewArtist.setText(Song_data.get(position).getAlbum_artist());

        } else {
            try {
                String imageuri = "content://media/external/audio/albumart/" + String.valueOf(albumIdArrayList.get(position));
                // Picasso loads asynchronously, showing default_album_art until the load completes
                // or fails.
                Picasso.with(context).load(imageuri).placeholder(R.drawable.default_album_art).into(holder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.textViewSongName.setText(Song_data.get(position).getAlbum_artist());
            // For example, 3 albums and 12 songs show as "3 Albums, 12 Songs"; a count of one
            // still uses the plural.
            holder.textViewArtist.setText(Song_data.get(position).getNo_of_albums() + " Albums, " + Song_data.get(position).getNo_of_songs() + " Songs");


        }


        return view;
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
        char first;

        // The group letter comes from the album name for ALBUM and from the artist otherwise;
        // getHeaderView must use the same source. An empty name gives ' '.
        if (type == Constant.SONG_LIST.ALBUM) {
            first = (Song_data.get(position).getAlbum_name() + " ").substring(0, 1).toUpperCase().subSequence(0, 1).charAt(0);
        } else {
            first = (Song_data.get(position).getAlbum_artist() + " ").substring(0, 1).toUpperCase().subSequence(0, 1).charAt(0);
        }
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
        CharSequence headerChar;
        if (type == Constant.SONG_LIST.ALBUM) {
            headerChar = (Song_data.get(position).getAlbum_name() + " ").substring(0, 1).toUpperCase().subSequence(0, 1);
        } else {
            headerChar = (Song_data.get(position).getAlbum_artist() + " ").substring(0, 1).toUpperCase().subSequence(0, 1);
        }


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


    private class ViewHolder {
        TextView textViewArtist, textViewSongName, textTime, tv_song, tv_album, tv_artist_name;
        ImageView menuImage;
        ImageView imageView;
        CircularImageView tv_album_img;
        LinearLayout rootmain;
    }

    /**
     * Returns a new square bitmap whose side is the input's shorter side, transparent outside the
     * inscribed circle. The circle is painted first, then SRC_IN keeps source pixels only where it
     * is opaque. Source and destination rects are both the full input size, so nothing is scaled:
     * a 300x200 input gives a 200x200 output whose radius-100 circle shows the left 200 columns.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            output = Bitmap.createBitmap(bitmap.getHeight(), bitmap
                    .getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getWidth(), Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(output);

        final float roundPx;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            roundPx = bitmap.getHeight() / 2;
        } else {
            roundPx = bitmap.getWidth() / 2;
        }

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
                .getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

}
