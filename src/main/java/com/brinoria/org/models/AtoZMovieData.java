/*
 * Maps one Gson-parsed movie entry and turns its raw JSON fields into display text. A missing year
 * or path, or the literal string "null", becomes an empty string. The caption is normalised in
 * place, the director falls back to that caption, and the cover image URL is built from the movie
 * name.
 */
package com.brinoria.org.models;

import com.google.gson.annotations.SerializedName;

public class AtoZMovieData {

    @SerializedName("name")
    private String name;

    @SerializedName("year")
    private String year;

    @SerializedName("star")
    private String star;

    @SerializedName("director")
    private String director;

    @SerializedName("caption")
    private String caption;

    @SerializedName("music")
    private String music;

    @SerializedName("type")
    private String type;

    @SerializedName("path")
    private String path;

    public AtoZMovieData() {
    }

    public String getMovie_name() {
        return name;
    }

    public void setMovie_name(String name) {
        this.name = name;
    }

    /**
     * Treats both a missing year and the text "null" as absent and returns "", so callers never
     * receive null here.
     */
    public String getMovie_year() {
        if (year != null) {
            return !year.equals("null") ? year : "";
        }
        return "";
    }

    public void setMovie_year(String year) {
        this.year = year;
    }

    public String getStar() {
        return star;
    }

    public String getMusic() {
        // Returns a fixed label and never the stored music value: "Music" when the field is
        // present, "Brinoria" when it is absent.
        return music == null ? "Brinoria" : "Music";
    }

    public String getDirector() {
        if (director != null) {
            return director;
        } else {
            return getCaption();
        }
    }

    /**
     * Builds the folder cover URL from the name with each space turned into %20, so "Red Sky"
     * gives the path segment "Red%20Sky" followed by "/Folder.jpg".
     */
    public String getImg_url() {
        return "https://media-files.example/Filesystem/A-Z%20Movie%20Songs/" + getMovie_name().replaceAll(" ", "%20") + "/Folder.jpg";
    }

    public String getPath() {
        return path != null ? (!path.equals("null") ? path : "") : "";
    }

    /**
     * Rewrites the stored caption on every call: "Caption" becomes "Admin", "Lead Caption" becomes
     * "Lead", and null becomes "Album". Repeated calls return the same result, because the
     * rewritten values no longer match these rules.
     */
    public String getCaption() {
        if (caption != null) {
            if (caption.equals("Caption")) {
                this.caption = "Admin";
            } else {
                this.caption = this.caption.replaceAll(" Caption", "");
            }
        } else this.caption = "Album";
        return caption;
    }

    public String getType() {
        return type;
    }
}
