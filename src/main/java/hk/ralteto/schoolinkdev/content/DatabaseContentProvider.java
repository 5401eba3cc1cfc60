package hk.ralteto.schoolinkdev.content;

import database.DatabaseConfig;

import com.activeandroid.content.ContentProvider;

public class DatabaseContentProvider extends ContentProvider
{
    @Override
    public final DatabaseConfig getConfiguration()
    {
        // Returns the database configuration for this provider's own context.
        return DatabaseConfig.create(getContext());
    }
}
