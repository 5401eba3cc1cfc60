// Stand-in for ActiveAndroid's From (com.activeandroid.query.From): builds
// <head> FROM <table> [WHERE c1 AND c2 ...] [ORDER BY] [LIMIT] [OFFSET] and runs it.
package query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseTransaction;
import orm.Model;
import orm.TableInfo;

public class QueryBuilder {
    public String orderBy;
    public String limit;
    public String offset;

    private final Class<? extends Model> mTable;
    /** null for a DELETE head. */
    private final Select mSelect;
    private final List<String> mWhere = new ArrayList<>();
    private final List<String> mArgs = new ArrayList<>();

    public QueryBuilder(Class<? extends Model> table, Select head) {
        mTable = table;
        mSelect = head;
    }

    public QueryBuilder(Class<? extends Model> table, Delete head) {
        mTable = table;
        mSelect = null;
    }

    /** Appends the clause with AND; its arguments follow the earlier ones. */
    public QueryBuilder where(String clause, Object... args) {
        mWhere.add("(" + clause + ")");
        for (Object arg : args) mArgs.add(toArg(arg));
        return this;
    }

    public QueryBuilder whereRaw(String clause) {
        return where(clause);
    }

    /** The rows for a SELECT head; a DELETE head runs the statement and returns null. */
    public <T extends Model> List<T> execute() {
        TableInfo table = TableInfo.of(mTable);
        SQLiteDatabase db = DatabaseTransaction.database(table);
        if (mSelect == null) {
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

    public <T extends Model> List<T> list() {
        return execute();
    }

    /** The first row, or null. */
    public <T extends Model> T executeSingle() {
        TableInfo table = TableInfo.of(mTable);
        SQLiteDatabase db = DatabaseTransaction.database(table);
        Cursor cursor = db.rawQuery((mSelect != null ? mSelect : new Select()).toSql() + from(table) + tail("1"), mArgs.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? table.<T>fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public <T extends Model> T first() {
        return executeSingle();
    }

    public int count() {
        TableInfo table = TableInfo.of(mTable);
        SQLiteDatabase db = DatabaseTransaction.database(table);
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
