/*
 * Static helpers that read and write strings in one private SharedPreferences file; a null context
 * makes each helper do nothing or return the default.
 */
package com.dradenix.airnut.activity.airpurifier;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDataPreference {
  public static SharedPreferences getPreferences(Context context) {
    return context != null
        ? context.getSharedPreferences("Oznerser", Context.MODE_PRIVATE)
        : null;
  }

  public static String getValue(Context context, String tag,
      String defValue) {
    String result = defValue;
    if (context != null) {
      result = getPreferences(context).getString(tag, defValue);
      if (result != null) {
        // A stored literal "null" string counts as missing and yields defValue.
        if (result.equals("null")) {
          result = defValue;
        }
      }
    }
    return result;
  }

  public static void putValue(Context context, String tag, String value) {
    if (context != null) {
      SharedPreferences.Editor editor = getPreferences(context).edit();
      editor.putString(tag, value);
      // commit writes synchronously on the calling thread, unlike apply.
      editor.commit();
    }
  }
  public @interface SaveTag {

  }

}
