/*
 * Picks a random quote from a bundled JSON asset, or falls back to a fixed default. Each call
 * reopens and reparses the asset, and only IOException is caught.
 */
package mobi.zentenix.horoscope.util.quotes

import android.content.Context
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import java.io.IOException

class QuotesFeature(private val context : Context) {
    fun getRandomQuote() : Quote {
        val assets = context.assets
        val defaultQuote = Quote(
            quote = "\"The best preparation for tomorrow is doing your best today.\" - H. Jackson Brown, Jr.",
            images = listOf("https://cdn.example/default_quote")
        )

        return try {
            val inputStream = assets.open("quotes_with_images_en.json")
            val json = inputStream.bufferedReader().use { it.readText() }
            // The anonymous subclass keeps the generic List<Quote> type, so Gson builds Quote
            // objects rather than maps.
            val listType = object : TypeToken<List<Quote>>() {}.type
            val quotes: List<Quote> = Gson().fromJson(json, listType)
            // An empty list makes randomOrNull return null, so the default is used.
            quotes.randomOrNull()?.let { Quote(it.quote, it.images) } ?: defaultQuote
        } catch (e: IOException) {
            e.printStackTrace()
            defaultQuote
        }
    }
}
