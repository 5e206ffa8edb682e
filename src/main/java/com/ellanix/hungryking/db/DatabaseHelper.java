/*
 * Keeps a per-user history of search keywords in a SQLite table called historyKeys, which has an
 * auto-incremented _id and a name column. Each write method opens the writable database, runs one
 * insert, update or delete on the table name it is passed, and closes it again. The select method
 * reads every row of that table into KeyWordBean objects. The db field only holds the handle from
 * the most recent call.
 */
package com.ellanix.hungryking.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ellanix.hungryking.Model.KeyWordBean;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "hungryKing.db";
	private static final int version = 2;
	SQLiteDatabase db;

	/**
	 * The file name is uId placed in front of hungryKing.db, so each user id gets its own database
	 * file; for example "42" opens "42hungryKing.db", and a null uId gives "nullhungryKing.db".
	 */
	public DatabaseHelper(Context context, String uId) {
		super(context, uId + DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the file is first created, and the drop leaves exactly one fresh
		// historyKeys table.
		db.execSQL("DROP TABLE IF EXISTS historyKeys");
		db.execSQL("CREATE TABLE historyKeys (_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR)");
	}

	/**
	 * Opening a file at an older version calls this method, and it changes nothing, so those files
	 * keep their schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void update(String table, String name, String _id) {
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);

		// The id is bound as the single ? argument rather than joined into the SQL text.
		String whereClause = "_id=?";
		String[] whereArgs = { _id };

		db.update(table, values, whereClause, whereArgs);
		db.close();
	}

	/**
	 * 添加搜索历史记录到数据库
	 */
	public void insertHistoryKeyWords(String table, String name) {
		Log.e("====" + name, "insertHistoryKeyWords ");

		db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		db.insert(table, null, cv);
		db.close();
	}

	/**
	 * 从数据库中查询出搜索历史记录
	 */
	public List<KeyWordBean> selectHistoryKeyWords(String table) {
		db = getWritableDatabase();
		List<KeyWordBean> mList = new ArrayList<KeyWordBean>();
		// All columns, no filter and no ordering, so every row is returned; an empty table gives
		// an empty list.
		Cursor c = db.query(table, null, null, null, null, null, null);
		while (c.moveToNext()) {
			String _id = c.getString(c.getColumnIndex("_id"));
			String name = c.getString(c.getColumnIndex("name"));

			KeyWordBean keyWordBean = new KeyWordBean();
			keyWordBean.setId(_id);
			keyWordBean.setName(name);

			mList.add(keyWordBean);
		}
		c.close();

		return mList;
	}

	public void deleteHistoryKeyWords(String table, String _id) {
		db = getWritableDatabase();
		db.delete(table, "_id =?", new String[] { _id });
		db.close();
	}

	public void deleteAllHistoryKeyWords(String table) {
		db = getWritableDatabase();
		// A null where clause removes every row, while the table itself stays.
		db.delete(table, null, null);
		db.close();
	}

}
