/*
 * Handler whose every message, whatever it holds, resets AboutActivity's shared click counter to
 * zero.
 */
package com.dradenix.airnut.activity.owner;

import android.os.Handler;
import android.os.Message;

final class AboutResetHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        AboutActivity.clickCount = 0;
    }
}
