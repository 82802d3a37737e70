/*
 * Wraps one list of UserModel items in userModels, with a getter and a setter that read and
 * replace that reference directly.
 */
package com.belnotra.app.services.response;

import com.belnotra.app.model.UserModel;

import java.util.ArrayList;

public class UserRegisterResponse {

    private ArrayList<UserModel> userModels;

    public ArrayList<UserModel> getUserRegisterResponse() {
        return userModels;
    }

    public void setUserRegisterResponse(ArrayList<UserModel> userModels) {
        this.userModels = userModels;
    }
}
