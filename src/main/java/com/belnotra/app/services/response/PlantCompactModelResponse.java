/*
 * Wraps one list of PlantModel items in newsModels, with a getter and a setter that read and
 * replace that reference directly.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.PlantModel;

import java.util.ArrayList;

public class PlantCompactModelResponse {

    private ArrayList<PlantModel> newsModels;

    public ArrayList<PlantModel> getPlantCompactModelResponse() {
        return newsModels;
    }

    public void setPlantCompactModelResponse(ArrayList<PlantModel> newsModels) {
        this.newsModels = newsModels;
    }
}
