/*
 * Callback interface with one method, without arguments, that signals an order was added.
 */
package mobi.zentenix.horoscope.listener

interface OnOrderAdded {
    fun onOrderAdded()
}
