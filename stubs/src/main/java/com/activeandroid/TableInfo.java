// Part of the ActiveAndroid stand-in (com.activeandroid.TableInfo): the table name and the @Column fields of
// a Model class, read by reflection, with the conversions between those fields and SQLite rows.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> sByClass = new HashMap<>();
    private static final Map<String, TableInfo> sByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public final Class<? extends Model> type;
    public final String name;
    private final List<Field> mFields = new ArrayList<>();
    private final List<String> mColumns = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.name = table != null ? table.name() : type.getSimpleName();
        // Fields of the class and of its superclasses up to Model.
        for (Class<?> c = type; c != Model.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) continue;
                sqlType(field.getType());
                field.setAccessible(true);
                mFields.add(field);
                mColumns.add(column.name().isEmpty() ? field.getName() : column.name());
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = sByClass.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sByClass.put(type, info);
            sByName.put(info.name, info);
        }
        return info;
    }

    /** The table of a Model class already met by of(), or null. */
    public static synchronized TableInfo forName(String tableName) {
        return sByName.get(tableName);
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < mFields.size(); i++) {
            Column column = mFields.get(i).getAnnotation(Column.class);
            sql.append(", \"").append(mColumns.get(i)).append("\" ").append(sqlType(mFields.get(i).getType()));
            if (column.unique()) sql.append(" UNIQUE");
            if (column.notNull()) sql.append(" NOT NULL");
        }
        return sql.append(")").toString();
    }

    public ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < mFields.size(); i++) {
                String column = mColumns.get(i);
                Object value = mFields.get(i).get(model);
                if (value == null) values.putNull(column);
                else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else if (value instanceof Integer) values.put(column, (Integer) value);
                else if (value instanceof Long) values.put(column, (Long) value);
                else if (value instanceof Short) values.put(column, (Short) value);
                else if (value instanceof Byte) values.put(column, (Byte) value);
                else if (value instanceof Float) values.put(column, (Float) value);
                else if (value instanceof Double) values.put(column, (Double) value);
                else if (value instanceof byte[]) values.put(column, (byte[]) value);
                else values.put(column, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A new object of this table's class filled from the cursor's current row; absent columns keep their defaults. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T fromCursor(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            int idIndex = cursor.getColumnIndex("id");
            if (idIndex >= 0 && !cursor.isNull(idIndex)) model.mId = cursor.getLong(idIndex);
            for (int i = 0; i < mFields.size(); i++) {
                int index = cursor.getColumnIndex(mColumns.get(i));
                if (index < 0) continue;
                Field field = mFields.get(i);
                Class<?> t = field.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) field.set(model, null);
                } else if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(index));
                else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(index));
                else if (t == short.class || t == Short.class) field.set(model, cursor.getShort(index));
                else if (t == byte.class || t == Byte.class) field.set(model, (byte) cursor.getInt(index));
                else if (t == boolean.class || t == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                else if (t == float.class || t == Float.class) field.set(model, cursor.getFloat(index));
                else if (t == double.class || t == Double.class) field.set(model, cursor.getDouble(index));
                else if (t == byte[].class) field.set(model, cursor.getBlob(index));
                else field.set(model, cursor.getString(index));
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class) return "TEXT";
        if (t == byte[].class) return "BLOB";
        // Only numbers, booleans, String and byte[] fields are accepted here, so a @Column field
        // holding a Model reference, an enum or a Date makes the constructor throw; ActiveAndroid
        // stores a Model reference as its row id and converts other types through its type
        // serializers.
        throw new IllegalArgumentException("Unsupported column type " + t.getName());
    }
}
