/*
 * Creates the SQLite database named "city" at version 1 with one table of saved cities, which
 * CityManager reads and writes by the column names set up here.
 */
package com.dradenix.airnut.citymanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityDbHelper extends SQLiteOpenHelper {

    /**
     * Table name shared with CityManager for its query, insert, update and delete calls.
     */
    static final String TABLE_CITY = "city";

    public CityDbHelper(Context context) {
        super(context, "city", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_CITY + " (_id integer primary key autoincrement, " +
                "city_id integer, " +
                "city_index integer, " +
                "city_name text, " +
                "street_name, " +
                "text, " +
                "real_city_id integer, " +
                "latitude double, " +
                "longitude double)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
