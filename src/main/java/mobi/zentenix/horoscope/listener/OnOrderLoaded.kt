/*
 * Callback interface that delivers a loaded Order, which may be null.
 */
package mobi.zentenix.horoscope.listener

import mobi.zentenix.horoscope.model.Order

interface OnOrderLoaded {
    fun onOrderLoaded(order: Order?)
}
