/*
 * Sugar ORM record holding a user id, email, password, first and last name; the empty constructor
 * leaves the strings null and userid 0.
 */
package com.belnotra.app.database;

import com.orm.SugarRecord;

public class UserTbl extends SugarRecord {
     public int userid;
     public String useremail;
     public String userpass;
     public String firstname;
     public String lastname;



    public UserTbl(int userid, String useremail, String userpass, String firstname, String lastname) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.useremail = useremail;
        this.userid = userid;
        this.userpass = userpass;
    }

    public UserTbl() {
    }
}
