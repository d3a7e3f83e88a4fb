// Stand-in for the ActiveAndroid ORM library (not served by any registry): the base class of the
// stored models; a row's "Id" is null until the first save().
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row on the first save, afterwards updates it by Id. */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.getColumns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = ActiveAndroid.getTableName(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase(getClass()).insert(table, null, values);
        } else {
            ActiveAndroid.getDatabase(getClass()).update(table, values, "Id = ?", new String[] { mId.toString() });
        }
    }

    public final void delete() {
        ActiveAndroid.getDatabase(getClass()).delete(ActiveAndroid.getTableName(getClass()), "Id = ?",
                new String[] { mId.toString() });
    }

    /** The row of that Id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    /** Fills this model from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("Id"));
        try {
            for (Field field : ActiveAndroid.getColumns(getClass())) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (field.getType() == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (field.getType() == long.class) {
                    field.setLong(this, cursor.getLong(index));
                } else {
                    field.setInt(this, cursor.getInt(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
