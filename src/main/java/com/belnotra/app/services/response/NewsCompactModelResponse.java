/*
 * Wraps one list of NewsListModel items in newsList, returned as is by its only getter.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.NewsListModel;

import java.util.ArrayList;

public class NewsCompactModelResponse {

    private ArrayList<NewsListModel> newsList;

    public ArrayList<NewsListModel> getNewsCompactModelResponse() {
        return newsList;
    }


}
