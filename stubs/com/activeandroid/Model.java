/*
 * Stand-in for ActiveAndroid's Model (ActiveAndroid is not served by a registry): part of the small
 * replacement ORM in stubs/com/activeandroid over Android's SQLite. A row of the table named by the
 * subclass's @Table; fields marked @Column are its columns, "id" is the row id.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

public abstract class Model {

    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row, or updates it when it was saved or loaded before; returns the row id.
     */
    public final Long save() {
        final TableInfo info = Cache.getTableInfo(getClass());
        final SQLiteDatabase database = Cache.openDatabase();
        final ContentValues values = new ContentValues();

        try {
            for (Map.Entry<String, Field> entry : info.columns.entrySet()) {
                put(values, entry.getKey(), entry.getValue().get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        if (mId == null) {
            mId = database.insert(info.name, null, values);
            Cache.addEntity(this);
        } else {
            // Unlike ActiveAndroid, this stub notifies no content observer of the insert or
            // update.
            database.update(info.name, values, TableInfo.ID + " = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        if (mId == null) return;
        final TableInfo info = Cache.getTableInfo(getClass());
        // Unlike ActiveAndroid, this stub notifies no content observer of the deletion.
        Cache.openDatabase().delete(info.name, TableInfo.ID + " = ?", new String[]{mId.toString()});
        Cache.removeEntity(this);
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new com.activeandroid.query.Select().from(type).where(TableInfo.ID + " = ?", id).executeSingle();
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof String) values.put(column, (String) value);
        else if (value instanceof Boolean) values.put(column, ((Boolean) value) ? 1 : 0);
        else if (value instanceof Date) values.put(column, ((Date) value).getTime());
        else if (value instanceof Float || value instanceof Double) values.put(column, ((Number) value).doubleValue());
        else if (value instanceof Number) values.put(column, ((Number) value).longValue());
        else if (value instanceof byte[]) values.put(column, (byte[]) value);
        else if (value instanceof Enum) values.put(column, ((Enum<?>) value).name());
        else values.put(column, value.toString());
    }

    /**
     * Fills this row from the cursor's current position; the row is then the one instance of its id.
     */
    public final void loadFromCursor(Cursor cursor) {
        final TableInfo info = Cache.getTableInfo(getClass());
        final int idIndex = cursor.getColumnIndex(TableInfo.ID);
        if (idIndex >= 0 && !cursor.isNull(idIndex)) mId = cursor.getLong(idIndex);

        try {
            for (Map.Entry<String, Field> entry : info.columns.entrySet()) {
                final int index = cursor.getColumnIndex(entry.getKey());
                if (index < 0) continue;
                final Field field = entry.getValue();
                final Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) field.set(this, null);
                } else if (type == String.class) field.set(this, cursor.getString(index));
                else if (type == long.class || type == Long.class) field.set(this, cursor.getLong(index));
                else if (type == int.class || type == Integer.class) field.set(this, cursor.getInt(index));
                else if (type == short.class || type == Short.class) field.set(this, cursor.getShort(index));
                else if (type == byte.class || type == Byte.class) field.set(this, (byte) cursor.getInt(index));
                else if (type == boolean.class || type == Boolean.class) field.set(this, cursor.getInt(index) != 0);
                else if (type == float.class || type == Float.class) field.set(this, cursor.getFloat(index));
                else if (type == double.class || type == Double.class) field.set(this, cursor.getDouble(index));
                else if (type == Date.class) field.set(this, new Date(cursor.getLong(index)));
                else if (type == byte[].class) field.set(this, cursor.getBlob(index));
                else if (type.isEnum()) field.set(this, enumValue(type, cursor.getString(index)));
                else field.set(this, cursor.getString(index));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId != null) Cache.addEntity(this);
    }

    /**
     * Fills this row again from the database, after a statement changed it there.
     */
    public final void reload() {
        final TableInfo info = Cache.getTableInfo(getClass());
        try (Cursor cursor = Cache.openDatabase().rawQuery("SELECT * FROM " + info.name + " WHERE " + TableInfo.ID + " = ?", new String[]{mId.toString()})) {
            if (cursor.moveToFirst()) loadFromCursor(cursor);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        try {
            return Enum.valueOf((Class<? extends Enum>) type, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Model) || obj.getClass() != getClass()) return false;
        final Model other = (Model) obj;
        return mId != null ? mId.equals(other.mId) : this == obj;
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : System.identityHashCode(this);
    }
}
