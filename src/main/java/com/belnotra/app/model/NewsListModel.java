/*
 * Serializable Gson model of one news item: id, title, source, link, media, image URL, favourite
 * flag, post date and type, each reached through a getter and setter pair. All values are held
 * exactly as supplied with no parsing or validation, so postDate keeps whatever text it was given.
 */
package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewsListModel implements Serializable{
    @Expose
    public int post_id;
    @Expose
    public String titleNews;
    @Expose
    public String sourceNews;
    @Expose
    public String link;
    @Expose
    public String media;
    @Expose
    public String imgUrl;
    /**
     * Boxed, so it may be null, for instance after the empty constructor; unboxing a null in a
     * condition throws NullPointerException.
     */
    @Expose
    public Boolean favPost;
    @Expose
    public String postDate;
    @Expose
    public String newsType;

    /**
     * Argument order differs from field order: newsType comes seventh, before favPost and
     * postDate, so positional calls must follow this signature rather than the field list.
     */
    public NewsListModel(int post_id, String titleNews, String sourceNews, String link, String media, String imgUrl, String newsType, Boolean favPost, String postDate) {
        this.post_id = post_id;
        this.titleNews = titleNews;
        this.sourceNews = sourceNews;
        this.link = link;
        this.media = media;
        this.imgUrl = imgUrl;
        this.favPost = favPost;
        this.postDate = postDate;
        this.newsType = newsType;
    }

    /**
     * Leaves every field at its default, 0 or null, for Gson or the setters to fill.
     */
    public NewsListModel() {
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getSourceNews() {
        return sourceNews;
    }

    public void setSourceNews(String sourceNews) {
        this.sourceNews = sourceNews;
    }

    public String getTitleNews() {
        return titleNews;
    }

    public void setTitleNews(String titleNews) {
        this.titleNews = titleNews;
    }

    @Override
    public String toString() {
        // Prints favPost first and covers every field except newsType, quoting the string values.
        return "NewsListModel{" +
                "favPost=" + favPost +
                ", post_id=" + post_id +
                ", titleNews='" + titleNews + '\'' +
                ", sourceNews='" + sourceNews + '\'' +
                ", link='" + link + '\'' +
                ", media='" + media + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", postDate='" + postDate + '\'' +
                '}';
    }
}
