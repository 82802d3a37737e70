/*
 * Sugar ORM record holding a post id, title, description, image URL and favourite flag, with a
 * readable toString.
 */
package com.belnotra.app.database;

import com.orm.SugarRecord;

public class PlantTbl extends SugarRecord {

    public int postid;
    public String title;
    public String description;
    public String imgUrl;
    public Boolean favPost;


    /**
     * The parameter favpost fills the field favPost; the three String arguments are positional, so
     * they must come in title, description, imgUrl order.
     */
    public PlantTbl(int postid, String title, String description, String imgUrl, Boolean favpost) {
        this.description = description;
        this.imgUrl = imgUrl;
        this.postid = postid;
        this.title = title;
        this.favPost = favpost;
    }

    public PlantTbl() {
    }

    @Override
    public String toString() {
        // The labels use lowercase imgurl and favpost rather than the field names.
        return "PlantTbl{" +
                "postid=" + postid +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", imgurl='" + imgUrl + '\'' +
                ", favpost=" + favPost +
                '}';
    }
}
