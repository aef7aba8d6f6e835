/*
 * Defines the SQLite file and schema for cached air-quality data: a single AQI_INFO table with an
 * auto-increment id, an integer CityId and the AqiInfo payload as text.
 */
package com.dradenix.airnut.data.aqi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AqiInfoDBHelper extends SQLiteOpenHelper {
	public static final String PRIMARY_KEY = "id";
	public static final String COLUMNS_CITYID = "CityId";
	public static final String COLUMNS_AQI_INFO = "AqiInfo";
	
    public static final String TABLE_NAME = "AQI_INFO";
    private static final String WEATHER_DATABASE_NAME = "AqiInfo.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Package-private, so only classes in this package can open the AqiInfo.db file at schema
     * version 1.
     */
    AqiInfoDBHelper(Context context) {
        super(context, WEATHER_DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets the statement run harmlessly if the table is already there; CityId
        // has no unique constraint, so the schema alone allows several rows per city.
        String CREATE_AQI_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + PRIMARY_KEY + " integer PRIMARY KEY AUTOINCREMENT NOT NULL, "
    			+ COLUMNS_CITYID + " integer, " 
                + COLUMNS_AQI_INFO + " text"  +  ")";
        db.execSQL(CREATE_AQI_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    }
}
