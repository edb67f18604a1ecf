// Stand-in for Google Mobile Ads, an ad service that isn't served here: there is no ad network, so
// every load reports back "no fill" and no ad is ever shown. Only the members the app calls.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object MobileAds {
    fun initialize(context: Context, applicationId: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
    open fun onAdLeftApplication() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoading = false
        private set
    val isLoaded = false

    /** Reports back later on the main looper, as a real load does, with the no-fill code. */
    fun loadAd(request: AdRequest) {
        isLoading = true
        Handler(Looper.getMainLooper()).post {
            isLoading = false
            adListener?.onAdFailedToLoad(ERROR_CODE_NO_FILL)
        }
    }

    fun show() {}

    private companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}
