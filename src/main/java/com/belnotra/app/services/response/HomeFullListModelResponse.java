/*
 * Wraps one List of FullHomeListModel items in homeList, returned as is by its only getter.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.FullHomeListModel;

import java.util.List;

public class HomeFullListModelResponse {

    private List<FullHomeListModel> homeList;

    public List<FullHomeListModel> getHomeFullListModelResponse() {
        return homeList;
    }

}
