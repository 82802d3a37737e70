/*
 * Wraps one list of UserModel items in userModels, read and replaced directly through its getter
 * and setter.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.UserModel;

import java.util.ArrayList;

public class UserUpdateResponse {

    private ArrayList<UserModel> userModels;

    public ArrayList<UserModel> getUserUpdateResponse() {
        return userModels;
    }

    public void setUserUpdateResponse(ArrayList<UserModel> userModels) {
        this.userModels = userModels;
    }
}
