// Stand-in for ActiveAndroid's ActiveAndroid class (com.activeandroid.ActiveAndroid): opens the SQLite database,
// creates the model tables, and runs transactions (nested ones commit only when every level is marked
// successful, as SQLiteDatabase's own transactions do).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ActiveAndroid {
    private static volatile SQLiteDatabase sDatabase;
    /** Tables created in the open database. */
    private static final Set<String> sCreated = ConcurrentHashMap.newKeySet();

    private ActiveAndroid() {
    }

    /**
     * Opens (creates) the configured database and creates the tables of its model classes. Does nothing
     * when that database is already open.
     */
    public static synchronized void initialize(Configuration config) {
        String path = config.context.getDatabasePath(config.databaseName).getPath();
        if (sDatabase != null && sDatabase.isOpen() && path.equals(sDatabase.getPath())) return;
        dispose();
        sDatabase = config.context.openOrCreateDatabase(config.databaseName, Context.MODE_PRIVATE, null);
        for (Class<? extends Model> type : config.modelClasses) {
            database(TableInfo.of(type));
        }
    }

    public static synchronized void dispose() {
        if (sDatabase != null) sDatabase.close();
        sDatabase = null;
        sCreated.clear();
    }

    /** The open database, with the given table created on its first use. */
    public static SQLiteDatabase database(TableInfo table) {
        SQLiteDatabase db = database();
        if (!sCreated.contains(table.name)) {
            db.execSQL(table.createSql());
            sCreated.add(table.name);
        }
        return db;
    }

    public static void beginTransaction() {
        database().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database().setTransactionSuccessful();
    }

    public static void endTransaction() {
        database().endTransaction();
    }

    private static SQLiteDatabase database() {
        SQLiteDatabase db = sDatabase;
        if (db == null) throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        return db;
    }
}
