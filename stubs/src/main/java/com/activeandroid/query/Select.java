// Stand-in for ActiveAndroid's Select (com.activeandroid.query.Select): the "SELECT * " or "SELECT <columns> "
// head of a From.
package com.activeandroid.query;

import android.text.TextUtils;

public class Select {
    private final String[] mColumns;

    public Select() {
        mColumns = new String[0];
    }

    public Select(String... columns) {
        mColumns = columns;
    }

    String toSql() {
        return mColumns.length == 0 ? "SELECT *" : "SELECT " + TextUtils.join(", ", mColumns);
    }
}
