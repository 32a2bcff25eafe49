/* Stand-in for ActiveAndroid's From (see com.activeandroid.ActiveAndroid): runs a Select or Delete. */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.ModelAccess;

import java.util.ArrayList;
import java.util.List;

public final class From {

	private final Class<? extends Model> mTable;
	private final boolean mDelete;

	From(Class<? extends Model> table, boolean delete) {
		mTable = table;
		mDelete = delete;
	}

	/** The selected rows; a Delete removes every row of the table and returns null. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		if (mDelete) {
			ModelAccess.database(mTable).delete(mTable.getSimpleName(), null, null);
			return null;
		}
		List<T> rows = new ArrayList<T>();
		Cursor cursor = ModelAccess.database(mTable).query(mTable.getSimpleName(), null, null, null, null, null, "Id");
		try {
			while (cursor.moveToNext()) {
				rows.add((T) ModelAccess.load(mTable, cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	public <T extends Model> T executeSingle() {
		List<T> rows = execute();
		return rows.isEmpty() ? null : rows.get(0);
	}
}
