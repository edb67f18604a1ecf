/*
 * Language codes used by LocaleUtils as its supported locale values.
 */
package com.ixretra.moddragonpets.struct

object Constants {
	const val RUSSIAN: String = "ru"
	const val ENGLISH: String = "en"
}
