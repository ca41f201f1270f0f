/*
 * Builds a grid of colour swatches from the R.array.colors resource and switches the app theme to
 * the swatch the user taps. onCreate copies every colour into colorList once, then ColorAdapter
 * draws one cell per entry and rings the cell whose position equals GlobalClass.getThemes(). The
 * grid position is handed straight to themeUtils.changeToTheme, so one index serves as the theme
 * number both when marking the current theme and when changing it.
 */
package com.pelnotra.mp3playerdownload.Activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.Util.themeUtils;
import com.pelnotra.mp3playerdownload.gcm.GlobalClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen: the colour themes of R.array.colors; a tap switches to that theme.
 */
public class Setting_Activity extends AppCompatActivity {

    Toolbar toolbar;
    GridView grid_colors;
    List<Integer> colorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever theme it applies is in effect when the layout is
        // inflated and when fetchAccentColor later reads theme attributes.
        themeUtils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_setting);
        toolbar = findViewById(R.id.toolbar_setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_themes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getColor falls back to 0, a fully transparent colour, for an entry that is not a colour;
        // recycle() hands the TypedArray back once every colour has been copied into colorList.
        TypedArray colorArray = getResources().obtainTypedArray(R.array.colors);
        colorList = new ArrayList<>();
        for (int i = 0; i < colorArray.length(); i++) {
            colorList.add(colorArray.getColor(i, 0));
        }
        colorArray.recycle();

        grid_colors = findViewById(R.id.grid_colors);
        grid_colors.setAdapter(new ColorAdapter());
        grid_colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the index into colorList, the same number getView compares with
                // GlobalClass.getThemes().
                themeUtils.changeToTheme(Setting_Activity.this, position);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and acts like the back button; every
        // item still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One adpter_colors cell per colour; the cell of the current theme shows the outer ring.
     */
    private class ColorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return colorList.size();
        }

        @Override
        public Object getItem(int position) {
            return colorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one; both TextViews get their text,
            // background and visibility set on every call, so a reused cell never keeps the colour
            // or ring of its previous position.
            View cell = convertView;
            if (cell == null)
                cell = getLayoutInflater().inflate(R.layout.adpter_colors, parent, false);
            TextView inner = (TextView) cell.findViewById(R.id.iv_inner);
            TextView outer = (TextView) cell.findViewById(R.id.iv_outer);
            inner.setText("");
            outer.setText("");
            inner.setBackgroundColor(colorList.get(position));
            // The ring uses the current theme's colorPrimaryDark and shows only on the cell whose
            // position equals the stored theme index, e.g. stored theme 3 rings the fourth swatch.
            outer.setBackgroundColor(themeUtils.fetchAccentColor(R.attr.colorPrimaryDark, Setting_Activity.this));
            outer.setVisibility(position == GlobalClass.getThemes() ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
