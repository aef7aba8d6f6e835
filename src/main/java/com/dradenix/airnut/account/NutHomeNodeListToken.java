/*
 * Gson type token that captures List<NutHomeNode>, so Gson can read JSON into that generic list
 * type.
 */
package com.dradenix.airnut.account;

import com.google.gson.reflect.TypeToken;
import com.dradenix.airnut.net.info.NutHomeNode;

import java.util.List;

class NutHomeNodeListToken extends TypeToken<List<NutHomeNode>> {
  final AccountKeeper keeper;

  NutHomeNodeListToken(AccountKeeper keeper) {
    this.keeper = keeper;
  }
}
