// Stand-in for ActiveAndroid's Model (com.activeandroid.Model): an entity whose @Column fields are one row of
// its @Table, with the implicit INTEGER PRIMARY KEY row id column "id".
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    /** Row id; null until the object is saved or loaded. */
    Long mId;

    /**
     * Inserts the row when it has no id yet, otherwise updates the row with its id. Returns the row id.
     */
    public Long save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.database(table);
        if (mId == null) {
            mId = db.insertOrThrow(table.name, null, table.toValues(this));
        } else {
            db.update(table.name, table.toValues(this), "id = ?", new String[] { mId.toString() });
        }
        return mId;
    }

    /**
     * Deletes the row with this object's id.
     */
    public void delete() {
        TableInfo table = TableInfo.of(getClass());
        ActiveAndroid.database(table).delete(table.name, "id = ?", new String[] { String.valueOf(mId) });
    }
}
