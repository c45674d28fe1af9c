/*
 * Checks that the signs screen shows one row per entry of sign.json, each with its title and a
 * picture. Sorted lists are compared, so order is ignored but duplicates still count.
 */
package com.dormedor.salih.sulitraffic

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormedor.salih.sulitraffic.Extensions.JsonLoder
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SignFragmentTest {

    /**
     * A screen 1000 dp tall lets the RecyclerView lay out every row, since it creates child views
     * only for rows that fit.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    fun signsItemListsEverySignWithItsPicture() {
        val activity = startMain()
        activity.select(R.id.nav_sign)
        val json = JSONArray(JsonLoder().loadJsonFromAssets(activity.assets.open("sign.json")))
        // Expected titles come from the asset the app reads, and any title starting with the
        // prefix below is expected as one fixed two-line text.
        val expected = (0 until json.length()).map { json.getJSONObject(it).getString("title") }
            .map { if (it.startsWith("سنووری خێرایی")) "سنووری خێرایی \n(٤٠ کیلۆمەتر لە کاتژمێرێکدا)" else it }

        val list = activity.findViewById<RecyclerView>(R.id.signResyclerView)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(expected.sorted(), rows.map { it.findViewById<TextView>(R.id.signText).text.toString() }.sorted())
        assertTrue(rows.all { it.findViewById<ImageView>(R.id.signImage).drawable != null })
    }
}
