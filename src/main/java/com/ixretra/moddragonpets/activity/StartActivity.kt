/*
 * Start screen that shows a loading area while an interstitial ad loads, then swaps it for two
 * language buttons. The buttons appear when the ad closes, when it fails to load, or when a
 * ten-second timer ends. The isActivityRunning flag, set in onStart and cleared in onStop, holds
 * back ad display and the button swap while the activity is stopped, and onStart replays whichever
 * one is pending. A language button stores its choice and starts MainActivity in a fresh task.
 */
package com.ixretra.moddragonpets.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.ixretra.moddragonpets.R
import com.ixretra.moddragonpets.utils.LocaleUtils
import com.ixretra.moddragonpets.utils.Preferences
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class StartActivity : AppCompatActivity() {

    private lateinit var mInterstitialAd: InterstitialAd
    private var countDownTimer: CountDownTimer? = null
    private var isRunning: Boolean = false
    private var isActivityRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        // Preferences must be initialised here, before a button tap can call saveInt in setLocale.
        Preferences.init(this)
        // The timer starts before the ad request, so the ten seconds cover the whole load.
        setTimer()
        MobileAds.initialize(this, resources.getString(R.string.application_ads_id))
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = resources.getString(R.string.interestial_id)
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
        mInterstitialAd.adListener = object: AdListener() {
            override fun onAdLoaded() {
                displayInterstitialCheck()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                launchActivityCheck()
            }

            override fun onAdOpened() {

            }

            override fun onAdClosed() {
                launchActivityCheck()
            }

            override fun onAdLeftApplication() {

            }
        }
        // The first button passes language code 0 and the second passes 1; the code is applied and
        // also stored under "lang".
        findViewById<Button>(R.id.buttonRus).setOnClickListener { setLocale(0) }
        findViewById<Button>(R.id.buttonEng).setOnClickListener { setLocale(1) }
    }

    private fun setLocale(lang: Int) {
        LocaleUtils.setLocale(this, lang)
        Preferences.saveInt("lang", lang)
        startActivity()
    }

    /**
     * Clearing the task removes this screen from the back stack, so Back from MainActivity does
     * not return here.
     */
    private fun startActivity() {
        val i = Intent(this, MainActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(i)
    }

    fun launchActivityCheck() {
        // Ad callbacks can arrive after onStop, so the buttons change only while the activity is
        // started; onStart catches up on a callback that came while stopped.
        if (isActivityRunning) {
            setButtons()
        }
    }

    fun displayInterstitialCheck() {
        // An ad that loads while the activity is stopped is shown once it starts again.
        if (isActivityRunning) {
            mInterstitialAd.show()
        }
    }

    private fun setTimer() {
        // Runs for 10000 ms in total, with a tick every 1000 ms.
        countDownTimer = object : CountDownTimer(10000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // After the first tick, this flag keeps startTimer from restarting a running
                // countdown.
                isRunning = true
            }

            // When an ad has loaded but the activity is stopped, nothing happens here. onStart
            // then shows the ad, and closing it reveals the buttons.
            override fun onFinish() {
                // Show the buttons if the ad is still loading, or never loaded while visible
                if (mInterstitialAd.isLoading ||
                    (!mInterstitialAd.isLoaded &&
                    isActivityRunning)) {
                    setButtons()
                }
            }
        }
        startTimer()
    }

    /**
     * Hides the loading container and shows the language buttons; calling it more than once has no
     * further effect.
     */
    fun setButtons() {
        findViewById<LinearLayout>(R.id.bottom_container_loading).visibility =
            View.GONE
        findViewById<LinearLayout>(R.id.bottom_container_buttons).visibility =
            View.VISIBLE
    }

    private fun startTimer() {
        if (!isRunning) {
            countDownTimer?.start()
        }
    }

    override fun onStart() {
        super.onStart()
        isActivityRunning = true
        // While the ad is still loading, nothing happens here, and the listener acts once loading
        // ends.
        if (!mInterstitialAd.isLoading) {
            if (mInterstitialAd.isLoaded) displayInterstitialCheck() else launchActivityCheck()
        }
    }

    override fun onStop() {
        super.onStop()
        // From here on, ad callbacks leave the screen unchanged until onStart runs again.
        isActivityRunning = false
    }
}
