/*
 * Robolectric tests of the news screens backed by FirebaseFirestore. Its snapshot deliveries, like
 * fragment work, are posted to the main looper and run only when idle advances it. The first test
 * checks that a category lists only its own news, highest timeStamp first, shows a later addition
 * live, and opens DetailActivity for the tapped row. The second checks that a paused and resumed
 * screen still updates, and that its fragment can be collected once another screen replaces it.
 */
package com.dormedor.salih.sulitraffic

import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormedor.salih.sulitraffic.Activites.DetailActivity
import com.dormedor.salih.sulitraffic.Activites.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrafficFragmentTest {

    private val traffic = FirebaseFirestore.getInstance().collection("traffic")

    private fun addNews(title: String, category: String, timeStamp: Long, imageUrl: String) = traffic.add(mapOf(
        "title" to title, "catogary" to category, "imageUrl" to imageUrl, "caption" to "$title: وردەکاری",
        "likeNum" to 2L, "openNum" to 7L, "timeStamp" to timeStamp))

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.trafficTitle).text.toString() }

    /** Waits for SmartImageView's download thread, then for its picture on the main thread. */
    private fun awaitPicture(view: ImageView) {
        // The picture is read on a background thread and then posted to the main looper, which
        // runs only when idled, so this tries up to 100 times with 20 ms of real sleep. On timeout
        // it simply returns and the caller's assertion fails.
        for (i in 0 until 100) {
            idle()
            if (view.drawable != null) return
            Thread.sleep(20)
        }
    }

    @Test
    fun categoryListsItsNewsNewestFirstAndOpensTheDetail() {
        val picture = File.createTempFile("news", ".png")
        picture.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A file: URI of a 4×4 PNG lets the picture load through URL.openStream without a network.
        val url = picture.toURI().toString()
        addNews("کۆن", "هەواڵ", 1L, url)
        addNews("نوێ", "هەواڵ", 3L, url)
        addNews("ڕێنمایی یەکەم", "ڕێنمایی", 2L, url)

        val activity = startMain()
        activity.select(R.id.nav_news)
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.trafficRecycler)
        // Times 1 and 3 are in "هەواڵ" and time 2 is in another category, so only two rows show, 3
        // before 1.
        assertEquals(listOf("نوێ", "کۆن"), titles(list))

        addNews("نوێترین", "هەواڵ", 5L, url)
        idle()
        assertEquals(listOf("نوێترین", "نوێ", "کۆن"), titles(list))

        // Row 1 holds the middle title "نوێ", and its parcel carries openNum as stored, 7.
        list.getChildAt(1).performClick()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("هەواڵ", detail.findViewById<TextView>(R.id.catogaryTxt).text)
        assertEquals("نوێ", detail.findViewById<TextView>(R.id.titleTxt).text)
        assertEquals("نوێ: وردەکاری", detail.findViewById<TextView>(R.id.captionTxt).text)
        assertEquals(7L, detail.trafficParcel.numOpen)
        val image = detail.findViewById<ImageView>(R.id.imageId)
        awaitPicture(image)
        assertNotNull(image.drawable)

        detail.onBackPressed()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun pausedNewsStillUpdatesAndLetsGoOfItsFragmentWhenLeft() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().select(R.id.nav_honari)
        idle()
        main.pause().resume()
        addNews("وێنە", "هونەری", 1L, "")
        idle()
        assertEquals(listOf("وێنە"), titles(main.get().findViewById(R.id.trafficRecycler)))

        // Only a weak reference is kept here, so after a collection the fragment is gone unless
        // something else still holds it.
        val news = WeakReference(main.get().supportFragmentManager.findFragmentById(R.id.frag_container))
        main.get().select(R.id.nav_question)
        idle()
        System.gc()
        assertNull(news.get())
    }
}
