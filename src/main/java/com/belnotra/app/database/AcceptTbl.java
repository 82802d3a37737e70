/*
 * Sugar ORM record storing one accept flag; the empty constructor supports ORM loading.
 */
package com.belnotra.app.database;

import com.orm.SugarRecord;

public class AcceptTbl extends SugarRecord {
    public boolean accept;

    public AcceptTbl(boolean accept) {
        this.accept = accept;
    }

    public AcceptTbl() {
    }
}
