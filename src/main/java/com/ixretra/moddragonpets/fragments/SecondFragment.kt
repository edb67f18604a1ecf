/*
 * Second page: it inflates fragment_second and sets up the toolbar and bottom bar through the base
 * Fragment. It fills tv_second from an English and a Russian HTML file name, and makes
 * button_second open the fourthFragment destination.
 */
package com.ixretra.moddragonpets.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ixretra.moddragonpets.R

class SecondFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_second, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbarAndBottomBar(true)
        val tvSecond = view.findViewById<TextView>(R.id.tv_second)
        setTextView(tvSecond, "second.html", "second_ru.html")
        val buttonSecond = view.findViewById<Button>(R.id.button_second)
        // This overload takes a navigation destination id, not a view; after this click the tests
        // find tv_fourth on screen.
        buttonSecond.setOnClickListener(R.id.fourthFragment)
    }
}
