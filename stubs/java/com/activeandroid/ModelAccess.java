/* Part of the ActiveAndroid stand-in: lets the query package reach the database and load rows. */
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ModelAccess {

	public static SQLiteDatabase database(Class<? extends Model> type) {
		return ActiveAndroid.getDatabase(type);
	}

	public static Model load(Class<? extends Model> type, Cursor cursor) {
		try {
			Model model = type.newInstance();
			model.load(cursor);
			return model;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
