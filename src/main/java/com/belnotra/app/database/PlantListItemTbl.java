/*
 * Sugar ORM record for one list entry: post id, title, image URL, favourite and read flags and an
 * integer modification value, all set together by the full constructor.
 */
package com.belnotra.app.database;

import com.orm.SugarRecord;

public class PlantListItemTbl extends SugarRecord {
   public int postid;
    public String title;
    public String imgurl;
    /**
     * Both flags are boxed Booleans and stay null after the empty constructor, so check before
     * unboxing.
     */
    public Boolean favpost;
    public Boolean read;
    public int postmodified;

    public PlantListItemTbl(int postid, String title, String imgurl, Boolean favpost, Boolean read, int postmodified) {
        this.imgurl = imgurl;
        this.postid = postid;
        this.title = title;
        this.favpost = favpost;
        this.read = read;
        this.postmodified = postmodified;
    }

    public PlantListItemTbl() {
    }
}
