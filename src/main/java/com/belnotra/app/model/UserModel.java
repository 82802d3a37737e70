/*
 * Serves both directions. Forms fill a new instance through the setters before a request, and
 * screens read the instance decoded from the reply through the getters.
 */
package com.belnotra.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * User sent to login, registration and profile update, and read back from their replies, whose
 * error field carries the outcome. Field names double as the JSON keys.
 */
public class UserModel implements Serializable {
    /**
     * Being an int, user_id is 0 when the reply leaves it out, not null.
     */
    @Expose
    public int user_id;
    @Expose
    public String user_login;
    @Expose
    public String user_pass;
    @Expose
    public String user_email;
    @Expose
    public String first_name;
    @Expose
    public String last_name;
    @Expose
    public String error;

    /**
     * The no-argument constructor lets an empty instance be created and then filled one field at a
     * time.
     */
    public UserModel() {
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * user_login can only be set; nothing in this class reads it back.
     */
    public void setUser_login(String user_login) {
        this.user_login = user_login;
    }

    public String getUser_pass() {
        return user_pass;
    }

    public void setUser_pass(String user_pass) {
        this.user_pass = user_pass;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getError() {
        return error;
    }

    /**
     * Lets a caller put its own value into error before sending, not only read the value from a
     * reply.
     */
    public void setError(String error) {
        this.error = error;
    }
}
