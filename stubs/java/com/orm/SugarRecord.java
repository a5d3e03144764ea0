package com.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for Sugar ORM's SugarRecord (com.github.satyan:sugar, not served), on Android's
 * SQLite. A subclass is one table (see NamingHelper); each instance is a row whose id is the ID
 * column. Values always go to SQLite as parameters. Only the members the app calls are here.
 */
public class SugarRecord {

    private Long id = null;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    private static SQLiteDatabase db(Class<?> type) {
        return SugarContext.getSugarContext().getSugarDb().getDb(type);
    }

    /** Inserts the row, or replaces it when it already has an id; returns the id. */
    public long save() {
        SQLiteDatabase database = db(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : NamingHelper.getColumnFields(getClass())) {
                putValue(values, NamingHelper.toColumnName(field), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (id != null) {
            values.put("ID", id);
        }
        id = database.insertWithOnConflict(NamingHelper.toTableName(getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }

    public boolean delete() {
        if (id == null) {
            return false;
        }
        int rows = db(getClass()).delete(NamingHelper.toTableName(getClass()), "ID=?", new String[]{String.valueOf(id)});
        return rows == 1;
    }

    public static boolean delete(Object object) {
        return object instanceof SugarRecord && ((SugarRecord) object).delete();
    }

    public static <T> int deleteAll(Class<T> type) {
        return db(type).delete(NamingHelper.toTableName(type), null, null);
    }

    public static <T> int deleteAll(Class<T> type, String whereClause, String... whereArgs) {
        return db(type).delete(NamingHelper.toTableName(type), whereClause, whereArgs);
    }

    public static <T> T findById(Class<T> type, Long id) {
        if (id == null) {
            return null;
        }
        List<T> list = find(type, "ID=?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T findById(Class<T> type, Integer id) {
        return findById(type, id == null ? null : Long.valueOf(id));
    }

    public static <T> List<T> listAll(Class<T> type) {
        return find(type, null);
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        Cursor cursor = db(type).query(NamingHelper.toTableName(type), null, whereClause, whereArgs, null, null, null);
        return getEntitiesFromCursor(cursor, type);
    }

    /** The row with the highest id, or null for an empty table. */
    public static <T> T last(Class<T> type) {
        Cursor cursor = db(type).query(NamingHelper.toTableName(type), null, null, null, null, null, "ID DESC", "1");
        List<T> list = getEntitiesFromCursor(cursor, type);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T first(Class<T> type) {
        Cursor cursor = db(type).query(NamingHelper.toTableName(type), null, null, null, null, null, "ID ASC", "1");
        List<T> list = getEntitiesFromCursor(cursor, type);
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> long count(Class<T> type) {
        Cursor cursor = db(type).rawQuery("SELECT COUNT(*) FROM " + NamingHelper.toTableName(type), null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs the given SQL with its arguments bound as parameters; the result is an ArrayList. */
    public static <T> List<T> findWithQuery(Class<T> type, String query, String... arguments) {
        SugarDb.log(query, Arrays.asList(arguments));
        Cursor cursor = db(type).rawQuery(query, arguments);
        return getEntitiesFromCursor(cursor, type);
    }

    private static <T> List<T> getEntitiesFromCursor(Cursor cursor, Class<T> type) {
        List<T> result = new ArrayList<>();
        try {
            List<Field> fields = NamingHelper.getColumnFields(type);
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                int idIndex = cursor.getColumnIndex("ID");
                if (idIndex >= 0 && entity instanceof SugarRecord) {
                    ((SugarRecord) entity).id = cursor.getLong(idIndex);
                }
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(NamingHelper.toColumnName(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, readValue(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else {
            values.put(column, String.valueOf(value));
        }
    }
}
