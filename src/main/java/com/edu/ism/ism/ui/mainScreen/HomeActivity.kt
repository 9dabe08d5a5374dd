/*
 * Shows one of four fragments in the container and swaps it on each bottom navigation selection,
 * replacing the current fragment with a fresh instance. Nothing is kept between tabs, so each tab
 * loads its data again when reselected. The menu fragment is the default, both on first start and
 * for any item id the listener does not name.
 */
package com.edu.ism.ism.ui.mainScreen

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.edu.ism.ism.R
import com.edu.ism.ism.ui.helper.BottomNavigationViewHelper
import com.edu.ism.ism.ui.mainScreen.fragments.AboutUsFragment
import com.edu.ism.ism.ui.mainScreen.fragments.ContactFragment
import com.edu.ism.ism.ui.mainScreen.fragments.ISMWebPageFragment
import com.edu.ism.ism.ui.mainScreen.fragments.MenuFragment

/**
 * Hosts the menu, about us, contacts and web page tabs, one fragment at a time.
 */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        BottomNavigationViewHelper.disableShiftMode(navigation)
        // Returning true marks the tapped item as selected. Any other id, including the menu
        // tab's, falls to the else branch.
        navigation.setOnNavigationItemSelectedListener { item ->
            showFragment(when (item.itemId) {
                R.id.navigation_about -> AboutUsFragment.newInstance()
                R.id.navigation_contacts -> ContactFragment.newInstance()
                R.id.navigation_web -> ISMWebPageFragment.newInstance()
                else -> MenuFragment.newInstance()
            })
            true
        }
        // Only on first creation; after recreation the fragment manager restores the last
        // fragment, and replacing it here would reset the shown tab.
        if (savedInstanceState == null) {
            showFragment(MenuFragment.newInstance())
        }
    }

    private fun showFragment(fragment: Fragment) {
        // commit runs later on the main thread, so the fragment's views do not exist right after
        // this call.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
