/*
 * Stand-in for ActiveAndroid (not served by any registry): a small working ORM over Android's
 * SQLite with only the calls this app makes. Each Model subclass is a table named after the class,
 * with a column for each public field and the row id in "Id".
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

	private static SQLiteOpenHelper sHelper;
	private static final Set<Class<?>> sTables = new HashSet<Class<?>>();

	public static synchronized void initialize(Context context) {
		sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "Application.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		sTables.clear();
	}

	/** The database, with the table of the model class made if it isn't there yet. */
	static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
		if (sHelper == null) {
			throw new IllegalStateException("ActiveAndroid.initialize has not been called");
		}
		SQLiteDatabase db = sHelper.getWritableDatabase();
		if (sTables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(type.getSimpleName())
					.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(type)) {
				sql.append(", ").append(f.getName());
			}
			db.execSQL(sql.append(")").toString());
		}
		return db;
	}

	static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && f.getDeclaringClass() != Model.class) {
				fields.add(f);
			}
		}
		return fields;
	}
}
