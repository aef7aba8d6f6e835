/*
 * Gives access to a bundled SQLite city database: construction copies the raw resource into the
 * app's database path when the file is absent, then opens it. searchCities matches a keyword
 * against name and phonetic columns, returning leaf rows directly and expanding matched non-leaf
 * rows into their leaf children, with names picked by the current language. getHotCities reads the
 * ordered hot-city list for that language. close releases the database when the caller is done.
 */
package com.dradenix.airnut.util.database;

import com.dradenix.airnut.R;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.citymanager.entity.ICityInfo;
import com.dradenix.airnut.data.CitySearchResultData;
import com.dradenix.airnut.util.RegexUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CitySqlite {

  final Context context;

  private SQLiteDatabase database = null;

  public CitySqlite(Context context) {
    this.context = context;
    copyDatabaseIfMissing();
    // The copy runs first so this check sees the file; if the copy failed, the partial file was
    // deleted and an empty in-memory database is opened, in which queries find no city table.
    if (context.getDatabasePath("mojicity2.db").exists()) {
      database = context.openOrCreateDatabase("mojicity2.db",
          Context.MODE_PRIVATE, null);
    } else {
      database = SQLiteDatabase.create(null);
    }
  }

  public void copyDatabaseIfMissing() {
    File dbFile = context.getDatabasePath("mojicity2.db");
    // The directory is the path up to the last '/'; mkdir creates only that last level.
    String databasedir = dbFile.toString().substring(0,
        dbFile.toString().lastIndexOf("/"));
    File databaseDir = new File(databasedir);
    if (!databaseDir.exists()) {
      databaseDir.mkdir();
    }
    try {
      // An existing file is kept as is, even if the bundled resource differs.
      if (!dbFile.exists()) {
        InputStream myInput = context.getResources().openRawResource(
            R.raw.mojicity2);
        FileOutputStream myOutput = new FileOutputStream(dbFile);
        // Copies in 8 KB chunks until read returns 0 or -1.
        byte[] buffer = new byte[8192];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
          myOutput.write(buffer, 0, length);
        }
        myOutput.close();
        myInput.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Deleting the partial file makes the next construction retry the copy instead of opening a
      // truncated database.
      dbFile.delete();
    }
  }

  public void close() {
    if (database != null) {
      database.close();
    }
  }

  /**
   * 查询city
   *
   * @param query 查询关键字
   * @return city info
   */
  public List<ICityInfo> searchCities(String query) {
    List<ICityInfo> mCities = new ArrayList<ICityInfo>();
    // A query with a leading space returns an empty list without touching the database.
    if (query != null && query.startsWith(" ")) {
      return mCities;
    }
    // 判断是否是中文，还是英文
    boolean chinese;
    String language;
    // Chinese input searches the Chinese name columns, other input the pinyin and English columns;
    // both also search zhuyin, zy and duoyinzi.
    chinese = RegexUtil.isChinese(query);
    language = Util.getLanguage();
    // 拼接查询语句
    String sql;
    String prefix = query + "%";
    String contains = "%" + query + "%";
    if (chinese) {
      sql = "SELECT * FROM city WHERE name_cn LIKE ? OR name_hk LIKE ? OR name_tw LIKE ?"
          + " OR zhuyin LIKE ? OR zy LIKE ? OR duoyinzi LIKE ?";
    } else {
      sql = "SELECT * FROM city WHERE pinyin LIKE ? OR pym LIKE ? OR zhuyin LIKE ?"
          + " OR zy LIKE ? OR name_en LIKE ? OR duoyinzi LIKE ?";
    }
    // The first five columns match as a prefix and duoyinzi as a substring: "bei" becomes "bei%"
    // five times and "%bei%" once.
    String[] args = {prefix, prefix, prefix, prefix, prefix, contains};
    // 要返回的城市搜索结果
    CitySearchResultData cityCoordinate;
    // 显示城市信息的字符串
    String showCity;
    // 数据库查询的游标变量
    Cursor cursor;
    // 父城市变量
    String parentCity;
    try {
      cursor = database.rawQuery(sql, args);
    } catch (Exception e) {
      e.printStackTrace();
      return mCities;
    }
    List<Integer> result = new ArrayList<Integer>();
    List<Integer> nodes = new ArrayList<Integer>();
    while (cursor.moveToNext()) {
      // Rows with is_node 1 are results themselves; other matching rows are only collected by
      // city_id so that their is_node children can be added by a second query.
      if (cursor.getInt(cursor.getColumnIndex("is_node")) == 1) {
        cityCoordinate = new CitySearchResultData();
        int id = cursor.getInt(cursor.getColumnIndex("city_id"));

        // Display column: name_tw for TW, name_hk for HK, name_cn for CN, name_en for any other
        // language.
        int index = cursor.getColumnIndex("name_en");
        if ("TW".equals(language)) {
          index = cursor.getColumnIndex("name_tw");
        } else if ("HK".equals(language)) {
          index = cursor.getColumnIndex("name_hk");
        } else if ("CN".equals(language)) {
          index = cursor.getColumnIndex("name_cn");
        }
        showCity = cursor.getString(index);
        parentCity = cursor.getString(cursor.getColumnIndex("parent_name_cn"));
        // 根据语言选择不同的词条
        if (!"CN".equals(language)) {
          // Parent names are stored only in Chinese, so for non-CN languages the parent row is
          // looked up by name_cn and its localized name taken, name_en for languages other than HK
          // and TW.
          String sql_p = "SELECT * FROM city WHERE name_cn = ?";
          Cursor city_p = database.rawQuery(sql_p, new String[]{String.valueOf(parentCity)});
          if (city_p != null) {
            city_p.moveToFirst();
            if ("HK".equals(language)) {
              parentCity = city_p
                  .getString(city_p.getColumnIndex("name_hk"));
            } else if ("TW".equals(language)) {
              parentCity = city_p
                  .getString(city_p.getColumnIndex("name_tw"));
            } else {
              parentCity = city_p
                  .getString(city_p.getColumnIndex("name_en"));
            }
          } else {
            parentCity = "";
          }
          if (city_p != null) {
            city_p.close();
          }
        }
        // id carries internal_id and newId carries city_id.
        cityCoordinate.id = cursor.getInt(cursor.getColumnIndex("internal_id"));
        cityCoordinate.newId = id;
        cityCoordinate.name = showCity;
        cityCoordinate.pname = parentCity;
        mCities.add(cityCoordinate);
        // Internal ids from this pass stop the child pass from adding the same city twice; rows
        // found only by the child pass are not checked against each other.
        result.add(cityCoordinate.id);// 查询子城市时用于去重
      } else {
        nodes.add(cursor.getInt(cursor.getColumnIndex("city_id")));
      }
    }
    cursor.close();
    // 根据父id在查询父城市下的市
    if (nodes.size() > 0) {
      StringBuilder nodeStr = new StringBuilder();
      // Joins the collected ids with commas, e.g. [12, 34] gives "12,34" and the clause parent_id
      // IN (12,34); the values are ints read from the database.
      for (int i = 0; i < nodes.size(); i++) {
        if (i == nodes.size() - 1) {
          nodeStr.append(nodes.get(i));
        } else {
          nodeStr.append(nodes.get(i)).append(",");
        }
      }
      StringBuilder sbSql = new StringBuilder();
      sbSql.append("SELECT * FROM city")
          .append(" WHERE is_node=1 AND parent_id IN (")
          .append(nodeStr.toString()).append(")");
      String sql_ch = sbSql.toString();
      try {
        cursor = database.rawQuery(sql_ch, null);
      } catch (Exception e) {
        e.printStackTrace();
        return mCities;
      }
      // Children are converted like first-pass rows, so the list holds all direct matches first,
      // then children.
      while (cursor.moveToNext()) {
        int cul_id = cursor.getInt(cursor.getColumnIndex("internal_id"));
        if (!result.contains(cul_id)) {
          cityCoordinate = new CitySearchResultData();
          int id = cursor.getInt(cursor.getColumnIndex("city_id"));
          int index = cursor.getColumnIndex("name_en");
          if ("TW".equals(language)) {
            index = cursor.getColumnIndex("name_tw");
          } else if ("HK".equals(language)) {
            index = cursor.getColumnIndex("name_hk");
          } else if ("CN".equals(language)) {
            index = cursor.getColumnIndex("name_cn");
          }
          showCity = cursor.getString(index);
          parentCity = cursor.getString(cursor
              .getColumnIndex("parent_name_cn"));
          // 根据语言选择不同的词条
          if (!"CN".equals(language)) {
            String sql_p = "SELECT * FROM city WHERE name_cn = ?";
            MojiLog.debug(this, "sql_p=" + sql_p);
            Cursor city_p = database.rawQuery(sql_p, new String[]{String.valueOf(parentCity)});
            if (city_p != null) {
              city_p.moveToFirst();
              if ("HK".equals(language)) {
                parentCity = city_p.getString(city_p
                    .getColumnIndex("name_hk"));
              } else if ("TW".equals(language)) {
                parentCity = city_p.getString(city_p
                    .getColumnIndex("name_tw"));
              } else {
                parentCity = city_p.getString(city_p
                    .getColumnIndex("name_en"));
              }
            } else {
              parentCity = "";
            }

            if (city_p != null) {
              city_p.close();
            }
          }
          cityCoordinate.id = cursor.getInt(cursor
              .getColumnIndex("internal_id"));
          cityCoordinate.newId = id;
          cityCoordinate.name = showCity;
          cityCoordinate.pname = parentCity;
          mCities.add(cityCoordinate);
        }
      }
      cursor.close();
    }
    return mCities;
  }

  public List<ICityInfo> getHotCities() {
    List<ICityInfo> cityList = new ArrayList<ICityInfo>();
    String language = Util.getLanguage();
    // The hot-city table is chosen by the lowercased language code, e.g. CN selects hot_city_cn;
    // the WHERE on its country column drops unmatched rows, so the LEFT JOIN acts as an inner
    // join, and results follow the hot table's id order.
    String sql = "SELECT * FROM city LEFT JOIN "
        + "hot_city_" + language.toLowerCase() + " ON "
        + "hot_city_" + language.toLowerCase()
        + ".city_id = city.internal_id WHERE "
        + "hot_city_" + language.toLowerCase()
        + ".country='cn' ORDER by " + "hot_city_"
        + language.toLowerCase() + ".id";
    int id, index;
    Cursor cursor = database.rawQuery(sql, null);
    while (cursor != null && cursor.moveToNext()) {
      CityInfo cityData = new CityInfo();
      id = cursor.getInt(cursor.getColumnIndex("city_id"));
      index = cursor.getColumnIndex("name_en");
      // Same language-to-column mapping as searchCities, with name_en as the fallback.
      if ("CN".equals(language)) {
        index = cursor.getColumnIndex("name_cn");
      } else if ("HK".equals(language)) {
        index = cursor.getColumnIndex("name_hk");
      } else if ("TW".equals(language)) {
        index = cursor.getColumnIndex("name_tw");
      }
      String country_cn = cursor.getString(index);
      cursor.getString(cursor.getColumnIndex("parent_name_cn"));

      cityData.mCityId = id;
      cityData.mCityName = country_cn;
      cityList.add(cityData);
    }
    if (cursor != null) {
      cursor.close();
    }
    return cityList;
  }
}
