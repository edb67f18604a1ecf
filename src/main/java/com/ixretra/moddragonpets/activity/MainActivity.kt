/*
 * Hosts the page graph from activity_main and routes the system Back key. While the nav host has
 * an earlier back-stack entry, the current page handles Back itself. Otherwise the default
 * activity behaviour runs.
 */
package com.ixretra.moddragonpets.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixretra.moddragonpets.R
import com.ixretra.moddragonpets.fragments.Fragment
import com.ixretra.moddragonpets.navigation.NavHost

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    /**
     * Back goes through the page's onBackPressed, as Up does; on the first page it leaves the app.
     */
    override fun onBackPressed() {
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host) as NavHost
        val page = navHost.childFragmentManager.primaryNavigationFragment
        // A current page that is not the project's Fragment subclass also falls through to the
        // default behaviour.
        if (page is Fragment && navHost.navController.previousBackStackEntry != null) {
            page.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
