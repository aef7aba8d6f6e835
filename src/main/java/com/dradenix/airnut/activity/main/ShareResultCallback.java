/*
 * Share result callback for the share dialog; onResult takes no action whether sharing succeeded
 * or not.
 */
package com.dradenix.airnut.activity.main;

import com.dradenix.airnut.account.ShareCallback;

class ShareResultCallback implements ShareCallback {
    final ShareDialogActivity activity;

    ShareResultCallback(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
    }
}
