/*
 * Wraps one list of AppVerModel items in the field lastVerNum, returned as is by its getter.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.AppVerModel;

import java.util.ArrayList;

public class AppVerModelResponse {


    private ArrayList<AppVerModel> lastVerNum;

    public ArrayList<AppVerModel> getAppVerModelResponse() {
        return lastVerNum;
    }


}
