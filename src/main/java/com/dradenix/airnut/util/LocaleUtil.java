/*
 * Stores unit symbols in Gl's unit settings, keyed by UnitType names, picking each symbol by index
 * from three string-array resources. Every apply method calls loadUnitStrings first, then writes a
 * temperature, a speed and a pressure symbol; Setting and Length are never written here.
 */
package com.dradenix.airnut.util;

import com.dradenix.airnut.R;
import com.dradenix.airnut.Gl;

public class LocaleUtil {

    /**
     * Unit types
     *
     * @see UnitType#Setting
     * @see UnitType#Temperature
     * @see UnitType#Speed
     * @see UnitType#Pressure
     * @see UnitType#Length
     */
    public enum UnitType {
        Setting,
        Temperature,
        Speed,
        Pressure,
        Length
    }

    // Unit lookup tables
    private static String[] temperatureUnits;
    private static String[] speedUnits;
    private static String[] pressureUnits;

    /**
     * Apply default units (temperature 0, speed 3, pressure 0)
     */
    public static void applyDefaultUnits() {
        loadUnitStrings();
        // The key is the enum constant's name, e.g. "Temperature", and the value is the symbol
        // string itself, not its index.
        Gl.setUnits(UnitType.Temperature.name(), temperatureUnits[0]);
        // Index 3 needs the speed array to hold at least four entries, or an
        // ArrayIndexOutOfBoundsException is thrown.
        Gl.setUnits(UnitType.Speed.name(), speedUnits[3]);
        Gl.setUnits(UnitType.Pressure.name(), pressureUnits[0]);
    }

    /**
     * Apply alternate units (temperature 0, speed 5, pressure 2)
     */
    public static void applyAlternateUnits() {
        loadUnitStrings();
        Gl.setUnits(UnitType.Temperature.name(), temperatureUnits[0]);
        // Index 5 needs six speed symbols and index 2 needs three pressure symbols.
        Gl.setUnits(UnitType.Speed.name(), speedUnits[5]);
        Gl.setUnits(UnitType.Pressure.name(), pressureUnits[2]);
    }

    /**
     * Apply base units (first entry of each table)
     */
    public static void applyBaseUnits() {
        loadUnitStrings();
        Gl.setUnits(UnitType.Temperature.name(), temperatureUnits[0]);
        Gl.setUnits(UnitType.Speed.name(), speedUnits[0]);
        Gl.setUnits(UnitType.Pressure.name(), pressureUnits[0]);
    }

    // Load unit table strings
    private static void loadUnitStrings() {
        // Reloads all three arrays if any one is null or empty, so they are always taken from
        // resources together. Once all are non-empty they are kept and never re-read.
        if (temperatureUnits == null || temperatureUnits.length == 0
                || speedUnits == null || speedUnits.length == 0
                || pressureUnits == null || pressureUnits.length == 0) {
            temperatureUnits = Gl.getAppContext().getResources().getStringArray(R.array.units_temperature_symbol);
            speedUnits = Gl.getAppContext().getResources().getStringArray(R.array.units_speed_symbol);
            pressureUnits = Gl.getAppContext().getResources().getStringArray(R.array.units_pressure_symbol);
        }
    }
}
