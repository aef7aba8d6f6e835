/*
 * Gson type token that captures ArrayList<WifiInfo>, letting Gson rebuild the generic list from
 * JSON.
 */
package com.dradenix.airnut.account;

import com.google.gson.reflect.TypeToken;
import com.dradenix.airnut.data.WifiInfo;

import java.util.ArrayList;

class WifiInfoArrayListToken extends TypeToken<ArrayList<WifiInfo>> {
  final AccountKeeper keeper;

  WifiInfoArrayListToken(AccountKeeper keeper) {
    this.keeper = keeper;
  }
}
