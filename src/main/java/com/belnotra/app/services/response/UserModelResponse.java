/*
 * Wraps one list of UserModel items in userModels, read and replaced directly through its getter
 * and setter.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.UserModel;

import java.util.ArrayList;

public class UserModelResponse {

    private ArrayList<UserModel> userModels;

    public ArrayList<UserModel> getUserModelsResponse() {
        return userModels;
    }

    public void setUserModelsResponse(ArrayList<UserModel> userModels) {
        this.userModels = userModels;
    }
}
