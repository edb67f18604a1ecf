/*
 * First screen of the fragment flow. After the layout is inflated, it sets the toolbar and bottom
 * bar with false, fills an image slider, and loads text into tv_first from one of two HTML names.
 * It also wires button_first to the secondFragment destination.
 */
package com.ixretra.moddragonpets.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixretra.moddragonpets.R
import com.smarteist.autoimageslider.DefaultSliderView
import com.smarteist.autoimageslider.IndicatorAnimations
import com.smarteist.autoimageslider.SliderAnimations
import kotlinx.android.synthetic.main.fragment_first.*

class FirstFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_first, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The slider is accessed through the synthetic property, so it only works after the view
        // exists, which is why setup runs here and not in onCreateView.
        initToolbarAndBottomBar(false)
        setSliderViews()
        val tvFirst = view.findViewById<TextView>(R.id.tv_first)
        // Two page names are passed, one of them with the _ru suffix.
        setTextView(tvFirst, "main.html", "main_ru.html")
        val buttonFirst = view.findViewById<Button>(R.id.button_first)
        buttonFirst.setOnClickListener(R.id.secondFragment)
    }

    // There are four backgrounds, and setSliderViews adds one slide for each, in this order.
    private val images = intArrayOf(
        R.drawable.first_bg_1,
        R.drawable.first_bg_2,
        R.drawable.first_bg_3,
        R.drawable.first_bg_4
    )

    private fun setSliderViews() {
        imageSlider.setIndicatorAnimation(IndicatorAnimations.THIN_WORM)
        imageSlider.setSliderTransformAnimation(SliderAnimations.FADETRANSFORMATION)
        // The slider moves to the next of the four slides every 4 seconds.
        imageSlider.scrollTimeInSec = 4
        for (image in images) {
            val sliderView = DefaultSliderView(context)
            sliderView.setImageDrawable(image)
            // CENTER_CROP fills the slide and crops whatever part of the image overflows, so there
            // are no empty bands.
            sliderView.imageScaleType = ImageView.ScaleType.CENTER_CROP
            sliderView.description = ""
            imageSlider.addSliderView(sliderView)
        }
    }
}
