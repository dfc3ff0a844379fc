/*
 * Builds lists of UserPicture from resource arrays of drawables, one per array. Each picture is
 * marked as a resource id and has an empty path. Both methods share the same loop and differ only
 * in which array they read.
 */
package mobi.zentenix.horoscope.util

import android.content.Context

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.model.UserPicture

object ImageUtil {

    fun getImageResourcesList(context: Context): ArrayList<UserPicture> {
        val result: ArrayList<UserPicture> = arrayListOf()
        val list = context.resources.obtainTypedArray(R.array.friends_icon)

        val length = list.length()
        for (i in 0 until length) {
            // An item that is not a resource gives -1 as idPicture, and it is still added.
            val id = list.getResourceId(i, -1)
            val picture = UserPicture(
                idPicture = id,
                pathPicture = "",
                isIsPictureId = true
            )
            result.add(picture)
        }
        // The TypedArray is recycled after the loop and must not be read after this.
        list.recycle()
        return result
    }

    /**
     * Same as getImageResourcesList, but it reads friends_icon_random.
     */
    fun getImageResourcesListWithoutDefault(context: Context): ArrayList<UserPicture> {
        val result: ArrayList<UserPicture> = arrayListOf()
        val list = context.resources.obtainTypedArray(R.array.friends_icon_random)

        val length = list.length()
        for (i in 0 until length) {
            val id = list.getResourceId(i, -1)
            val picture = UserPicture(
                idPicture = id,
                pathPicture = "",
                isIsPictureId = true
            )
            result.add(picture)
        }
        list.recycle()
        return result
    }
}
