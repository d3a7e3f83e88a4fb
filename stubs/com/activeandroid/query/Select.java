// Stand-in for the ActiveAndroid ORM library (not served by any registry): a query on one model's
// table; where() values are passed as SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Select {

    private Class<? extends Model> mType;
    private String mWhere;
    private String[] mArgs;
    private String mOrderBy;

    public Select from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    /** clause with a "?" for each of args, e.g. "url = ?". */
    public Select where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public Select orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return query(null);
    }

    /** The first row, or null when none match. */
    public <T extends Model> T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        Cursor cursor = ActiveAndroid.getDatabase(mType).query(ActiveAndroid.getTableName(mType), null, mWhere, mArgs,
                null, null, mOrderBy, limit);
        List<T> rows = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T row = (T) mType.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
