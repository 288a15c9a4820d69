/*
 * Maps annotated classes to SQLite rows through reflection. The constructor resolves the table
 * name and the column fields, then takes a Helper shared per database name from a static map.
 * insert writes each column field through put, and query fills new instances through read; both
 * walk the same column-to-field map. The collected condition belongs to one builder instance and
 * is not reset by query or delete, so a reused builder must call clear() before building a new
 * condition.
 */
package huawei.wisecamera.foundation.provider.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import huawei.wisecamera.foundation.provider.anno.Column;
import huawei.wisecamera.foundation.provider.anno.DataBase;
import huawei.wisecamera.foundation.provider.anno.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small ORM over the provider annotations: a class marked @Table (whose db class is marked
 * @DataBase) is a table, its @Column fields are its columns. The database version is the highest
 * "since" of the database, its tables and their columns; an upgrade creates the tables and adds the
 * columns declared since the old version. Conditions (whereDown) collect until clear() and apply
 * to query and delete; values always go to SQLite as bound parameters.
 */
public class SQLiteBuilder<T> {

    private static final Map<String, Helper> HELPERS = new HashMap<>();

    private final Class<T> clazz;
    private final String tableName;
    private final Map<String, Field> columns;
    private final Helper helper;

    /**
     * where and whereArgs grow together: each '?' appended to where has exactly one entry at the
     * same position in whereArgs.
     */
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<>();

    public SQLiteBuilder(Context context, Class<T> clazz) {
        this.clazz = clazz;
        this.tableName = tableName(clazz);
        this.columns = columns(clazz);
        // tableName() above has already rejected a class without @Table, so the annotation is
        // present here.
        Class<?> db = clazz.getAnnotation(Table.class).db();
        DataBase dataBase = db.getAnnotation(DataBase.class);
        if (dataBase == null) {
            throw new IllegalArgumentException(db.getName() + " is not a @DataBase");
        }
        synchronized (HELPERS) {
            Helper h = HELPERS.get(dataBase.name());
            // Application contexts are compared by identity. Builders created from different
            // activities of one app therefore map to the same application context and share the
            // helper.
            if (h == null || h.context != context.getApplicationContext()) {
                h = new Helper(context.getApplicationContext(), dataBase, clazz);
                HELPERS.put(dataBase.name(), h);
            }
            helper = h;
        }
    }

    /**
     * Drops the collected conditions.
     */
    public void clear() {
        where.setLength(0);
        whereArgs.clear();
    }

    /**
     * Adds the condition "column &lt;= value" (numeric for number columns).
     */
    public void whereDown(String column, String value) {
        // The column name is spliced into SQL text, so it is limited to declared column names; the
        // value only travels as a bound argument.
        if (!columns.containsKey(column)) {
            throw new IllegalArgumentException("no column " + column + " in " + tableName);
        }
        // Example: whereDown("a", "5") then whereDown("b", "x") gives "a" <= ? AND "b" <= ? with
        // the arguments [5, x].
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(column).append("\" <= ?");
        whereArgs.add(value);
    }

    /**
     * Inserts the object as a row; an auto-increment key that is 0 is left to SQLite. Returns the
     * number of rows inserted (1, or 0 on failure).
     */
    public int insert(T item) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                Field field = entry.getValue();
                Column column = field.getAnnotation(Column.class);
                Object value = field.get(item);
                // Example: an auto-increment id of 0 is omitted so that SQLite assigns the next
                // rowid; an id of 7 is written as given.
                if (column.autoIncrement() && value instanceof Number && ((Number) value).longValue() == 0) {
                    continue;
                }
                put(values, entry.getKey(), value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // SQLiteDatabase.insert returns -1 instead of throwing on a failure such as a constraint
        // violation, and that maps to 0 here.
        long row = helper.getWritableDatabase().insert(tableName, null, values);
        return row == -1 ? 0 : 1;
    }

    /**
     * The rows matching the conditions, in insertion order.
     */
    public List<T> query() {
        List<T> list = new ArrayList<>();
        // Ordering by rowid returns rows in insertion order. Passing null columns fetches every
        // column, and each is matched to a field by name.
        Cursor cursor = helper.getReadableDatabase().query(tableName, null, selection(), selectionArgs(),
                null, null, "rowid");
        try {
            // A no-argument constructor is required, and setAccessible lets it be private. It is
            // looked up even when no row matches, so a missing constructor raises
            // IllegalStateException on every query.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Map.Entry<String, Field> entry : columns.entrySet()) {
                    int index = cursor.getColumnIndex(entry.getKey());
                    // A field whose column is absent from the table keeps the value its
                    // constructor gave it.
                    if (index >= 0) {
                        read(cursor, index, entry.getValue(), item);
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes the rows matching the conditions (all rows without any) and returns their number.
     */
    public int delete() {
        // With no conditions the selection is null, and every row of the table is deleted.
        return helper.getWritableDatabase().delete(tableName, selection(), selectionArgs());
    }

    private String selection() {
        // Returns null when no condition has been collected; query and delete then run with no
        // WHERE clause.
        return where.length() == 0 ? null : where.toString();
    }

    private String[] selectionArgs() {
        return whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]);
    }

    /**
     * Booleans are stored as 1 or 0, which read() turns back into true for any non-zero integer.
     * Types not listed, such as Byte, Character or an enum, are stored as their toString() text.
     */
    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }

