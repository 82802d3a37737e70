/*
 * Wraps one list of PlantModel items in newsModels, returned as is by its only getter.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.PlantModel;

import java.util.ArrayList;

public class PlantUpdateModelResponse {

    private ArrayList<PlantModel> newsModels;

    public ArrayList<PlantModel> getPlantUpdateModelResponse() {
        return newsModels;
    }


}
