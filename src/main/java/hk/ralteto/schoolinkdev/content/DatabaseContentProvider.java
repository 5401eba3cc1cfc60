package hk.ralteto.schoolinkdev.content;

import com.activeandroid.Configuration;

import com.activeandroid.content.ContentProvider;

public class DatabaseContentProvider extends ContentProvider
{
    @Override
    public final Configuration getConfiguration()
    {
        // Returns the database configuration for this provider's own context.
        return Configuration.create(getContext());
    }
}
