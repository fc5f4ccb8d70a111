/*
 * Wraps the history table as a store of park records held in AroundParkByTextBean objects. The
 * constructor opens a writable database once, and every method reuses that handle until close is
 * called. Each method first checks that the handle is non-null and open. If it is not, the method
 * returns null or -1, or does nothing. insert calls select(name) first so it can skip names
 * already stored. The no-argument select turns every row into a new bean.
 */
package cn.com.gallelia.sxfs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.gallelia.sxfs.bean.AroundParkByTextBean;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper mDbHelper;
	private SQLiteDatabase mSqLiteDatabase;
	/**
	 * Set to the history table by the constructor; every query in this class uses it.
	 */
	private String mDbTableName;


	public DBManager(Context context) {
		mDbTableName = DBHelper.DB_TABLE_HISTORY;
		mDbHelper = new DBHelper(context);
		// On first use this may create the schema through DBHelper.onCreate.
		mSqLiteDatabase = mDbHelper.getWritableDatabase();
		
	}
	
	/**查询，数据库可用时总是返回对象，无记录时其字段为空**/
	public AroundParkByTextBean select(String name) {
		double longitude,latitude,distance,carNum,tag;
		AroundParkByTextBean data = null;
		if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
			data = new AroundParkByTextBean();
			Cursor cursor = mSqLiteDatabase.rawQuery("select * from "+ mDbTableName + " where name=?", new String[]{name});
			// Each matching row overwrites the same bean, so if several rows share a name, the
			// last one read wins. With no match, the fresh bean keeps its default fields.
			while (cursor.moveToNext()) {
				longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
				latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
				distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				carNum = cursor.getDouble(cursor.getColumnIndex("carNum"));
				tag = cursor.getDouble(cursor.getColumnIndex("tag"));
				// Coordinates are read as doubles and stored in the bean as strings; for example
				// 31.2 becomes "31.2".
				data.setLatitude(""+latitude);
				data.setLongitude(""+longitude);
				// carNum and tag are truncated to int, so a stored 3.0 gives 3.
				data.setCarNum((int)carNum);
				data.setAddressTag((int)tag);
				data.setDistance(distance);
				data.setParkName(cursor.getString(cursor.getColumnIndex("name")));
				data.setAddressDetail(cursor.getString(cursor.getColumnIndex("address")));
				data.setParkNo(cursor.getString(cursor.getColumnIndex("parkNo")));
			}
			// Both branches close the cursor, so it is closed whether or not any row matched.
			if (cursor.moveToFirst()) {
				cursor.close();
			}else {
				cursor.close();
			}
			
		}
		
		return data;
	}
	
	/**插入，同名记录已存在时返回0**/
	public long insert(AroundParkByTextBean data) {
		if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("name", data.getParkName());
			values.put("parkNo", data.getParkNo());
			values.put("address", data.getAddressDetail());
			// Latitude and longitude go in as strings; REAL column affinity stores numeric text as
			// a number, which select reads back with getDouble.
			values.put("latitude", data.getLatitude());
			values.put("longitude", data.getLongitude());
			values.put("distance", Double.valueOf(data.getDistance()));
			values.put("carNum", Double.valueOf(data.getCarNum()));
			values.put("tag", Integer.valueOf(data.getAddressTag()));

			long insert = 0;

			// The lookup uses the same exact-name query, so the found bean has a non-empty name
			// only when a row with this name exists.
			AroundParkByTextBean localdata = select(data.getParkName());

			// When a row with this name exists, the names compare equal ignoring case, so insert
			// stays 0 and nothing is written. Otherwise insert holds the new row id, or -1 if
			// SQLiteDatabase.insert fails.
			if (localdata != null && !TextUtils.isEmpty(localdata.getParkName()) ) {
				if (!localdata.getParkName().equalsIgnoreCase(data.getParkName())) {
					insert = mSqLiteDatabase.insert(mDbTableName, null, values);
				}
			}else {
				insert = mSqLiteDatabase.insert(mDbTableName, null, values);
			}
			
			
			return insert;
		}
		// -1 means the database handle is missing or closed.
		return -1;
	}

	 /**
	  * Returns every row as a new bean in no set order. The list is empty when the table is empty,
	  * and null only when the database is not open.
	  */
	 public List<AroundParkByTextBean> select() {
		 	List<AroundParkByTextBean> data = null;
	        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
	        	data = new ArrayList<AroundParkByTextBean>();
	        	Cursor mCursor = mSqLiteDatabase.query(mDbTableName, null, null, null, null, null, null);
				while (mCursor.moveToNext()) {

					AroundParkByTextBean aroundParkByTextBean = new AroundParkByTextBean();
					double longitude = mCursor.getDouble(mCursor.getColumnIndex("longitude"));
					double latitude = mCursor.getDouble(mCursor.getColumnIndex("latitude"));
					double distance = mCursor.getDouble(mCursor.getColumnIndex("distance"));
					double carNum = mCursor.getDouble(mCursor.getColumnIndex("carNum"));
					double tag = mCursor.getDouble(mCursor.getColumnIndex("tag"));
					aroundParkByTextBean.setLatitude(""+latitude);
					aroundParkByTextBean.setLongitude(""+longitude);
					aroundParkByTextBean.setCarNum((int)carNum);
					aroundParkByTextBean.setDistance(distance);
					aroundParkByTextBean.setAddressTag((int)tag);
					aroundParkByTextBean.setParkName(mCursor.getString(mCursor.getColumnIndex("name")));
					aroundParkByTextBean.setAddressDetail(mCursor.getString(mCursor.getColumnIndex("address")));
					aroundParkByTextBean.setParkNo(mCursor.getString(mCursor.getColumnIndex("parkNo")));
					data.add(aroundParkByTextBean);
				}
				mCursor.close();
	        }
	        
	        return data;
	    }
	 
	 
	 public void delete() {
	        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
	        	// Removes every row but keeps the table itself.
	        	mSqLiteDatabase.execSQL("delete from "+mDbTableName);
	        }
	 }
	
	/**
	 * After close, the isOpen checks make the other methods return null or -1, or do nothing; this
	 * manager never reopens the database.
	 */
	public void close() {
		if (null != mSqLiteDatabase) {
			mSqLiteDatabase.close();
		}
	}

}
