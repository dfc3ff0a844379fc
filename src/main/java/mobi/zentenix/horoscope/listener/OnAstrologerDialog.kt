/*
 * Callback interface whose onBuyItem receives an Astrologer that may be null.
 */
package mobi.zentenix.horoscope.listener

import mobi.zentenix.horoscope.model.services.Astrologer

interface OnAstrologerDialog {
    fun onBuyItem(astrologer: Astrologer?)
}
