/*
 * Wraps one list of PlantModel items in favPostLists, with a getter and a setter that read and
 * replace that reference directly.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.PlantModel;

import java.util.ArrayList;

public class FavPlantCompactModelResponse {

    private ArrayList<PlantModel> favPostLists;

    public ArrayList<PlantModel> getFavPlantCompactModelResponse() {
        return favPostLists;
    }

    public void setFavPlantCompactModelResponse(ArrayList<PlantModel> favPostLists) {
        this.favPostLists = favPostLists;
    }
}