    /**
     * Converts each cell by the field's declared Java type, not by the column's SQL type. Fields
     * of any other type are left untouched.
     */
    private static void read(Cursor cursor, int index, Field field, Object item) throws IllegalAccessException {
        Class<?> type = field.getType();
        // A NULL cell sets a boxed field to null but leaves a primitive field at its current
        // value, because a primitive cannot hold null.
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(item, null);
            }
        } else if (type == String.class) {
            field.set(item, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(item, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(item, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(item, cursor.getShort(index));
        } else if (type == float.class || type == Float.class) {
            field.set(item, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(item, cursor.getDouble(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(item, cursor.getInt(index) != 0);
        } else if (type == byte[].class) {
            field.set(item, cursor.getBlob(index));
        }
    }

    static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(clazz.getName() + " is not a @Table");
        }
        // Example: @Table with an empty name on a class Photo gives the table name Photo.
        return TextUtils.isEmpty(table.name()) ? clazz.getSimpleName() : table.name();
    }

    /**
     * The @Column fields of the class and its superclasses, by column name.
     */
    static Map<String, Field> columns(Class<?> clazz) {
        Map<String, Field> map = new LinkedHashMap<>();
        // Walks up the hierarchy until Object. Static fields are skipped even when annotated.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    // Subclass fields are visited first. If a superclass declares the same column
                    // name, its field replaces the value but the entry keeps its first position.
                    map.put(column.name(), field);
                }
            }
        }
        return map;
    }

    /**
     * LONG shares INTEGER because SQLite integers hold up to 64 bits. NULL yields no type name, so
     * that column is declared without one.
     */
    private static String sqlType(Column.FieldType type) {
        switch (type) {
            case INTEGER:
            case LONG:
                return "INTEGER";
            case REAL:
                return "REAL";
            case BLOB:
                return "BLOB";
            case NULL:
                return "";
            default:
                return "TEXT";
        }
    }

    /**
     * inCreate chooses between a CREATE TABLE definition and an ALTER TABLE ADD COLUMN one.
     * PRIMARY KEY and UNIQUE go only into CREATE, because SQLite's ADD COLUMN rejects them.
     */
    private static String columnDef(Column column, boolean inCreate) {
        // Example: a primary auto-increment INTEGER column id in a create gives "id" INTEGER
        // PRIMARY KEY AUTOINCREMENT. A notNull TEXT column added later gives "name" TEXT NOT NULL
        // DEFAULT ''.
        StringBuilder sb = new StringBuilder();
        sb.append('"').append(column.name()).append("\" ").append(sqlType(column.type()));
        if (inCreate && column.primary()) {
            sb.append(" PRIMARY KEY");
            if (column.autoIncrement()) {
                sb.append(" AUTOINCREMENT");
            }
        }
        if (inCreate && column.unique()) {
            sb.append(" UNIQUE");
        }
        if (column.notNull()) {
            sb.append(" NOT NULL");
            if (!inCreate) {
                // A column added to existing rows needs a value for them.
                sb.append(column.type() == Column.FieldType.TEXT ? " DEFAULT ''" : " DEFAULT 0");
            }
        }
        return sb.toString();
    }

    /**
     * Opens one database file and keeps its tables at the declared version.
     */
    private static class Helper extends SQLiteOpenHelper {

        private final Context context;
        private final List<Class<?>> tables = new ArrayList<>();

        Helper(Context context, DataBase dataBase, Class<?> table) {
            // The version handed to SQLiteOpenHelper decides whether onCreate or onUpgrade runs
            // when the file is first opened.
            super(context, dataBase.name(), null, version(dataBase, table));
            this.context = context;
            for (Class<?> t : dataBase.tables()) {
                tables.add(t);
            }
            // The table the helper is built for is tracked even if the @DataBase does not list it,
            // so onCreate and onUpgrade handle it as well.
            if (!tables.contains(table)) {
                tables.add(table);
            }
        }

        /**
         * Example: database since 1, a table since 2 and one of its columns since 3 give version
         * 3.
         */
        private static int version(DataBase dataBase, Class<?> table) {
            int version = dataBase.since();
            List<Class<?>> all = new ArrayList<>();
            for (Class<?> t : dataBase.tables()) {
                all.add(t);
            }
            all.add(table);
            for (Class<?> t : all) {
                Table anno = t.getAnnotation(Table.class);
                version = Math.max(version, anno.since());
                for (Field field : columns(t).values()) {
                    version = Math.max(version, field.getAnnotation(Column.class).since());
                }
            }
            return version;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<?> t : tables) {
                createTable(db, t);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (Class<?> t : tables) {
                Table anno = t.getAnnotation(Table.class);
                // A table newer than the stored version did not exist in the old file. It is
                // therefore created whole, with all its columns, instead of altered.
                if (anno.since() > oldVersion) {
                    createTable(db, t);
                    continue;
                }
                for (Field field : columns(t).values()) {
                    Column column = field.getAnnotation(Column.class);
                    // Example: upgrading from 2 to 3 adds only the columns with since 3; a column
                    // with since 2 already exists and is skipped.
                    if (column.since() > oldVersion) {
                        db.execSQL("ALTER TABLE \"" + tableName(t) + "\" ADD COLUMN " + columnDef(column, false));
                    }
                }
            }
        }

        private void createTable(SQLiteDatabase db, Class<?> t) {
            // IF NOT EXISTS stops a repeated creation from failing when the table is already
            // there.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(t)).append("\" (");
            boolean first = true;
            for (Field field : columns(t).values()) {
                if (!first) {
                    sql.append(", ");
                }
                sql.append(columnDef(field.getAnnotation(Column.class), true));
                first = false;
            }
            sql.append(')');
            db.execSQL(sql.toString());
        }
    }
}
