/*
 * Gson type token that captures ArrayList<SportHistoryData>, so stored JSON can be read back into
 * that generic list.
 */
package com.dradenix.airnut.account;

import com.google.gson.reflect.TypeToken;
import com.dradenix.airnut.bleconn.bluetooth.SportHistoryData;

import java.util.ArrayList;

class SportHistoryArrayListToken extends TypeToken<ArrayList<SportHistoryData>> {

  final AccountKeeper keeper;

  SportHistoryArrayListToken(AccountKeeper keeper) {
    this.keeper = keeper;
  }
}
