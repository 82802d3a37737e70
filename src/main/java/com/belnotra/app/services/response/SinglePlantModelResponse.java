/*
 * Wraps one list of PlantModel items in newsModels, read and replaced directly through its getter
 * and setter.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.PlantModel;

import java.util.ArrayList;

public class SinglePlantModelResponse {

    private ArrayList<PlantModel> newsModels;

    public ArrayList<PlantModel> getSinglePlantModelResponse() {
        return newsModels;
    }

    public void setSinglePlantModelResponse(ArrayList<PlantModel> newsModels) {
        this.newsModels = newsModels;
    }
}
