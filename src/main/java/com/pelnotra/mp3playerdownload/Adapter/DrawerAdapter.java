/*
 * Supplies the rows of a navigation drawer from a list of DrawerItems, each showing its title and
 * icon. At most one item is highlighted: selectedIndex holds that item's own getIndex() value, not
 * its row position, and MM_Default_value means none. doRefresh and setSelectedIndex both ask the
 * list to redraw, and setSelectedItem looks up the highlighted item.
 */
package com.pelnotra.mp3playerdownload.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelnotra.mp3playerdownload.Object.DrawerItems;
import com.pelnotra.mp3playerdownload.R;
import com.pelnotra.mp3playerdownload.Util.themeUtils;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

    /**
     * Means no selection. getView checks it before comparing, so an item whose index is -99 is
     * never highlighted.
     */
    public static final int MM_Default_value = -99;
    private ArrayList<DrawerItems> navDrawerItems;
    private LayoutInflater inflater = null;
    private Context context;
    private int selectedIndex = MM_Default_value;

    /**
     * Starts with an empty list, so the drawer has no rows until doRefresh supplies one.
     */
    public DrawerAdapter(Context context) {
        this.context = context;
        navDrawerItems = new ArrayList<DrawerItems>();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show up on
     * the next redraw.
     */
    public void doRefresh(ArrayList<DrawerItems> data) {
        this.navDrawerItems = data;
        this.notifyDataSetChanged();
    }

    public ArrayList<DrawerItems> getDataSet() {
        return navDrawerItems;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the first item whose getIndex() equals selectedIndex, or null when nothing is
     * selected or no item matches; it changes no state.
     */
    public DrawerItems setSelectedItem() {
        if (selectedIndex != MM_Default_value) {
            for (int i = 0; i < navDrawerItems.size(); i++) {
                if (navDrawerItems.get(i).getIndex() == selectedIndex)
                    return navDrawerItems.get(i);
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public DrawerItems getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_list_item,
                    parent, false);
            holder = new ViewHolder();
            holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
            holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);

            holder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DrawerItems item = getItem(position);


        holder.item_text.setText(item.getTitle());
        // The text view's tag carries the item's own index, not its row position.
        holder.item_text.setTag(item.getIndex());
        holder.item_icon.setImageResource(item.getDefaultIcon());


        // Both branches set all three colors, so a recycled view that was highlighted is reset to
        // white and black.
        if (selectedIndex != MM_Default_value && selectedIndex == item.getIndex()) {
            holder.ll_container.setBackgroundColor(ContextCompat.getColor(context, R.color.select));
            holder.item_text.setTextColor(themeUtils.fetchAccentColor(R.attr.primaryTextColor, this.context));
            holder.ll_main.setBackgroundColor(ContextCompat.getColor(context, R.color.select));
        } else {
            holder.ll_container.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            holder.item_text.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            holder.ll_main.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        }
        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout ll_container, ll_main;
        public TextView item_text;
        public ImageView item_icon;

    }
}
