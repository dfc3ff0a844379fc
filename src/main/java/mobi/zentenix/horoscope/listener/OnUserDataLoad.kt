/*
 * Callback interface that delivers a nullable Friend as loaded user data.
 */
package mobi.zentenix.horoscope.listener

import mobi.zentenix.horoscope.horoscope.Friend

interface OnUserDataLoad {
    fun onUserDataLoad(friend: Friend?)
}
