package com.pelnotra.mp3playerdownload.Object;

/**
 * One entry of the navigation drawer: index, title and icon resource.
 */
public class DrawerItems {

    private int index;
    private String title;
    private int defaultIcon;

    public DrawerItems(int index, String title, int defaultIcon) {
        this.index = index;
        this.title = title;
        this.defaultIcon = defaultIcon;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }
}
