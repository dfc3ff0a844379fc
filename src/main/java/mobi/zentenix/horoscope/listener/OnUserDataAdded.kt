/*
 * Callback interface with one method, without arguments, that signals user data was added.
 */
package mobi.zentenix.horoscope.listener

interface OnUserDataAdded {
    fun onUserDataAdded()
}
