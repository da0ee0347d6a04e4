package com.obnetra;

/**
 * One playable item of a category's list (audio or video), as the players build it from the
 * back end's song rows. The setters named alike (setAppLabel and setAlbum, setMediaUrl and
 * setMediaPath, setTrackNumber and setTrackCount, setAuthor and setArtist, setPictureUrl and
 * setPicturePath) fill the same field.
 */
public class CategoryItem {
    String songId;
    String ringtonePath;
    String songPath;
    String songName;
    String album;
    String artistName;
    long duration;
    String mediaUrl;
    long trackNumber;
    String artist;
    String pictureUrl;
    String categoryId;
    String subCategoryId;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setAppLabel(String album) {
        this.album = album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaPath(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setTrackNumber(long trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setTrackCount(long trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setAuthor(String artist) {
        this.artist = artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPicturePath(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }
}
