/*
 * Reads, replaces and deletes the cached AQI reply of one city in a SQLite table reached through
 * AqiInfoDBHelper. Replies are written as JSON by Gson on save and parsed back on read. All three
 * methods are synchronized on the manager, so one instance runs them one at a time. Every failure
 * is logged and returned as null or false instead of being thrown.
 */
package com.dradenix.airnut.data.aqi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.util.log.MojiLog;

/**
 * Keeps one AQI reply per city in AqiInfo.db, as Gson JSON text.
 */
public class AqiInfoDBManager {

	private final static String TAG = AqiInfoDBManager.class.getSimpleName();

	private AqiInfoDBHelper mHelper;

	public AqiInfoDBManager(Context context) {
		mHelper = new AqiInfoDBHelper(context);
	}

	/**
	 * The newest row of the city, or null when there is none or it cannot be read.
	 */
	public synchronized AqiInfo getAqiInfo(int cityId) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mHelper.getReadableDatabase();
			// Sorted by primary key descending with limit 1, so if a city ever holds several rows,
			// the one with the highest key is read.
			cursor = db.query(AqiInfoDBHelper.TABLE_NAME, new String[]{AqiInfoDBHelper.COLUMNS_AQI_INFO},
					AqiInfoDBHelper.COLUMNS_CITYID + "=?", new String[]{String.valueOf(cityId)}, null, null,
					AqiInfoDBHelper.PRIMARY_KEY + " DESC", "1");
			if (cursor.moveToFirst()) {
				// Stored text that Gson cannot parse throws into the catch, so it reads as null.
				return new Gson().fromJson(cursor.getString(0), AqiInfo.class);
			}
		} catch (Exception e) {
			MojiLog.error(TAG, "getAqiInfo", e);
		} finally {
			// cursor is still null when getReadableDatabase or query threw.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Replaces the city's rows with this one. Returns false when nothing was written.
	 */
	public synchronized boolean saveAqiInfo(int cityId, AqiInfo aqiInfo) {
		SQLiteDatabase db = null;
		try {
			db = mHelper.getWritableDatabase();
			// The delete and the insert share one transaction, so a failed insert leaves the old
			// row in place.
			db.beginTransaction();
			db.delete(AqiInfoDBHelper.TABLE_NAME, AqiInfoDBHelper.COLUMNS_CITYID + "=?",
					new String[]{String.valueOf(cityId)});
			ContentValues values = new ContentValues();
			values.put(AqiInfoDBHelper.COLUMNS_CITYID, cityId);
			values.put(AqiInfoDBHelper.COLUMNS_AQI_INFO, new Gson().toJson(aqiInfo));
			boolean ok = db.insert(AqiInfoDBHelper.TABLE_NAME, null, values) != -1;
			// The transaction is committed only when insert returned a row id; on -1,
			// endTransaction rolls back the delete as well.
			if (ok) {
				db.setTransactionSuccessful();
			}
			return ok;
		} catch (Exception e) {
			MojiLog.error(TAG, "saveAqiInfo", e);
			return false;
		} finally {
			// inTransaction skips endTransaction when beginTransaction never ran or itself failed.
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns true when at least one row of the city was deleted.
	 */
	public synchronized boolean deleteAqiInfo(int cityId) {
		try {
			SQLiteDatabase db = mHelper.getWritableDatabase();
			// No transaction is used here; a city with no rows gives false, not an error.
			return db.delete(AqiInfoDBHelper.TABLE_NAME, AqiInfoDBHelper.COLUMNS_CITYID + "=?",
					new String[]{String.valueOf(cityId)}) > 0;
		} catch (Exception e) {
			MojiLog.error(TAG, "deleteAqiInfo", e);
			return false;
		}
	}
}
