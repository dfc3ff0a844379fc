/*
 * Turns a list of Friend entries into rows that each show a circular avatar, a name and a zodiac
 * sign icon. onBindViewHolder picks the row's look from typeFriend. A "virtual" friend shows only
 * a local drawable, with a white border and no name or sign. A "real" friend has its avatar loaded
 * through Glide, either from Firebase Storage or from a local file or URL, and its sign icon
 * tinted. The sign field, set through setSign, picks which sign is highlighted: a real friend
 * whose sign index equals it gets a yellow border and the active tint. A tap on a row is passed to
 * onFriendChoose.
 */
package mobi.zentenix.horoscope.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.android.volley.toolbox.ImageLoader
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.ArrayList

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.util.GlideApp
import mobi.zentenix.horoscope.ThemeApp

/**
 * friendsList may be null; getItemCount then reports zero rows, so the !! in onBindViewHolder is
 * only reached for a non-null list.
 */
class RecyclerListAdapterFriends(
        private val context: Context,
        private val friendsList: ArrayList<out Friend?>?
) : RecyclerView.Adapter<RecyclerListAdapterFriends.MyViewHolder>() {
    /**
     * When no listener is set, taps on a row do nothing.
     */
    @JvmField
    var onFriendChoose: OnFriendChoose? = null
    fun setOnFriendChoose(onFriendChoose: OnFriendChoose?) { this.onFriendChoose = onFriendChoose }
    private val themeApp: ThemeApp = ThemeApp(context)
    private var imageLoader: ImageLoader? = App.getAppInstance()!!.imageLoader
    /**
     * Indexed by the sign id that UtilSign.getSignIdByName returns.
     */
    private val mArraySignsImage: Array<Int?>? = ThemeApp.getArraySignImagesActiveFriends(context)
    @JvmField
    var sign = -1
    fun setSign(sign: Int) { this.sign = sign }
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerListAdapterFriends.MyViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_recycler_friend, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(myViewHolder: RecyclerListAdapterFriends.MyViewHolder, position: Int) {
        val friend: Friend = friendsList!!.get(position)!!
        // Starts at 0, so a friend with an empty zodiacSign shows the icon at index 0.
        var signIndex = 0
        if (!TextUtils.isEmpty(friend.zodiacSign)) {
            signIndex = UtilSign.getSignIdByName(friend.zodiacSign)
        }

        // Reset on every bind because the holder may be a recycled row.
        myViewHolder.linBackground.setVisibility(View.VISIBLE)
        val typeFriend = friend.typeFriend
        if (imageLoader == null) {
            imageLoader = App.getAppInstance()!!.imageLoader
        }
        myViewHolder.textName.setTextColor(themeApp.colorForNameFriends)
        myViewHolder.textName.setText(friend.name)
        if (typeFriend == "virtual") {
            myViewHolder.textName.setText("")
            myViewHolder.imageViewSign.setVisibility(View.GONE)
            // The name is blanked and the sign hidden, so only the local placeholder image
            // identifies the row.
            myViewHolder.imageViewCircle.setBorderWidth(4)
            myViewHolder.imageViewCircle.setBorderColor(Color.parseColor("#ffffff"))
            // A load pending from the friend this row showed before is cancelled, so it can't
            // replace the placeholder image.
            GlideApp.with(context).clear(myViewHolder.imageViewCircle)
            myViewHolder.imageViewCircle.setImageResource(friend.imageResource)
        } else if (typeFriend == "real") {
            myViewHolder.imageViewCircle.setBorderWidth(4)
            if (!TextUtils.isEmpty(friend.avatarPath)) {
                // Initiating Firebase Storage Reference
                val storage: FirebaseStorage = FirebaseStorage.getInstance()
                val storageRef: StorageReference = storage.getReference()
                // For example, avatarPath "a.jpg" resolves to friends_images/a.jpg in the default
                // bucket.
                val profileRef: StorageReference = storageRef.child("friends_images/" + friend.avatarPath)
                // The spinning drawable is the placeholder until Glide finishes loading the
                // storage image.
                val circularProgressDrawable: CircularProgressDrawable = CircularProgressDrawable(context)
                circularProgressDrawable.setStrokeWidth(5f)
                circularProgressDrawable.setCenterRadius(30f)
                circularProgressDrawable.start()
                GlideApp.with(context)
                        .load(profileRef)
                        .placeholder(circularProgressDrawable)
                        .into(myViewHolder.imageViewCircle) // de.hdodenhof.circleimageview.CircleImageView
            } else {
                // The own entry carries a local picture (imagePath) or an account photo URL
                // (imageUrl); with neither, Glide clears the recycled image.
                GlideApp.with(context).load(friend.imagePath?.let { File(it) } ?: friend.imageUrl)
                        .into(myViewHolder.imageViewCircle)
            }
            // Black is the default border; the yellow one below replaces it only on a sign match.
            myViewHolder.imageViewCircle.setBorderColor(Color.BLACK)
            myViewHolder.imageViewSign.setVisibility(View.VISIBLE)
            // For a negative sign id the icon is not set, so the view keeps the image from its
            // previous bind.
            if (signIndex >= 0) {
                myViewHolder.imageViewSign.setImageResource(mArraySignsImage!![signIndex]!!)
            }
            // The inactive tint is applied first and overridden below for a match, so every real
            // row gets exactly one tint.
            myViewHolder.imageViewSign.setColorFilter(themeApp.colorSignsForFriendsInactive, PorterDuff.Mode.SRC_IN)
            Log.d("myLogs", "friend sign my: " + sign)
            Log.d("myLogs", "friend sign friend: " + signIndex)
            // The -1 check stops a friend with an unknown sign id of -1 from matching when nothing
            // is selected. For example, sign 3 and signIndex 3 give a yellow border and the active
            // tint, while signIndex 5 keeps black.
            if (sign != -1 && signIndex == sign) {
                myViewHolder.imageViewCircle.setBorderColor(Color.parseColor("#ffd100"))
                myViewHolder.imageViewSign.setColorFilter(themeApp.colorSignsForFriendsActive, PorterDuff.Mode.SRC_IN)
            }
        }
        // The listener is replaced on each bind and reports the position captured at bind time,
        // with false as the second argument.
        myViewHolder.linBackground.setOnClickListener { view : View? ->
            if (onFriendChoose != null) {
                onFriendChoose!!.onChooseFriend(position, false)
            }
        }
    }

    override fun getItemCount(): Int {
        return friendsList?.size ?: 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textName: TextView
        var imageViewCircle: CircleImageView
        var imageViewSign: ImageView
        var linBackground: LinearLayout

        init {
            textName = itemView.findViewById(R.id.textName)
            imageViewCircle = itemView.findViewById(R.id.imageViewCircle)
            imageViewSign = itemView.findViewById(R.id.imageViewSign)
            linBackground = itemView.findViewById(R.id.linBackground)
        }
    }

}
