// Stand-in for ActiveAndroid's From (com.activeandroid.query.From): builds
// <head> FROM <table> [WHERE c1 AND c2 ...] [ORDER BY] [LIMIT] [OFFSET] and runs it.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public class From {
    /**
     * Unlike ActiveAndroid's From, which sets ORDER BY, LIMIT and OFFSET through chained orderBy,
     * limit and offset methods, this stub takes them as public fields set directly.
     */
    public String orderBy;
    public String limit;
    public String offset;

    private final Class<? extends Model> mTable;
    /** null for a DELETE head. */
    private final Select mSelect;
    private final List<String> mWhere = new ArrayList<>();
    private final List<String> mArgs = new ArrayList<>();

    public From(Class<? extends Model> table, Select head) {
        mTable = table;
        mSelect = head;
    }

    public From(Class<? extends Model> table, Delete head) {
        mTable = table;
        mSelect = null;
    }

    /** Appends the clause with AND; its arguments follow the earlier ones. */
    public From where(String clause, Object... args) {
        mWhere.add("(" + clause + ")");
        for (Object arg : args) mArgs.add(toArg(arg));
        return this;
    }

    /** The rows for a SELECT head; a DELETE head runs the statement and returns null. */
    public <T extends Model> List<T> execute() {
        TableInfo table = TableInfo.of(mTable);
        SQLiteDatabase db = ActiveAndroid.database(table);
        if (mSelect == null) {
            // Unlike ActiveAndroid, whose DELETE also notifies the content resolver of a change to
            // the table's URI, this stub only runs the statement and notifies nothing.
            db.execSQL("DELETE" + from(table), mArgs.toArray());
            return null;
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.rawQuery(mSelect.toSql() + from(table) + tail(limit), mArgs.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) rows.add(table.<T>fromCursor(cursor));
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The first row, or null. */
    public <T extends Model> T executeSingle() {
        TableInfo table = TableInfo.of(mTable);
        SQLiteDatabase db = ActiveAndroid.database(table);
        Cursor cursor = db.rawQuery((mSelect != null ? mSelect : new Select()).toSql() + from(table) + tail("1"), mArgs.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? table.<T>fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public int count() {
        TableInfo table = TableInfo.of(mTable);
        SQLiteDatabase db = ActiveAndroid.database(table);
        return (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*)" + from(table), mArgs.toArray(new String[0]));
    }

    private String from(TableInfo table) {
        return " FROM \"" + table.name + "\"" + (mWhere.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", mWhere));
    }

    private String tail(String rowLimit) {
        String sql = orderBy != null ? " ORDER BY " + orderBy : "";
        if (rowLimit != null) sql += " LIMIT " + rowLimit;
        else if (offset != null) sql += " LIMIT -1";
        if (offset != null) sql += " OFFSET " + offset;
        return sql;
    }

    /** Arguments bind as text; booleans as 1/0. */
    static String toArg(Object arg) {
        if (arg instanceof Boolean) return (Boolean) arg ? "1" : "0";
        return arg == null ? null : arg.toString();
    }
}
