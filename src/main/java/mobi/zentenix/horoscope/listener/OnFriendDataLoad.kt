/*
 * Callback interface that delivers a nullable Friend, a last-friend flag and the friend count.
 */
package mobi.zentenix.horoscope.listener

import mobi.zentenix.horoscope.horoscope.Friend

interface OnFriendDataLoad {
    fun onFriendDataLoad(friend: Friend?, isLastFriend: Boolean, countFriends: Int)
}
