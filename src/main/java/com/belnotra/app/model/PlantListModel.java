/*
 * Serializable Gson model for one list entry: id, title, image URL, favourite flag and an integer
 * modification value, with getters, setters and a readable toString.
 */
package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PlantListModel implements Serializable{
    @Expose
    public int post_id;
    @Expose
    public String title;
    @Expose
    public String imgUrl;
    /**
     * Boxed Boolean, null unless set; check before unboxing.
     */
    @Expose
    public Boolean favPost;
    @Expose
    public int postModified;

    @Override
    public String toString() {
        // Labels use postid, imgurl and favpost instead of the field names post_id, imgUrl and
        // favPost.
        return "PlantListModel{" +
                "postid=" + post_id +
                ", title='" + title + '\'' +
                ", imgurl='" + imgUrl + '\'' +
                ", favpost=" + favPost +
                ", postModified=" + postModified +
                '}';
    }

    /**
     * Arguments follow the field declaration order.
     */
    public PlantListModel(int post_id, String title, String imgUrl, Boolean favPost, int postModified) {
        this.post_id = post_id;
        this.title = title;
        this.imgUrl = imgUrl;
        this.favPost = favPost;
        this.postModified = postModified;
    }

    public Boolean getFavPost() {
        return favPost;
    }

    public void setFavPost(Boolean favPost) {
        this.favPost = favPost;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getPostModified() {
        return postModified;
    }

    public void setPostModified(int postModified) {
        this.postModified = postModified;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The no-argument constructor lets Gson create an instance before filling fields, leaving 0 or
     * null for anything absent.
     */
    public PlantListModel() {
    }
}
