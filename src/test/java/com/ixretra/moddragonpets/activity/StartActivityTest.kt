/*
 * Robolectric tests for StartActivity and LocaleUtils. A shared controller is driven by hand, so
 * each test can stop at a chosen lifecycle point. shown() reports whether the loading container
 * and the button container are visible, in that order. choose() runs the activity to resumed,
 * idles the looper so the buttons appear, clicks a language button and returns the intent it
 * started. The tests read back the stored lang value, the string resources now in effect and the
 * default locale.
 */
package com.ixretra.moddragonpets.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.ixretra.moddragonpets.R
import com.ixretra.moddragonpets.utils.LocaleUtils
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    private val controller = Robolectric.buildActivity(StartActivity::class.java)
    private val looper = shadowOf(Looper.getMainLooper())

    private fun shown(): List<Boolean> = listOf(R.id.bottom_container_loading, R.id.bottom_container_buttons)
        .map { controller.get().findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun buttonsShowOnlyWhileStarted() {
        controller.create().start().resume()
        assertEquals(listOf(true, false), shown())
        // Idling runs the work StartActivity posted, which swaps the loading container for the
        // buttons.
        looper.idle()
        assertEquals(listOf(false, true), shown())

        val stopped = Robolectric.buildActivity(StartActivity::class.java).create().start().stop()
        looper.idle()
        // This activity was stopped before its posted work ran, so the buttons stay gone; start()
        // alone must make them visible.
        assertEquals(View.GONE, stopped.get().findViewById<View>(R.id.bottom_container_buttons).visibility)
        stopped.start()
        assertEquals(View.VISIBLE, stopped.get().findViewById<View>(R.id.bottom_container_buttons).visibility)
    }

    private fun choose(button: Int): Intent {
        val activity = controller.setup().get()
        looper.idle()
        activity.findViewById<View>(button).performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun englishIsAppliedStoredAndOpensThePages() {
        val intent = choose(R.id.buttonEng)
        val activity = controller.get()
        // English is stored as 1 and Russian as 0 under lang; the default of -1 makes a missing
        // key fail the assertion.
        assertEquals(1, activity.getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE).getInt("lang", -1))
        assertEquals("Install", activity.getString(R.string.install))
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Masking with the same flags checks that all three are set while ignoring any others on
        // the intent.
        assertEquals(flags, intent.flags and flags)
    }

    @Test
    fun russianIsAppliedAndStored() {
        choose(R.id.buttonRus)
        val activity = controller.get()
        assertEquals(0, activity.getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE).getInt("lang", -1))
        assertEquals("Установить", activity.getString(R.string.install))
        assertEquals("ru", Locale.getDefault().language)
    }

    @Test
    fun localeUtilsAppliesTheGivenLanguageAndRefusesAnIndexPastTheEnd() {
        val context = controller.get()
        LocaleUtils.initialize(context, "ru")
        assertEquals("Установить", context.getString(R.string.install))
        LocaleUtils.initialize(context)
        assertEquals("Install", context.getString(R.string.install))
        // Index 2 is past the supported languages, so setLocale returns false and the English
        // applied just before stays in effect.
        assertFalse(LocaleUtils.setLocale(context, 2))
        assertEquals("en", context.resources.configuration.locales[0].language)
    }
}
