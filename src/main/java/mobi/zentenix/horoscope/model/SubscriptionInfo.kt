/*
 * Carries the title, description and price strings of three tariffs between Android components as
 * a Parcelable. writeToParcel and the private Parcel constructor handle the nine strings in the
 * same order, because a Parcel is read back by position. A field added to one must go at the same
 * place in the other.
 */
package mobi.zentenix.horoscope.model

import android.os.Parcel
import android.os.Parcelable

class SubscriptionInfo : Parcelable {

    var titleTariff1: String? = null
    var titleTariff2: String? = null
    var titleTariff3: String? = null
    var descriptionTariff1: String? = null
    var descriptionTariff2: String? = null
    var descriptionTariff3: String? = null
    var priceTariff1: String? = null
    var priceTariff2: String? = null
    var priceTariff3: String? = null

    constructor()

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(titleTariff1)
        out.writeString(titleTariff2)
        out.writeString(titleTariff3)
        out.writeString(descriptionTariff1)
        out.writeString(descriptionTariff2)
        out.writeString(descriptionTariff3)
        out.writeString(priceTariff1)
        out.writeString(priceTariff2)
        out.writeString(priceTariff3)
    }

    private constructor(parcel: Parcel) {
        titleTariff1 = parcel.readString()
        titleTariff2 = parcel.readString()
        titleTariff3 = parcel.readString()
        descriptionTariff1 = parcel.readString()
        descriptionTariff2 = parcel.readString()
        descriptionTariff3 = parcel.readString()
        priceTariff1 = parcel.readString()
        priceTariff2 = parcel.readString()
        priceTariff3 = parcel.readString()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionInfo> = object : Parcelable.Creator<SubscriptionInfo> {

            override fun createFromParcel(parcel: Parcel): SubscriptionInfo {
                return SubscriptionInfo(parcel)
            }

            override fun newArray(size: Int): Array<SubscriptionInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
