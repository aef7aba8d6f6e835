// Stand-in for the EasyLink SDK's FTCListener (com.belderix.easylink): hears from a device that
// joined the Wi-Fi network after EasyLink sent it the credentials.
package com.belderix.easylink;

public interface FTCListener {

    /** The device reported back: its name and its configuration as JSON. */
    void onFTCfinished(String device, String json);

    /** The phone's network has a small MTU (the transfer may then fail). */
    void isSmallMTU(int mtu);
}
