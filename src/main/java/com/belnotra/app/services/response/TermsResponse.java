/*
 * Wraps one list of TermModel items in termModels, returned as is by its getter.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.TermModel;

import java.util.ArrayList;

public class TermsResponse {

    private ArrayList<TermModel> termModels;

    public ArrayList<TermModel> getTermsResponse() {
        return termModels;
    }


}
