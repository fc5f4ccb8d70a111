/*
 * Opens the app's SQLite database at schema version 5 through SQLiteOpenHelper, which calls
 * onCreate only when the database file does not yet exist. onCreate builds the history table.
 * Name, address and park number are text columns, and the other fields are REAL. onUpgrade is
 * empty, so raising the version leaves existing tables and rows unchanged.
 */
package cn.com.gallelia.sxfs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**数据库名*/
	private static final String DATABASE_NAME = "gallelia";
	/**表名，目前规定以DB_TABLE_开头*/
	public static final String DB_TABLE_HISTORY = "history";
    public static final String DB_TABLE_PARK_HISTORY = "history_park";
	public static final String DB_TABLE_LOGIN = "login";
	
	private static final int DATABASE_VERSION = 5;
	
	public DBHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}
	
	public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// carNum and tag are REAL columns, so DBManager reads them as doubles and casts them to
		// int.
		String sql = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_HISTORY + "("
				+ "name VARCHAR, "
				+ "address VARCHAR, "
				+ "parkNo VARCHAR, "
				+ "carNum REAL, "
				+ "tag REAL, "
				+ "distance REAL, "
				+ "latitude REAL, "
				+ "longitude REAL"
				+")";
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
