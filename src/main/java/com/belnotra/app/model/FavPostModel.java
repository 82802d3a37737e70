package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Request sent for plant lists, search, details and favourites, and the item of the setFav reply,
 * whose error field carries the outcome. Field names double as the JSON keys.
 */
public class FavPostModel implements Serializable {
    @Expose
    public int user_id;
    @Expose
    public int post_id;
    @Expose
    public String error;
    @Expose
    public String action;
    @Expose
    public String taxonomy;
    @Expose
    public int term_id;
    @Expose
    public String search;

    public FavPostModel() {
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
    }

    public void setTerm_id(int term_id) {
        this.term_id = term_id;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
