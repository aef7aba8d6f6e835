/*
 * Gson type token that captures ArrayList<WifiInfo>, so JSON can be read into that generic list
 * type.
 */
package com.dradenix.airnut.account;

import com.google.gson.reflect.TypeToken;
import com.dradenix.airnut.data.WifiInfo;

import java.util.ArrayList;

class WifiInfoArrayListAltToken extends TypeToken<ArrayList<WifiInfo>> {
  final AccountKeeper keeper;

  WifiInfoArrayListAltToken(AccountKeeper keeper) {
    this.keeper = keeper;
  }
}
