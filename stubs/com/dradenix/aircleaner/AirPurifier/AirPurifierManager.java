// Stand-in for the air purifier SDK's AirPurifierManager (com.dradenix.aircleaner.AirPurifier).
package com.dradenix.aircleaner.AirPurifier;

public class AirPurifierManager {

    private AirPurifierManager() {
    }

    /** Whether the model is one of this SDK's air purifiers. */
    public static boolean isAirPurifier(String model) {
        return AirPurifier_Mx.MODEL.equals(model);
    }
}
