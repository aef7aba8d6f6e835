package com.dradenix.airnut.util;

import com.google.gson.reflect.TypeToken;
import com.dradenix.airnut.eventbus.MessageEvent;

import java.util.HashSet;

/**
 * Gson type token for a set of message event types.
 */
final class MessageTypeSetToken extends TypeToken<HashSet<MessageEvent.TYPE>>
{
}
