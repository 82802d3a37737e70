/*
 * Serializable Gson model carrying one integer version number; an absent value reads as 0.
 */
package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AppVerModel implements Serializable{
    @Expose
    public int ver;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public AppVerModel() {
    }

    public AppVerModel(int ver) {
        this.ver = ver;
    }
}
