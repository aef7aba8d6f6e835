/*
 * Callback interface that receives found devices as one JSON array.
 */
package com.belderix.jmdns;

import org.json.JSONArray;

public interface JmdnsListener {

    void onDevicesFound(JSONArray devices);
}
