/*
 * Checks that an album cover shown in one row of the Albums tab does not carry over to other rows
 * once the grid scrolls and reuses its views. The PhoneImages shadow makes
 * MediaStore.Images.Media.getBitmap decode only what the content resolver supplies for a Uri, and
 * the test supplies a PNG for just one album-art Uri. Twelve folders A to L, each with one short
 * wav, make twelve albums. Row 0 must show a cover and row 1 the default; after a click on the
 * last side-index entry, every visible row must show the default.
 */
package com.pelnotra.mp3playerdownload.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.Fragments.AlbumFragment;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.Songs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import host.Host;

/** The Albums tab's covers; getBitmap reads the media store as on a phone (Robolectric's answers any Uri). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlbumArtTest.PhoneImages.class)
public class AlbumArtTest {

    @Implements(MediaStore.Images.Media.class)
    public static class PhoneImages {
        /**
         * Decodes whatever stream the resolver opens for the Uri; try-with-resources closes that
         * stream after decoding.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            try (InputStream input = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(input);
            }
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Albums A to L, only A with a cover: after a jump down the side index, no row shows A's cover. */
    @Test
    public void albumWithoutArtShowsDefaultArt() throws Exception {
        Songs.reset();
        Application app = RuntimeEnvironment.getApplication();
        File music = tmp.newFolder("Music");
        // One folder per letter, each holding a 100 ms song, gives the twelve albums A to L.
        for (char c = 'A'; c <= 'L'; c++) {
            Songs.wav(new File(music, "" + c), "song", 100);
        }
        Host.install(app, music);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Makes an 8 by 8 PNG. The supplier returns a new stream on each call, so the cover can be
        // read more than once.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                Uri.parse("content://media/external/audio/albumart/1"), () -> new ByteArrayInputStream(png.toByteArray()));
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class,
                Intent.makeMainActivity(new ComponentName(app, MusicPlayerActivity.class))).setup().get();
        Host.run(app, 1000);
        activity.findViewById(R.id.ll_onyourdevice).performClick();
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        Host.run(app, 300);
        GridView grid = AlbumFragment.Song_listview;
        // Row 0 must show something other than the default art, and row 1 the default.
        assertNotEquals(R.drawable.default_album_art, art(grid, 0));
        assertEquals(R.drawable.default_album_art, art(grid, 1));

        LinearLayout index = ((View) grid.getParent()).findViewById(R.id.side_index);
        // Clicks the side index's last entry to jump down the list; the next assert checks the
        // grid really scrolled, so its row views have been reused.
        index.getChildAt(index.getChildCount() - 1).performClick();
        Host.run(app, 300);
        assertTrue(grid.getFirstVisiblePosition() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(R.drawable.default_album_art, art(grid, i));
        }
    }

    /**
     * Gives the resource id the row's ImageView drawable was made from, for comparison with
     * default_album_art.
     */
    private static int art(GridView grid, int child) {
        return shadowOf(((ImageView) grid.getChildAt(child).findViewById(R.id.defultimage)).getDrawable())
                .getCreatedFromResId();
    }
}
