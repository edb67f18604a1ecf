// Stand-in for the image slider library, which isn't served here: the platform's ViewFlipper shows
// one slide at a time, fading to the next every scrollTimeInSec seconds. It draws no indicator.
// Only the members the app calls.
package com.smarteist.autoimageslider

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ViewFlipper

enum class IndicatorAnimations { THIN_WORM }

enum class SliderAnimations { FADETRANSFORMATION }

class SliderView(context: Context, attrs: AttributeSet?) : ViewFlipper(context, attrs) {

    init {
        isAutoStart = true
    }

    var scrollTimeInSec = 0
        set(value) {
            field = value
            flipInterval = value * 1000
        }

    fun setIndicatorAnimation(animation: IndicatorAnimations) {}

    fun setSliderTransformAnimation(animation: SliderAnimations) {
        setInAnimation(context, android.R.anim.fade_in)
        setOutAnimation(context, android.R.anim.fade_out)
    }

    fun addSliderView(sliderView: DefaultSliderView) {
        addView(sliderView)
    }
}

class DefaultSliderView(context: Context?) : ImageView(context) {

    var imageScaleType: ScaleType
        get() = scaleType
        set(value) {
            scaleType = value
        }

    var description: CharSequence?
        get() = contentDescription
        set(value) {
            contentDescription = value
        }

    fun setImageDrawable(resId: Int) {
        setImageResource(resId)
    }
}
