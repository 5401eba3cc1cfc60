// Stand-in for ActiveAndroid's ContentProvider (com.activeandroid.content.ContentProvider): opens the database
// when created, and serves the model tables as content://<authority>/<tableName> and .../<tableName>/<id>.
package com.activeandroid.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.activeandroid.Configuration;
import com.activeandroid.ActiveAndroid;
import com.activeandroid.TableInfo;

public class ContentProvider extends android.content.ContentProvider {

    @Override
    public boolean onCreate() {
        ActiveAndroid.initialize(getConfiguration());
        return true;
    }

    protected Configuration getConfiguration() {
        return Configuration.create(getContext());
    }

    @Override
    public String getType(Uri uri) {
        TableInfo table = table(uri);
        String kind = uri.getPathSegments().size() > 1 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/";
        return kind + "vnd." + getContext().getPackageName() + "." + table.name;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TableInfo table = table(uri);
        Cursor cursor = ActiveAndroid.database(table).query(table.name, projection,
                selection(uri, selection), selectionArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        TableInfo table = table(uri);
        long id = ActiveAndroid.database(table).insertOrThrow(table.name, null, values);
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        TableInfo table = table(uri);
        int count = ActiveAndroid.database(table).update(table.name, values,
                selection(uri, selection), selectionArgs(uri, selectionArgs));
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        TableInfo table = table(uri);
        int count = ActiveAndroid.database(table).delete(table.name,
                selection(uri, selection), selectionArgs(uri, selectionArgs));
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** The model table named by the first path segment. */
    private static TableInfo table(Uri uri) {
        // Unlike ActiveAndroid's provider, which matches URIs registered under its authority, this
        // stub ignores the authority and looks the table up by the name in the first path segment,
        // so any authority reaches the same tables.
        List<String> segments = uri.getPathSegments();
        TableInfo table = segments.isEmpty() ? null : TableInfo.forName(segments.get(0));
        if (table == null) throw new IllegalArgumentException("Unknown URI " + uri);
        return table;
    }

    /** A row URI limits the selection to that id, bound as the first argument. */
    private static String selection(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) return selection;
        return TextUtils.isEmpty(selection) ? "id = ?" : "id = ? AND (" + selection + ")";
    }

    private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) return selectionArgs;
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(ContentUris.parseId(uri)));
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }
}
