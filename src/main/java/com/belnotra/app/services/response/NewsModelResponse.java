package com.belnotra.app.services.response;

import com.belnotra.app.model.PlantModel;

import java.util.ArrayList;

public class NewsModelResponse {

    /**
     * Getter and setter share this one list; null until set.
     */
    private ArrayList<PlantModel> newsModels;

    public ArrayList<PlantModel> getNewsModels() {
        return newsModels;
    }

    public void setNewsModels(ArrayList<PlantModel> newsModels) {
        this.newsModels = newsModels;
    }
}
