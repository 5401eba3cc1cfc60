// Stand-in for ActiveAndroid's Update and Set (com.activeandroid.query.Update/Set):
// UPDATE <table> SET <clause> [WHERE <clause>].
package com.activeandroid.query;

import java.util.ArrayList;
import java.util.List;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/**
 * Unlike ActiveAndroid, whose set returns a separate Set object, set here returns this Update
 * itself, so where and execute are called on Update.
 */
public class Update {
    private final Class<? extends Model> mTable;
    private String mSet;
    private String mWhere;
    private final List<String> mSetArgs = new ArrayList<>();
    private final List<String> mWhereArgs = new ArrayList<>();

    public Update(Class<? extends Model> table) {
        mTable = table;
    }

    public Update set(String clause, Object... args) {
        mSet = clause;
        mSetArgs.clear();
        for (Object arg : args) mSetArgs.add(From.toArg(arg));
        return this;
    }

    public Update where(String clause, Object... args) {
        mWhere = clause;
        mWhereArgs.clear();
        for (Object arg : args) mWhereArgs.add(From.toArg(arg));
        return this;
    }

    public void execute() {
        TableInfo table = TableInfo.of(mTable);
        List<String> args = new ArrayList<>(mSetArgs);
        args.addAll(mWhereArgs);
        ActiveAndroid.database(table).execSQL("UPDATE \"" + table.name + "\" SET " + mSet + (mWhere != null ? " WHERE " + mWhere : ""), args.toArray());
    }
}
