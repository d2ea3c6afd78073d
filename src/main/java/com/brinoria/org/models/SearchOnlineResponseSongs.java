/*
 * Forms the Gson root of a song search reply: the "song" array becomes SearchData items, and
 * "detail" stays an untyped Object holding whatever structure Gson parses.
 */
package com.brinoria.org.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchOnlineResponseSongs {

    @SerializedName("song")
    private List<SearchData> songs;

    @SerializedName("detail")
    private Object detail;

    public List<SearchData> getSongs() {
        return songs;
    }

    public void setSongs(List<SearchData> songs) {
        this.songs = songs;
    }

    public Object getDetail() {
        return detail;
    }
}
