/*
 * Plain NavHostFragment subclass that adds no behaviour of its own.
 */
package com.ixretra.moddragonpets.navigation

import androidx.navigation.fragment.NavHostFragment

class NavHost : NavHostFragment()
