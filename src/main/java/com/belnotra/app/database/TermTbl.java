/*
 * Sugar ORM record linking a post id to a term id, with the term's name and taxonomy.
 */
package com.belnotra.app.database;

import com.orm.SugarRecord;

public class TermTbl extends SugarRecord {

    public int postid;
    public int termid;
    public String name;
    public String taxonomy;

    /**
     * The title argument is stored in the field name.
     */
    public TermTbl(int postid, int termid, String title, String taxonomy) {
        this.postid = postid;
        this.termid = termid;
        this.name = title;
        this.taxonomy = taxonomy;
    }

    public TermTbl() {
    }

    @Override
    public String toString() {
        // Puts a <br> tag before each field so the text breaks onto separate lines when shown as
        // HTML; postid and termid are quoted like strings.
        return "<br>" +
                "TermTbl{" +
                "<br>title='" + name + '\'' +
                "<br>, postid='" + postid + '\'' +
                "<br>, termid='" + termid + '\'' +
                "<br>, taxonomy='" + taxonomy + '\'' +
                "<br>}"
                + "<br>";
    }
}
