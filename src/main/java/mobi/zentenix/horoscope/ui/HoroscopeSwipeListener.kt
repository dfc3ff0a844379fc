/*
 * Forwards horizontal swipes detected by the base touch listener to the horoscope activity's
 * matching swipe handlers.
 */
package mobi.zentenix.horoscope.ui

import mobi.zentenix.horoscope.util.OnSwipeTouchListener

class HoroscopeSwipeListener(private val activity: HoroscopeActivity) :
    OnSwipeTouchListener(activity) {

    override fun onSwipeRight() {
        activity.swipeToRight()
    }

    override fun onSwipeLeft() {
        activity.swipeToLeft()
    }
}
