/*
 * App-wide wrapper over one private SharedPreferences file that holds int settings. init must run
 * with a Context before saveInt or loadInt, or the lateinit field throws
 * UninitializedPropertyAccessException.
 */
package com.ixretra.moddragonpets.utils

import android.content.Context
import android.content.SharedPreferences

object Preferences {
	fun init(context: Context) {
		preferences = context.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE)
	}

	fun saveInt(name: String, value: Int) {
		// apply writes to disk in the background, but loadInt sees the new value right away.
		preferences.edit().putInt(name, value).apply()
	}

	/**
	 * defaultValue is returned when name has no stored value.
	 */
	fun loadInt(name: String, defaultValue: Int): Int {
		return preferences.getInt(name, defaultValue)
	}

	private const val PREFS_APP = "ApplicationPreferences"
	private lateinit var preferences: SharedPreferences
}
