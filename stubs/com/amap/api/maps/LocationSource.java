// Stand-in for AMap's LocationSource (com.amap.api.maps): the app supplies the user's location to
// the map through it.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    /** Called by the map when its my-location layer starts; feed fixes to the listener. */
    void activate(OnLocationChangedListener listener);

    /** Called by the map when its my-location layer stops. */
    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
