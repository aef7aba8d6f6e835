package com.dradenix.airnut.util;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * json map 格式: key = String, value = String
 * 
 */
final class StringMapToken extends TypeToken<HashMap<String, String>>
{
}
