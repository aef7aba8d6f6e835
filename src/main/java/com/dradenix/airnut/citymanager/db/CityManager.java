/*
 * Keeps the user's city list both in an SQLite table and in an in-memory map keyed by city id, so
 * reads come from memory while each change goes to the table first and then to the map. init has
 * to run before getInstance returns anything but null, and its constructor loads every row through
 * loadCities. Each private row method opens the database, runs one statement, and closes both the
 * database and the helper in finally, so no connection is held between calls. Database errors are
 * only printed, so the map still changes when the write did not happen.
 */
package com.dradenix.airnut.citymanager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.airnut.citymanager.entity.CityInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CityManager {

    /**
     * Set only by init; calling init again replaces it and reloads from the table.
     */
    private static CityManager instance;
    /**
     * LinkedHashMap keeps the order in which rows were loaded or cities first added; putting an
     * existing id again keeps its old position.
     */
    private Map<Integer, CityInfo> cityMap;
    private CityDbHelper dbHelper;

    private CityManager(Context context) {
        dbHelper = new CityDbHelper(context);
        List<CityInfo> cityInfoList = loadCities();
        cityMap = new LinkedHashMap<>();
        // Rows sharing a city_id collapse to one entry: the later row's object wins, but the first
        // row's position stays.
        for (int i = 0; i < cityInfoList.size(); i++) {
            cityMap.put(cityInfoList.get(i).mCityId, cityInfoList.get(i));
        }
    }

    public static void init(Context context) {
        instance = new CityManager(context);
    }

    public static CityManager getInstance() {
        return instance;
    }

    /**
     * 获取城市列表
     * 定位的城市默认在顶部
     */
    public List<CityInfo> getCityList() {
        List<CityInfo> arr = new ArrayList<CityInfo>();
        // At most one entry can be the located city, because isLocation means id -99 and the map
        // holds one entry per id. For map order A, located, B the result is located, A, B.
        for (Map.Entry<Integer, CityInfo> entry : cityMap.entrySet()) {
            if (entry.getValue().isLocation()) {
                arr.add(0, entry.getValue());
            } else {
                arr.add(entry.getValue());
            }
        }
        return arr;
    }


    /***
     * 更新数据库中的城市，并放入内存中的cityMap
     **/
    public void addCity(CityInfo cityInfo) {
        // updateCityRow only changes rows whose city_id already matches; when none does, the table
        // is left unchanged while the map still gains the city.
        updateCityRow(cityInfo);
        cityMap.put(cityInfo.mCityId, cityInfo);
    }


    /***
     * 向数据库插入城市，并放入内存中的cityMap
     **/
    public void updateCity(CityInfo cityInfo) {
        // insertCityRow adds a new row, so calling this for an id already stored leaves two rows,
        // which the constructor later merges into one map entry.
        insertCityRow(cityInfo);
        cityMap.put(cityInfo.mCityId, cityInfo);
    }


    /***
     * 同时更新数据库和内存中的cityMap
     **/
    public void removeCity(int cityId) {
        deleteCityRow(cityId);
        cityMap.remove(cityId);
    }

    /**
     * The located city's real id is restored through setRealCityId; city_index is read, but the
     * map order follows the order in which the cursor returns rows.
     */
    private List<CityInfo> loadCities() {
        List<CityInfo> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(CityDbHelper.TABLE_CITY, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CityInfo orderCityInfo = new CityInfo();
                    orderCityInfo.mCityId = cursor.getInt(cursor.getColumnIndex("city_id"));
                    orderCityInfo.mIndex = cursor.getInt(cursor.getColumnIndex("city_index"));
                    orderCityInfo.mCityName = cursor.getString(cursor.getColumnIndex("city_name"));
                    orderCityInfo.mStreetName = cursor.getString(cursor.getColumnIndex("street_name"));
                    orderCityInfo.setRealCityId(cursor.getInt(cursor.getColumnIndex("real_city_id")));
                    orderCityInfo.mLatitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    orderCityInfo.mLongitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    list.add(orderCityInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        return list;
    }


    /***
     * 添加一个城市信息到数据库中
     **/
    private void insertCityRow(CityInfo cityInfo) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("city_id", cityInfo.mCityId);
            values.put("city_index", cityInfo.mIndex);
            values.put("city_name", cityInfo.mCityName);
            values.put("street_name", cityInfo.mStreetName);
            // getRealCityId writes the city's own id for normal cities and the stored real id only
            // for the located city.
            values.put("real_city_id", cityInfo.getRealCityId());
            values.put("latitude", cityInfo.mLatitude);
            values.put("longitude", cityInfo.mLongitude);
            db.insert(CityDbHelper.TABLE_CITY, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
                dbHelper.close();
            }
        }
    }


    /***
     * 更新一个城市的信息到数据库中
     **/
    private void updateCityRow(CityInfo cityInfo) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("city_id", cityInfo.mCityId);
            values.put("city_index", cityInfo.mIndex);
            values.put("city_name", cityInfo.mCityName);
            values.put("street_name", cityInfo.mStreetName);
            values.put("real_city_id", cityInfo.getRealCityId());
            values.put("latitude", cityInfo.mLatitude);
            values.put("longitude", cityInfo.mLongitude);
            db.update(CityDbHelper.TABLE_CITY, values, "city_id=?",
                    new String[]{String.valueOf(cityInfo.mCityId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
                dbHelper.close();
            }
        }
    }

    /**
     * 从数据库中删除指定的城市
     */
    private void deleteCityRow(int cityId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete(CityDbHelper.TABLE_CITY, "city_id=?",
                    new String[]{String.valueOf(cityId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
                dbHelper.close();
            }
        }
    }


}
