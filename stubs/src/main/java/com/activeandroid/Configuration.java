// Stand-in for ActiveAndroid's Configuration (com.activeandroid.Configuration): the database name and the model
// classes, read from the application's manifest meta-data AA_DB_NAME and AA_MODELS (comma-separated class names).
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
    public static final String DEFAULT_DATABASE_NAME = "SchooLink.db";

    public final Context context;
    public final String databaseName;
    public final List<Class<? extends Model>> modelClasses;

    private Configuration(Context context, String databaseName, List<Class<? extends Model>> modelClasses) {
        this.context = context;
        this.databaseName = databaseName;
        this.modelClasses = modelClasses;
    }

    public static Configuration create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bundle meta = null;
        try {
            meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: the defaults apply
        }
        String name = meta != null ? meta.getString("AA_DB_NAME") : null;
        String models = meta != null ? meta.getString("AA_MODELS") : null;

        List<Class<? extends Model>> classes = new ArrayList<>();
        // With no AA_MODELS entry this stub registers no model classes, so only tables met later
        // through TableInfo.of exist; ActiveAndroid instead scans the application's classes for
        // Model subclasses.
        if (models != null) {
            for (String className : models.split(",")) {
                if (className.trim().isEmpty()) continue;
                try {
                    classes.add(Class.forName(className.trim(), false, app.getClassLoader()).asSubclass(Model.class));
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException("AA_MODELS names an unknown class: " + className.trim(), e);
                }
            }
        }
        return new Configuration(app, name != null && !name.isEmpty() ? name : DEFAULT_DATABASE_NAME, classes);
    }
}
