/*
 * Wraps one list of NewsPostModel items in newsPost, returned as is by its only getter.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.NewsPostModel;

import java.util.ArrayList;

public class NewsPostModelResponse {

    private ArrayList<NewsPostModel> newsPost;

    public ArrayList<NewsPostModel> getNewsPostModelResponse() {
        return newsPost;
    }


}
