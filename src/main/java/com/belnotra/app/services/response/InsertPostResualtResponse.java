/*
 * Wraps one list of AdvResultPostModel items in advResultPostModels, returned unchanged by its
 * only getter.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.AdvResultPostModel;

import java.util.ArrayList;

public class InsertPostResualtResponse {

    private ArrayList<AdvResultPostModel> advResultPostModels;

    public ArrayList<AdvResultPostModel> getInsertPostResualtRespons() {
        return advResultPostModels;
    }


}
