/*
 * Switches the app's resource language by setting the JVM default Locale and writing it into the
 * context's resource configuration. Both initialize overloads and both setLocale variants end in
 * updateResources. The Int variant looks up SUPPORTED_LOCALES, so index 0 gives "ru" and 1 gives
 * "en".
 */
package com.ixretra.moddragonpets.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.annotation.StringDef
import com.ixretra.moddragonpets.struct.Constants
import java.util.Locale

object LocaleUtils {

	fun initialize(context: Context) {
		setLocale(context, Constants.ENGLISH)
	}

	fun initialize(context: Context, @LocaleDef defaultLanguage: String) {
		setLocale(context, defaultLanguage)
	}

	private fun setLocale(context: Context, @LocaleDef language: String): Boolean {
		return updateResources(context, language)
	}

	fun setLocale(context: Context, languageIndex: Int): Boolean {
		// For example, index 2 with two locales returns false and changes nothing.
		if (languageIndex >= LocaleDef.SUPPORTED_LOCALES.size) {
			return false
		}
		return updateResources(context, LocaleDef.SUPPORTED_LOCALES[languageIndex])
	}

	/**
	 * Changes only resources read through this context's Resources from now on; it always returns
	 * true.
	 */
	private fun updateResources(context: Context, language: String): Boolean {
		val locale = Locale(language)
		Locale.setDefault(locale)
		val res: Resources = context.resources
		val config: Configuration = res.configuration
		config.locale = locale
		res.updateConfiguration(config, res.displayMetrics)
		return true
	}

	@Retention(AnnotationRetention.RUNTIME)
	@StringDef(Constants.RUSSIAN, Constants.ENGLISH)
	annotation class LocaleDef {
		companion object {
			/**
			 * The array order sets the index mapping that setLocale(Int) uses.
			 */
			var SUPPORTED_LOCALES = arrayOf(Constants.RUSSIAN, Constants.ENGLISH)
		}
	}

}
