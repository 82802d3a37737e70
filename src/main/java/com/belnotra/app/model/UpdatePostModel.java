/*
 * Serializable Gson model carrying a user id, an error string and an integer maxPostModified, with
 * getters, setters and a three-argument constructor.
 */
package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UpdatePostModel implements Serializable{
    @Expose
    public int user_id;
    @Expose
    public String error;
    @Expose
    public int maxPostModified;

    public UpdatePostModel() {
    }

    /**
     * Arguments follow field order; the empty constructor leaves both ints at 0 and error null, so
     * a stored 0 cannot be told apart from an unset value.
     */
    public UpdatePostModel(int user_id,String error, int maxPostModified) {
        this.user_id = user_id;
        this.error = error;
        this.maxPostModified = maxPostModified;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getMaxPostModified() {
        return maxPostModified;
    }

    public void setMaxPostModified(int maxPostModified) {
        this.maxPostModified = maxPostModified;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
