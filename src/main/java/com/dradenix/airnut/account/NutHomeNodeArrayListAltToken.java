/*
 * Gson type token that captures ArrayList<NutHomeNode>, so a JSON array can be read back into that
 * generic list type.
 */
package com.dradenix.airnut.account;

import com.google.gson.reflect.TypeToken;
import com.dradenix.airnut.net.info.NutHomeNode;

import java.util.ArrayList;

class NutHomeNodeArrayListAltToken extends TypeToken<ArrayList<NutHomeNode>> {
  final AccountKeeper keeper;

  NutHomeNodeArrayListAltToken(AccountKeeper keeper) {
    this.keeper = keeper;
  }
}
