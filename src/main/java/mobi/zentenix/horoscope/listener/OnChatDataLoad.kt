/*
 * Callback interface that reports through one Boolean whether chat data exists.
 */
package mobi.zentenix.horoscope.listener

interface OnChatDataLoad {
    fun onChatDataLoad(isExists: Boolean)
}
