/*
 * Parses an HTML string into a Spanned. On Android N and later it uses the legacy-mode flag.
 * Before that it uses the older overload with MarkupHelper's tag handler.
 */
package mobi.zentenix.horoscope.util

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlCompat {
    fun fromHtml(source: String?): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(source, null, MarkupHelper.TagHandler())

        }
    }
}
