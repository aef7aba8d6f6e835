/*
 * Gson type token for StationWeather, used where Gson needs a Type rather than a Class.
 */
package com.dradenix.airnut.account;

import com.google.gson.reflect.TypeToken;
import com.dradenix.airnut.net.data.StationWeather;

class StationWeatherTypeToken extends TypeToken<StationWeather> {
  final AccountKeeper keeper;

  StationWeatherTypeToken(AccountKeeper keeper) {
    this.keeper = keeper;
  }
}
