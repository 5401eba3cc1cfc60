package hk.ralteto.schoolinkdev.content;

import database.DatabaseHelper;

import O4.e_2;

import com.activeandroid.content.ContentProvider;

public class DatabaseContentProvider extends ContentProvider
{
    @Override
    public final e_2 b()
    {
        // Returns the configuration from DatabaseHelper for this provider's own context.
        return DatabaseHelper.createConfiguration(getContext());
    }
}
