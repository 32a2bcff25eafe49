/* Stand-in for ActiveAndroid's Model (see ActiveAndroid): a row of its class's table. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public abstract class Model {

	private Long mId;

	public final Long save() {
		SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : ActiveAndroid.columns(getClass())) {
				Object value = f.get(this);
				// Each field's value is stored as its toString() text, unlike ActiveAndroid, which
				// stores each value by its field type; load() converts the text back by field
				// type.
				values.put(f.getName(), value == null ? null : value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (mId == null) {
			mId = db.insert(getClass().getSimpleName(), null, values);
		} else {
			db.update(getClass().getSimpleName(), values, "Id = ?", new String[] { mId.toString() });
		}
		return mId;
	}

	/** Fills this model from the cursor's current row. */
	final void load(Cursor cursor) throws IllegalAccessException {
		mId = cursor.getLong(cursor.getColumnIndex("Id"));
		for (Field f : ActiveAndroid.columns(getClass())) {
			int index = cursor.getColumnIndex(f.getName());
			if (cursor.isNull(index)) {
				continue;
			}
			Class<?> t = f.getType();
			if (t == int.class || t == Integer.class) {
				f.set(this, cursor.getInt(index));
			} else if (t == long.class || t == Long.class) {
				f.set(this, cursor.getLong(index));
			} else if (t == double.class || t == Double.class) {
				f.set(this, cursor.getDouble(index));
			} else if (t == boolean.class || t == Boolean.class) {
				f.set(this, Boolean.parseBoolean(cursor.getString(index)));
			} else {
				f.set(this, cursor.getString(index));
			}
		}
	}
}
