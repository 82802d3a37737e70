/*
 * Serializable Gson model bundling two lists, one of PlantsHomeListModel and one of
 * NewsHomeListModel, read and replaced through getters and setters.
 */
package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class FullHomeListModel implements Serializable{
    @Expose
    private List<PlantsHomeListModel> plantList;
    @Expose
    private List<NewsHomeListModel> newsList;

    /**
     * Stores the given lists by reference, so later changes to them show through getNewsList and
     * getPlantList; either may be null.
     */
    public FullHomeListModel(List<PlantsHomeListModel> plantList, List<NewsHomeListModel> newsList) {
        this.plantList = plantList;
        this.newsList = newsList;
    }

    public List<NewsHomeListModel> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsHomeListModel> newsList) {
        this.newsList = newsList;
    }

    public List<PlantsHomeListModel> getPlantList() {
        return plantList;
    }

    public void setPlantList(List<PlantsHomeListModel> plantList) {
        this.plantList = plantList;
    }
}
