/*
 * Serializable Gson model for the result of a post operation: a post id, an error string and
 * whether an image upload succeeded, with plain getters and setters.
 */
package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AdvResultPostModel implements Serializable{

    @Expose
    public int post_id;
    @Expose
    public String error;
    @Expose
    public boolean image_upload_ok;

    public AdvResultPostModel(int post_id, String error, boolean image_upload_ok) {
        this.post_id = post_id;
        this.error = error;
        this.image_upload_ok = image_upload_ok;
    }

    public AdvResultPostModel() {
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isImage_upload_ok() {
        return image_upload_ok;
    }

    public void setImage_upload_ok(boolean image_upload_ok) {
        this.image_upload_ok = image_upload_ok;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }
}
