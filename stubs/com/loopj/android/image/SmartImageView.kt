// Stand-in for android-smart-image-view (com.loopj.android.image), which no registry here
// serves: an ImageView that reads its picture from a URL off the main thread and shows it.
package com.loopj.android.image

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView
import java.io.IOException
import java.net.URL

class SmartImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    /**
     * A URL that can't be read or decoded leaves the view as it was.
     */
    fun setImageUrl(url: String) {
        Thread {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            }
            if (bitmap != null) Handler(Looper.getMainLooper()).post { setImageBitmap(bitmap) }
        }.start()
    }
}
