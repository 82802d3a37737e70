/*
 * Carries one news item read from a reply. Gson sets the public fields, and screens read them
 * through the getters. There are no setters, and the only constructor is the default one.
 */
package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * News of the home list. Type is picture_news, audio_news or video_news. Field names double as
 * the JSON keys.
 */
public class NewsHomeListModel implements Serializable {
    @Expose
    public int Id;
    @Expose
    public String Title;
    /**
     * Date stays as the server's text; nothing here parses it.
     */
    @Expose
    public String Date;
    /**
     * Type is kept as plain text, and nothing here checks it against the three known values.
     */
    @Expose
    public String Type;
    @Expose
    public String Media;
    @Expose
    public String Source;
    @Expose
    public String Link;
    @Expose
    public String ImgUrl;

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getDate() {
        return Date;
    }

    public String getType() {
        return Type;
    }

    public String getMedia() {
        return Media;
    }

    public String getSource() {
        return Source;
    }

    public String getLink() {
        return Link;
    }

    public String getImgUrl() {
        return ImgUrl;
    }
}
