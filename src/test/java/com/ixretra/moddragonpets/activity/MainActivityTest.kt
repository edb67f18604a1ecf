/*
 * Robolectric tests for the page flow in MainActivity. openPages builds StartActivity, clicks a
 * language button and starts MainActivity with the intent that click recorded, so each test begins
 * on the first page in the chosen language. click performs a view click and drains the main
 * looper, so the navigation transaction has finished before anything is asserted. The tests check
 * the first page's text, Up arrow and slider, then the path first → second → fourth and the way
 * back by Up and by Back.
 */
package com.ixretra.moddragonpets.activity

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import com.ixretra.moddragonpets.R
import com.smarteist.autoimageslider.SliderView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Opens MainActivity as StartActivity does, after a click on one of its language buttons. */
fun openPages(languageButton: Int): MainActivity {
    // setup() drives the activity through create, start and resume, so its views exist before the
    // click.
    val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
    start.findViewById<View>(languageButton).performClick()
    // nextStartedActivity is the intent the click asked to start; building MainActivity from it
    // reproduces that launch, flags and extras included.
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
}

/** Clicks the view with the given id and lets the page transaction run. */
fun MainActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * !! makes a missing action bar fail the test rather than read as no Up arrow.
     */
    private fun MainActivity.upShown() =
        supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun firstPageShowsTheChosenTextAndTheSlides() {
        val english = openPages(R.id.buttonEng)
        assertTrue(english.text(R.id.tv_first).contains("Tame a pet"))
        assertEquals(false, english.upShown())
        val slider = english.findViewById<SliderView>(R.id.imageSlider)
        val slides = listOf(R.drawable.first_bg_1, R.drawable.first_bg_2, R.drawable.first_bg_3, R.drawable.first_bg_4)
        assertEquals(slides, (0 until slider.childCount).map {
            shadowOf((slider.getChildAt(it) as ImageView).drawable).createdFromResId
        })
        // Robolectric's window manager never shows the window to its views; this does it.
        english.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        // Advancing the looper clock by four seconds must produce exactly one flip, from child 0
        // to child 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(1, slider.displayedChild)

        assertTrue(openPages(R.id.buttonRus).text(R.id.tv_first).contains("Приручите питомца"))
    }

    @Test
    fun pagesGoForwardAndBackWithUpAndBack() {
        val activity = openPages(R.id.buttonEng)
        activity.click(R.id.button_first)
        assertTrue(activity.text(R.id.tv_second).contains("press Install"))
        assertTrue(activity.upShown())

        shadowOf(activity).clickMenuItem(android.R.id.home)
        // The Up click only posts the navigation; idling runs it before the first page is looked
        // for.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.findViewById(R.id.tv_first))
        assertEquals(false, activity.upShown())

        activity.click(R.id.button_first)
        // Back on the second page goes through MainActivity.onBackPressed, which hands it to the
        // page because an earlier entry exists.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.findViewById(R.id.tv_first))

        activity.click(R.id.button_first)
        activity.click(R.id.button_second)
        assertTrue(activity.text(R.id.tv_fourth).contains("Press Install"))
        assertTrue(activity.upShown())
    }
}
