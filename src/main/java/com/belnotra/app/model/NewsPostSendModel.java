/*
 * Serializable Gson model pairing a post id with an error string, set through setters or the
 * two-argument constructor.
 */
package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewsPostSendModel implements Serializable{
    @Expose
    public String error;
    @Expose
    public int post_id;

    public String getError() {
        return error;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Takes post_id first, then error, the reverse of the field declaration order.
     */
    public NewsPostSendModel(int post_id,String error) {
        this.error = error;
        this.post_id = post_id;
    }

    public NewsPostSendModel() {
    }
}
