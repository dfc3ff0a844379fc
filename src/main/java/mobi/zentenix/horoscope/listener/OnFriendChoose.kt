/*
 * Callback interface that receives a position and whether it was a double click.
 */
package mobi.zentenix.horoscope.listener

interface OnFriendChoose {
    fun onChooseFriend(position: Int, isDoubleClick: Boolean)
}
