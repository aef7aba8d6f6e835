/*
 * Gson reads List<StationItem> from this subclass's generic superclass. The keeper reference plays
 * no part in the type the token captures.
 */
package com.dradenix.airnut.account;

import com.google.gson.reflect.TypeToken;
import com.dradenix.airnut.net.data.StationItem;

import java.util.List;

/**
 * Subclass that lets Gson keep the List<StationItem> element type at runtime.
 */
class StationItemListToken extends TypeToken<List<StationItem>> {
  final AccountKeeper keeper;

  StationItemListToken(AccountKeeper keeper) {
    this.keeper = keeper;
  }
}
