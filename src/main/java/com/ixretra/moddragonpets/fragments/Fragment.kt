/*
 * Base fragment that ties the host activity's action bar up arrow to Navigation-component back
 * navigation and offers helpers for click-to-navigate and language-specific HTML text.
 * onViewCreated turns the up arrow and options menu on. onOptionsItemSelected routes the home item
 * to onBackPressed, which subclasses may override. setTextView reads the "lang" int through
 * Preferences, so Preferences.init must have run first.
 */
package com.ixretra.moddragonpets.fragments

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.ixretra.moddragonpets.R
import com.ixretra.moddragonpets.activity.MainActivity
import com.ixretra.moddragonpets.utils.Preferences
import java.io.InputStream

abstract class Fragment : androidx.fragment.app.Fragment() {
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		(activity as MainActivity).apply {
			supportActionBar?.setDisplayShowHomeEnabled(true)
			supportActionBar?.setDisplayHomeAsUpEnabled(true)
		}
		// Without this, onOptionsItemSelected never receives the home item.
		setHasOptionsMenu(true)
	}

	/**
	 * Meant to run after onViewCreated; passing false hides the up arrow and turns off menu
	 * callbacks.
	 */
	fun initToolbarAndBottomBar(showBackButton: Boolean) {
		(activity as MainActivity).apply {
			supportActionBar?.setDisplayShowHomeEnabled(showBackButton)
			supportActionBar?.setDisplayHomeAsUpEnabled(showBackButton)
		}
		setHasOptionsMenu(showBackButton)
	}

	/**
	 * The default pops one destination off the navigation back stack.
	 */
	open fun onBackPressed() {
		findNavController().navigateUp()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				onBackPressed()
				return true
			}
		}
		// False leaves every item other than home to other handlers.
		return false
	}

	/**
	 * Inside subclasses, an Int argument is read as a navigation destination or action id and
	 * opens it with the push-left enter animation.
	 */
	fun View.setOnClickListener(fragmentId: Int) {
		setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				findNavController().navigate(fragmentId, null,
					NavOptions.Builder().setEnterAnim(R.anim.push_left_in).build())
			}
		})
	}

	// Loads an HTML asset into the text view; language 1 selects the English file.
	fun setTextView(textView: TextView, eng: String, rus: String) {
		textView.movementMethod = ScrollingMovementMethod()
		// Only a stored 1 picks the English asset; the -1 default (no saved choice) and any other
		// value load the Russian one.
		if (Preferences.loadInt("lang", -1) == 1) {
			val inputStream: InputStream = requireActivity().assets.open(eng)
			val content = inputStream.readBytes().toString(Charsets.UTF_8)
			textView.text = HtmlCompat.fromHtml(content, 0)
			inputStream.close()
		} else {
			val inputStream: InputStream = requireActivity().assets.open(rus)
			val content = inputStream.readBytes().toString(Charsets.UTF_8)
			textView.text = HtmlCompat.fromHtml(content, 0)
			inputStream.close()
		}
	}
}
