/*
 * Gson reads List<StationDetail> from this subclass's generic superclass. The keeper reference
 * plays no part in the type the token captures.
 */
package com.dradenix.airnut.account;

import com.google.gson.reflect.TypeToken;
import com.dradenix.airnut.net.data.StationDetail;

import java.util.List;

/**
 * Subclass that lets Gson keep the List<StationDetail> element type at runtime.
 */
class StationDetailListToken extends TypeToken<List<StationDetail>> {
  final AccountKeeper keeper;

  StationDetailListToken(AccountKeeper keeper) {
    this.keeper = keeper;
  }
}
