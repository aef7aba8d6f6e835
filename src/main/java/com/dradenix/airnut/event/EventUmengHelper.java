/*
 * Sends events to MobclickAgent analytics. The interface method pulls the optional parameter
 * string from the event and delegates to the two-argument overload. That overload syncs debug mode
 * with MojiLog.isDebug and then posts the event under an ID built from its tag.
 */
package com.dradenix.airnut.event;

import android.text.TextUtils;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.log.MojiLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

class EventUmengHelper implements EventHelper {

    private static final String VERSION_PREFIX = "5_";

    @Override
    public void onEvent(EventEntity event) {
        String param = null;
        if (event.mEventParams != null) {
            param = event.mEventParams.getUmengParam();
        }
        onEvent(event.mEventTag, param);
    }

    public void onEvent(EVENT_TAG event_tag, String event_content) {

        if (MojiLog.isDebug()) {
            MobclickAgent.setDebugMode(true);
        } else {
            MobclickAgent.setDebugMode(false);
        }
        // A null or empty parameter uses the ID-only call; for example, tag FOO_BAR is posted as
        // "5_foo_bar".
        if (TextUtils.isEmpty(event_content))
            MobclickAgent.onEvent(Gl.getAppContext(), VERSION_PREFIX + event_tag.name().toLowerCase(Locale.CHINA));
        else
            MobclickAgent.onEvent(Gl.getAppContext(), VERSION_PREFIX + event_tag.name().toLowerCase(Locale.CHINA), event_content);
    }
}
