/*
 * Reads a whole asset stream into one String decoded with the platform default charset, closes the
 * stream, and returns null if reading throws an IOException.
 */
package com.dormedor.salih.sulitraffic.Extensions

import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

class JsonLoder {
    fun loadJsonFromAssets(input: InputStream): String? {
        var json: String? = null
        try {
            val size = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }
}
