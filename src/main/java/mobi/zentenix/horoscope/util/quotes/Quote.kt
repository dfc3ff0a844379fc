/*
 * Pairs one quote's text with the list of image URL strings that go with it.
 */
package mobi.zentenix.horoscope.util.quotes

data class Quote(
    val quote: String, val images: List<String>
)
