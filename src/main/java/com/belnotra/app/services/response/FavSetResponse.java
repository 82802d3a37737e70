/*
 * Wraps one list of FavPostModel items in favResult, read and replaced directly through the getter
 * and setter.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.FavPostModel;

import java.util.ArrayList;

public class FavSetResponse {

    private ArrayList<FavPostModel> favResult;


    public ArrayList<FavPostModel> getFavSetResponse() {
        return favResult;
    }

    public void setFavSetResponse(ArrayList<FavPostModel> favResult) {
        this.favResult = favResult;
    }
}
