/*
 * Wraps one private SharedPreferences file behind a lazily created singleton that AccountKeeper
 * uses for every persisted value. initialize must run with a Context before any put or get,
 * because preferences stays null until then.
 */
package com.dradenix.airnut.account;

import android.content.Context;
import android.content.SharedPreferences;

public class MojiSharedPref {

	private static MojiSharedPref instance;
	private SharedPreferences preferences;

	private Context context;

	public void initialize(Context c) {
		this.context = c;
		preferences = this.context.getSharedPreferences("moji_share_file1",
				Context.MODE_PRIVATE);
	}

	private MojiSharedPref() {
	}

	public synchronized static MojiSharedPref getInstance() {
		if (instance == null) {
			instance = new MojiSharedPref();
		}
		return instance;
	}

	public MojiSharedPref putString(String key, String value) {
		// Each put opens its own editor and applies it: the in-memory value updates at once and
		// the disk write happens in the background. Returning this lets calls chain.
		preferences.edit().putString(key, value).apply();
		return this;
	}

	public String getString(String key, String deStr) {
		return preferences.getString(key, deStr);
	}

	public MojiSharedPref putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
		return this;
	}

	public int getInt(String name, int deNum) {
		return preferences.getInt(name, deNum);
	}

	public MojiSharedPref putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
		return this;
	}

	public long getLong(String name, long deNum) {
		return preferences.getLong(name, deNum);
	}

	public void putBoolean(String key, boolean value) {
		// Returns void, so boolean puts can't be chained.
		preferences.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String name, boolean deBoo) {
		return preferences.getBoolean(name, deBoo);
	}

	/**
	 * Removes every stored value of this file.
	 */
	public void clear() {
		preferences.edit().clear().apply();
	}

}
