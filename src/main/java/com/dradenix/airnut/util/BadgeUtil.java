/*
 * Turns the per-type counts kept by MessageRecorder into badge text on BadgeLayout views, and
 * announces count changes on the default EventBus. postBadgeUpdate records a count and posts a
 * MessageEvent. A badge bound to a type by updateBadge can then be refreshed from such an event by
 * updateBadgeForEvent, and both read the count through getBadgeText. A disabled type clears the
 * badge and is never posted.
 */
package com.dradenix.airnut.util;

import com.dradenix.airnut.data.enumdata.ALIGN_TYPE;
import com.dradenix.airnut.eventbus.MessageEvent;
import com.dradenix.airnut.view.BadgeLayout;

import org.greenrobot.eventbus.EventBus;

public class BadgeUtil {

    private static final MessageEvent.TYPE[] badgeTypes = new MessageEvent.TYPE[]{MessageEvent.TYPE.MESSAGE_NUM_NEW_FANS, MessageEvent.TYPE.MESSAGE_NUM_ENVELOPE, MessageEvent.TYPE.MESSAGE_NUM_AQI_COMMENT, MessageEvent.TYPE.MESSAGE_NUM_LIVEVIEW_COMMENT, MessageEvent.TYPE.MESSAGE_NUM_AIRNUT_TOTAL, MessageEvent.TYPE.MESSAGE_FRIEND_NEW_DYNAMIC};

    /**
     * Two negative counts are markers: -65535 gives empty text and -65534 gives "New". Any other
     * negative or zero count gives "0", which callers treat as "clear the badge". New-fans counts
     * show as "+n" with no cap while other types cap at 99, so 150 gives "+150" for fans and "99+"
     * otherwise.
     */
    private static String getBadgeText(MessageEvent.TYPE type) {
        String result = "0";
        if (type == null) {
            return result;
        }
        int num = MessageRecorder.getMessageRecord(type);
        if (num == 0) {
            result = "0";
        } else if (num == -65535) {
            result = "";
        } else if (num == -65534) {
            result = "New";
        } else if (num < 0) {
            result = "0";
        } else {
            if (type == MessageEvent.TYPE.MESSAGE_NUM_NEW_FANS) {
                result = "+" + num;
            } else {
                if (num > 99) {
                    result = "99+";
                } else {
                    result = "" + num;
                }
            }
        }
        return result;
    }

    /**
     * Binds type and alignment before the disabled check, because updateBadgeForEvent later
     * matches events against badge.getMessageType(). Returns false for a null badge or a disabled
     * type, and true otherwise, even when the badge is cleared.
     */
    public static boolean updateBadge(BadgeLayout badge, MessageEvent.TYPE type, ALIGN_TYPE align) {
        if (badge != null) {
            if (align == null) {
                align = BadgeLayout.DEFAULT_ALIGN;
            }
            badge.setMessageType(type);
            badge.setAlignType(align);
            if (MessageRecorder.isMessageDisabled(type)) {
                badge.clear();
                return false;
            } else {
                String badgeText = getBadgeText(type);
                if (badgeText.equals("0")) {
                    badge.clear();
                    return true;
                }
                badge.setBadgeText(badgeText);
                return true;
            }
        }
        return false;
    }

    /**
     * Works only on badges already bound by updateBadge. The disabled check uses the event's type,
     * while the text is read for the badge's own type. A MESSAGE_UPDATE_ALL event refreshes any
     * bound badge; any other non-matching event leaves the badge alone and returns false.
     */
    public static boolean updateBadgeForEvent(BadgeLayout badge, MessageEvent event) {
        if (badge != null && event != null && event.getType() != null && badge.getMessageType() != null) {
            MessageEvent.TYPE badgeType = badge.getMessageType();
            MessageEvent.TYPE eventType = event.getType();
            if (MessageRecorder.isMessageDisabled(eventType)) {
                badge.clear();
                return false;
            } else if (badgeType != eventType && eventType != MessageEvent.TYPE.MESSAGE_UPDATE_ALL) {
                return false;
            } else {
                String badgeText = getBadgeText(badgeType);
                if (badgeText.equals("0")) {
                    badge.clear();
                    return true;
                }
                badge.setBadgeText(badgeText);
                return true;
            }
        }
        return false;
    }

    /**
     * The value is recorded before posting, so a subscriber that reads MessageRecorder while
     * handling the event sees the new count.
     */
    public static void postBadgeUpdate(MessageEvent.TYPE type, int value) {
        if (!MessageRecorder.isMessageDisabled(type)) {
            MessageRecorder.recordMessage(type, value);
            EventBus.getDefault().post(new MessageEvent(type));
        }
    }
}
