/*
 * Holds one song search hit parsed by Gson. Only the download path and the name come from the
 * "downpath" and "name" keys; image, singers and movie name are filled through setters or by Gson
 * matching their field names.
 */
package com.brinoria.org.models;

import com.google.gson.annotations.SerializedName;

public class SearchData {

    @SerializedName("downpath")
    private String mp3_url;

    @SerializedName("name")
    private String song_name;


    private String imgUrl;
    private String singers;
    private String movieName;

    public SearchData() {
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    /**
     * Encodes only spaces, so "a b.mp3" gives "a%20b.mp3"; a missing path gives "".
     */
    public String getMp3_url() {
        if (mp3_url != null) {
            return mp3_url.replaceAll(" ", "%20");
        }
        return "";
    }

    public void setMp3_url(String mp3_url) {
        this.mp3_url = mp3_url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImg_url(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }

    public void setMovie_name(String movieName) {
        this.movieName = movieName;
    }

    public String getSingers() {
        if (singers != null) {
            return singers;
        } else return "Song";
    }

    public String getMovie_name() {
        return movieName;
    }

    /**
     * Uses the album folder's cover image, with spaces encoded, when an album name is given, and
     * otherwise a fixed default image.
     */
    public String getMovie_Img_url(String album) {
        if (album != null) {
            return "https://media-files.example/Filesystem/A-Z%20Movie%20Songs/" + album.replaceAll(" ", "%20") + "/Folder.jpg";
        }
        return "http://app-images.example/appimages/latesthits.jpg";
    }
}
