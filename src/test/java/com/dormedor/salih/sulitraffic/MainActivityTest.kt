/*
 * Robolectric tests of MainActivity's first screen, navigation drawer, back button and toolbar.
 * The top-level helpers are also used by the other test classes in this package. startMain runs an
 * activity through its lifecycle. select fires a drawer item as a tap would, then drains the main
 * looper. settle advances the main-looper clock while drawing the window, so animations can
 * finish.
 */
package com.dormedor.salih.sulitraffic

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.dormedor.salih.sulitraffic.Activites.MainActivity
import com.dormedor.salih.sulitraffic.Fragment.QuestionFragment
import com.dormedor.salih.sulitraffic.Fragment.SignFragment
import com.dormedor.salih.sulitraffic.Fragment.TrafficFragment
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * setup() takes the activity through create, start, postCreate, resume and visible, so its views
 * are attached and laid out and isShown can be true.
 */
fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

val MainActivity.drawer: DrawerLayout get() = findViewById(R.id.drawer_layout)

/** Opens the drawer and picks one of its items, as a tap on it does. */
fun MainActivity.select(itemId: Int) {
    // Opening without animation makes the drawer open at once, so the item's listener meets the
    // state a tap would leave. The final idle runs work the listener posted, such as a committed
    // fragment transaction, before the caller checks anything.
    drawer.openDrawer(GravityCompat.START, false)
    findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Lets animations run to their end: Robolectric draws no frames by itself. */
fun Activity.settle() {
    val decor = window.decorView
    // The window must already be laid out, because Bitmap.createBitmap throws on a zero width or
    // height.
    val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
    // Fifty steps of 20 ms move the clock one second in all. Drawing after each step keeps
    // animations going that only advance while the view draws.
    repeat(50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        decor.draw(canvas)
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTheNineQuestionCards() {
        val activity = startMain()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.frag_container) is QuestionFragment)
        val cards = listOf(R.id.questionOne, R.id.questionTwo, R.id.questionThree, R.id.questionFour, R.id.questionFive,
            R.id.questionSix, R.id.questionSeven, R.id.questionEight, R.id.questionNine)
        // findViewById can give null, which the safe call counts as not shown, so 9 means every
        // card exists and is visible along with all its parents.
        assertEquals(9, cards.count { activity.findViewById<CardView>(it)?.isShown == true })
    }

    @Test
    fun drawerItemsShowTheirScreenAndCloseTheDrawer() {
        val activity = startMain()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        val screens = listOf(R.id.nav_sign to SignFragment::class.java, R.id.nav_news to TrafficFragment::class.java,
            R.id.nav_law to TrafficFragment::class.java, R.id.nav_kesha to TrafficFragment::class.java,
            R.id.nav_wtar to TrafficFragment::class.java, R.id.nav_renma to TrafficFragment::class.java,
            R.id.nav_honari to TrafficFragment::class.java, R.id.nav_question to QuestionFragment::class.java)
        for ((item, screen) in screens) {
            activity.select(item)
            val shown = activity.supportFragmentManager.findFragmentById(R.id.frag_container)!!
            assertEquals(screen, shown.javaClass)
            // Each news-style item opens TrafficFragment with its own menu title as the "catogary"
            // argument.
            if (shown is TrafficFragment) assertEquals(menu.findItem(item).title, shown.requireArguments().getString("catogary"))
            // The drawer closes with an animation, so the clock must run before its state is read.
            activity.settle()
            assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START))
        }
    }

    @Test
    fun socialItemsOpenTheirLinks() {
        val activity = startMain()
        val links = listOf(R.id.nav_facebook to "www.facebook.com", R.id.nav_youtube to "www.youtube.com",
            R.id.nav_insta to "www.instagram.com", R.id.nav_playStore to "play.google.com")
        for ((item, host) in links) {
            activity.select(item)
            // nextStartedActivity removes the intent it returns, so each pass sees only the one
            // its own item started; only the host is compared.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(host, intent.data!!.host)
        }
    }

    @Test
    fun backClosesTheDrawerThenExitsOnASecondPressWithinTwoSeconds() {
        val activity = startMain()
        activity.drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        activity.settle()
        assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast())
        // 2100 ms is past the two-second window, so the next press counts as a first press again,
        // and only the press right after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun toolbarTitleHasTheAppFont() {
        val activity = startMain()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val title = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is TextView } as TextView
        assertEquals(activity.getString(R.string.app_name), title.text)
        // Robolectric's typeface shadow records the asset path a typeface was loaded from as its
        // family name.
        assertEquals("fonts/nrt_bd.ttf", shadowOf(title.typeface).fontDescription.familyName)
    }
}
