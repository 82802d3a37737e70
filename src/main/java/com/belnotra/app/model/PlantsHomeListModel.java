package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Plant of the home list and slider. Field names double as the JSON keys.
 */
public class PlantsHomeListModel implements Serializable {
    @Expose
    public int Id;
    @Expose
    public String Title;
    @Expose
    public String ImgUrl;

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getImgUrl() {
        return ImgUrl;
    }
}
