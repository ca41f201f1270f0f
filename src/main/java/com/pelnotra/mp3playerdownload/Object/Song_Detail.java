package com.pelnotra.mp3playerdownload.Object;

/**
 * One song of the device's media store; Gson stores lists of it as JSON in the preferences.
 */
public class Song_Detail {

    public String title;
    public String artist;
    public String path;
    public long albumId;
    public long duration;

    public Song_Detail() {
    }
}
