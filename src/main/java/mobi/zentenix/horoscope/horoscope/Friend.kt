/*
 * Mutable data object that can be passed between Android components inside a Parcel. writeToParcel
 * writes every field in a fixed order, and the private Parcel constructor reads them back in that
 * same order; CREATOR reaches that constructor. The two sequences must stay in step because a
 * Parcel stores values with no field names. The public no-argument constructor gives an empty
 * instance with id 0, signId -1, zero resources, isVisible false and null strings.
 */
package mobi.zentenix.horoscope.horoscope

import android.os.Parcel
import android.os.Parcelable

class Friend : Parcelable {

    var id: Int
    var name: String? = null
    var signId = -1
    var imageUrl: String? = null
    var imageResource: Int = 0
    var imagePath: String? = null
    var typeFriend: String? = null
    /**
     * Has no accessor here, so it is only set and read through the Parcel round trip.
     */
    private var signResource: Int = 0
    @JvmField
    var isVisible = false
    var zodiacSign: String? = null
    var uid: String? = null
    var avatarPath: String? = null

    init {
        id = 0
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the contract with the Parcel constructor. Adding, removing or reordering a
     * field needs the same change there, or every later value lands in the wrong field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeInt(signId)
        out.writeString(imageUrl)
        out.writeInt(imageResource)
        out.writeString(imagePath)
        out.writeString(typeFriend)
        out.writeInt(signResource)
        // The boolean is stored as one byte, 1 or 0. On reading, any nonzero byte counts as true.
        out.writeByte((if (isVisible) 1 else 0).toByte())
        out.writeString(zodiacSign)
        out.writeString(uid)
        out.writeString(avatarPath)
    }

    private constructor(`in`: Parcel) {

        id = `in`.readInt()
        name = `in`.readString()
        signId = `in`.readInt()
        imageUrl = `in`.readString()
        imageResource = `in`.readInt()
        imagePath = `in`.readString()
        typeFriend = `in`.readString()
        signResource = `in`.readInt()
        // Reads back the byte written in writeToParcel: 0 gives false, any other value gives true.
        isVisible = `in`.readByte().toInt() != 0
        zodiacSign = `in`.readString()
        uid = `in`.readString()
        avatarPath = `in`.readString()

    }

    constructor()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Friend> = object : Parcelable.Creator<Friend> {
            override fun createFromParcel(`in`: Parcel): Friend {
                return Friend(`in`)
            }

            override fun newArray(size: Int): Array<Friend?> {
                return arrayOfNulls<Friend>(size)
            }
        }
    }
}
