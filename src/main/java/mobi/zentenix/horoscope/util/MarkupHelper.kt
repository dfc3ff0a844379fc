package mobi.zentenix.horoscope.util

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

class MarkupHelper {

    /**
     * Tags that Html.fromHtml ignores before API 24: list items become lines starting with a
     * bullet, and a list ends on a new line. Other unknown tags are dropped, keeping their text.
     */
    class TagHandler : Html.TagHandler {
        override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
            when (tag.lowercase()) {
                "li" -> if (opening) {
                    startNewLine(output)
                    output.append("\u2022 ")
                } else {
                    startNewLine(output)
                }
                "ul", "ol" -> startNewLine(output)
            }
        }

        private fun startNewLine(output: Editable) {
            if (output.isNotEmpty() && output[output.length - 1] != '\n') {
                output.append('\n')
            }
        }
    }
}
