/*
 * Hosts a navigation drawer and swaps section fragments into frag_container. onCreate styles the
 * toolbar, initializes the ads SDK, forces right-to-left layout and wires the drawer toggle, then
 * shows the question section on first creation. A drawer selection either opens an external page
 * through ACTION_VIEW or replaces the current fragment, and then closes the drawer. A back press
 * closes an open drawer first; otherwise the app exits only if back is pressed twice within two
 * seconds.
 */
package com.dormedor.salih.sulitraffic.Activites

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.dormedor.salih.sulitraffic.Extensions.HelperExtensions
import com.dormedor.salih.sulitraffic.Fragment.QuestionFragment
import com.dormedor.salih.sulitraffic.Fragment.SignFragment
import com.dormedor.salih.sulitraffic.Fragment.TrafficFragment
import com.dormedor.salih.sulitraffic.R

class MainActivity : AppCompatActivity() , NavigationView.OnNavigationItemSelectedListener {
    private var isDoorOpen: Boolean = false
    /**
     * Stays true for 2000 ms after the first back press, then the delayed Handler callback clears
     * it.
     */
    private var doubleBackToExitPressedOnce:Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        HelperExtensions.hideStatusBar(window,this)
        setContentView(R.layout.activity_main)

        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)

        // The title appearance is applied before changeToolbarFont, which then replaces only the
        // typeface of the title view.
        myToolbar.setTitleTextAppearance(this, R.style.TopBar)
        changeToolbarFont(myToolbar)


      /* Ads MobileAds */
        MobileAds.initialize(this)


        // set Default Layout Direction RTL
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL


        /* Drawer Layout */
        findViewById<NavigationView>(R.id.nav_view).itemIconTintList = null

        // The toggle ties the drawer to the toolbar's navigation icon. It must be added as a
        // drawer listener and then synced so the icon matches the drawer's current open or closed
        // state.
        val toggle = ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(R.id.drawer_layout),
            myToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )

        findViewById<DrawerLayout>(R.id.drawer_layout).
            addDrawerListener(toggle)

        toggle.syncState()

        findViewById<NavigationView>(R.id.nav_view).
            setNavigationItemSelectedListener(this)

        /* Set Main Fragment */
        // On recreation the fragment manager restores the section that was shown.
        if (savedInstanceState == null)
            // savedInstanceState is null only on first creation, so the question section is added
            // exactly once.
            lunchFragment(QuestionFragment.newInstance())

    }

    override fun onBackPressed() {

        /* CLose Drawer Navigation */
        if(findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)){
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
            isDoorOpen = true
        }else {

            // For example, a first press at 0 s sets the flag and shows the toast, and a second
            // press at 1.5 s exits through super. A second press at 2.5 s finds the flag already
            // cleared, so it shows the toast again instead of exiting.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }

          this.doubleBackToExitPressedOnce = true
          Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT).show()

          // The no-argument Handler binds to the current thread's looper, which is the main thread
          // here, so the reset runs on the UI thread.
          Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // An id that matches no branch does nothing, but the drawer still closes and true is
        // returned.
        when(item.itemId){

            /* Facebook */
            R.id.nav_facebook ->{
              openUrl("https://www.facebook.com/example-page/")
            }
            /* YouTube */
            R.id.nav_youtube ->{
              openUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?view_as=subscriber")
            }
            /* Instagram */
            R.id.nav_insta ->{
              openUrl("https://www.instagram.com/example_user/")
            }
            /* Play Store */
            R.id.nav_playStore ->{
              openUrl("https://play.google.com/store/apps/developer?id=Example+Developer")
            }

            /* Luanch Fragment */
            R.id.nav_question ->{
                lunchFragment(QuestionFragment.newInstance())
            }
            R.id.nav_sign ->{
              lunchFragment(SignFragment.newInstance())
            }
            R.id.nav_news ->{
            // Each news-type entry reuses TrafficFragment and passes a fixed category string that
            // differs only by menu item.
            lunchFragment(TrafficFragment.newInstance("هەواڵ"))
            }
            R.id.nav_law ->{
              lunchFragment(TrafficFragment.newInstance("یاساکانی هاتوچۆ"))
            }
            R.id.nav_kesha ->{
              lunchFragment(TrafficFragment.newInstance("کێشەی هاوڵاتیان"))
            }
            R.id.nav_wtar ->{
              lunchFragment(TrafficFragment.newInstance("وتاری بیروڕا"))
            }
            R.id.nav_renma ->{
              lunchFragment(TrafficFragment.newInstance("ڕێنمایی"))
            }
            R.id.nav_honari ->{
              lunchFragment(TrafficFragment.newInstance("هونەری"))
            }

        }

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        return true

    }

    private fun openUrl(url:String) {
        // ACTION_VIEW with a web URI lets the system pick an app or browser that can show the
        // page.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    private fun hideKeybord() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding happens only when an input method is active. A null currentFocus passes a null
        // window token.
        if (imm.isAcceptingText) {
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
    }

    /**
     * replace removes whatever fragment is in the container, and no back-stack entry is added, so
     * back never returns to the previous section.
     */
    private fun lunchFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.frag_container, fragment).commit()
    }

    /**
     * Walks the toolbar's children in order and stops at the first TextView whose text equals the
     * current title. If no child matches, for example when no title is set, the font is left
     * unchanged.
     */
    fun changeToolbarFont(toolbar:Toolbar)
    {
        var i = 0
        while (i < toolbar.childCount) {

            val view = toolbar.getChildAt(i)

            if (view is TextView && view.text == toolbar.title) {

                view.typeface = Typeface.createFromAsset(view.context.assets, "fonts/nrt_bd.ttf")


                break
            }

            i++
        }
    }

}
