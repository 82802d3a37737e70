package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Text of one news post, read from the singleNews reply.
 */
public class NewsPostModel implements Serializable {
    @Expose
    public String newsContent;

    public String getNewsContent() {
        return newsContent;
    }
}
