/*
 * Shows the count of pending apply messages in the left menu's status badge and hides the badge
 * when the count is zero or less. A rejected reply or a network error shows a toast and leaves the
 * badge as it was.
 */
package com.dradenix.airnut.activity.main;

import android.view.View;

import com.dradenix.airnut.net.entity.UnreadMessageResp;
import com.dradenix.airnut.net.kernel.RequestCallback;

class UnreadMessageCallback implements RequestCallback {
    final LeftSlidingMenuFragment fragment;

    UnreadMessageCallback(LeftSlidingMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestSucceed(Object result) {
        handleUnreadResponse((UnreadMessageResp) result);
    }

    public void handleUnreadResponse(UnreadMessageResp response) {
        if (response.ok()) {
            int has_apply_message_count = response.has_apply_message_count;
            if (has_apply_message_count > 0) {
                // Example: a count of 3 shows "3"; a count of 0 hides the badge.
                fragment.statusText.setText("" + has_apply_message_count);
                fragment.statusText.setVisibility(View.VISIBLE);
            } else {
                fragment.statusText.setVisibility(View.GONE);
            }
        } else {
            fragment.showToast(response.rc.p);
        }
    }

    @Override
    public void onRequestErr(Throwable ex) {
        fragment.showExceptionToast(ex);
    }
}
