/*
 * Holds one row of the album or artist list; UtilFunctions fills both kinds with this type, so
 * album rows carry 1 as their album count and artist rows repeat the artist name as the name. The
 * fields are set only by the constructor and have no setters.
 */
package com.pelnotra.mp3playerdownload.Object;

/**
 * One row of the album or artist list: id, name, artist and the album and song counts.
 */
public class Album {

    private int album_id;
    private String album_name;
    private String album_artist;
    private int no_of_albums;
    private int no_of_songs;

    public Album(int album_id, String album_name, String album_artist, int no_of_albums, int no_of_songs) {
        this.album_id = album_id;
        this.album_name = album_name;
        this.album_artist = album_artist;
        this.no_of_albums = no_of_albums;
        this.no_of_songs = no_of_songs;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getAlbum_artist() {
        return album_artist;
    }

    public int getNo_of_albums() {
        return no_of_albums;
    }

    public int getNo_of_songs() {
        return no_of_songs;
    }
}
