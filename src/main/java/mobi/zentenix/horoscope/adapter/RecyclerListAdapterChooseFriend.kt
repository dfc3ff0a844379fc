/*
 * Shows a row of circular avatar choices for a friend. Each item is either a bundled drawable or a
 * picture file decoded at a reduced size. When friend is set and has an avatarPath, position 1 is
 * loaded through Glide from Firebase Storage under "friends_images/" plus that path, with a
 * spinning placeholder while it loads. A tap passes the holder's current adapter position to
 * chooseFriend on AddFriendsActivity or MainActivity, whichever the context is. The position given
 * to setFriendImageSelectedPosition is the one item drawn with a yellow border, and every other
 * item gets a white border.
 */
package mobi.zentenix.horoscope.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.google.firebase.storage.FirebaseStorage

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.model.UserPicture
import mobi.zentenix.horoscope.ui.AddFriendsActivity
import mobi.zentenix.horoscope.ui.MainActivity
import mobi.zentenix.horoscope.util.BitmapUtil
import mobi.zentenix.horoscope.util.GlideApp

class RecyclerListAdapterChooseFriend(
    private val context: Context,
    private val imageListResources: ArrayList<UserPicture>?
) : RecyclerView.Adapter<RecyclerListAdapterChooseFriend.MyViewHolder>() {

    var onFriendChoose: OnFriendChoose? = null
    /**
     * When non-null, its avatarPath decides whether position 1 shows a remote avatar instead of
     * the local picture.
     */
    var friend: Friend? = null
    /**
     * -1 matches no position, so until a selection is set every border is white.
     */
    private var mFriendImageSelectedPosition = -1


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var imageViewCircle: CircleImageView = itemView.findViewById(R.id.imageViewCircle)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * adapterPosition is read at click time, so the reported position stays current after
         * items move or the holder is recycled.
         */
        override fun onClick(v: View) {
            if (context is AddFriendsActivity) {
                context.chooseFriend(adapterPosition)
            } else if (context is MainActivity) {
                context.chooseFriend(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val itemView =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_recycler_choose_friend, viewGroup, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(
        myViewHolder: MyViewHolder,
        position: Int
    ) {
        val picture = imageListResources!![position]
        // A recycled holder may still have an avatar load pending from position 1; it is cancelled
        // so it can't replace the picture set below.
        GlideApp.with(context).clear(myViewHolder.imageViewCircle)
        // The border is reset on every bind, because the selection check below only changes its
        // colour.
        myViewHolder.imageViewCircle.setBorderWidth(6)
        // A true isIsPictureId means idPicture is a drawable resource; otherwise pathPicture names
        // an image file.
        if (picture.isIsPictureId) {
            myViewHolder.imageViewCircle.setImageResource(picture.idPicture)
        } else {
            // The file is requested at 150 by 150 instead of full size, since it only fills a
            // small circle.
            val myBitmap: Bitmap = BitmapUtil.decodeSampledBitmapFromFile(
                context.resources,
                picture.pathPicture,
                150, 150
            )
            myViewHolder.imageViewCircle.setImageBitmap(myBitmap)
        }
        if (friend != null) {
            // Only the second item can hold the remote avatar; the local picture set above stays
            // only if avatarPath is empty.
            if (position == 1) {
                if (!TextUtils.isEmpty(friend!!.avatarPath)) {
                    val storageReference = FirebaseStorage.getInstance().reference
                    val profileReference =
                        storageReference.child("friends_images/" + friend!!.avatarPath)
                    // The spinner replaces the local picture while the download runs, and Glide
                    // swaps in the loaded avatar when it arrives.
                    val circularProgressDrawable =
                        CircularProgressDrawable(context)
                    circularProgressDrawable.setStrokeWidth(5f)
                    circularProgressDrawable.setCenterRadius(30f)
                    circularProgressDrawable.start()
                    GlideApp.with(context).load(profileReference)
                        .placeholder(circularProgressDrawable)
                        .into(myViewHolder.imageViewCircle)
                }
            }
        }
        // Both colours are written because a recycled holder keeps its previous border colour.
        if (mFriendImageSelectedPosition == position) {
            myViewHolder.imageViewCircle.setBorderColor(Color.parseColor("#ffd100"))
        } else {
            myViewHolder.imageViewCircle.setBorderColor(Color.parseColor("#ffffff"))
        }
    }

    /**
     * The stored value is used on later binds; for example, passing 2 gives item 2 the yellow
     * border once it is rebound.
     */
    fun setFriendImageSelectedPosition(friendImageSelectedPosition: Int) {
        mFriendImageSelectedPosition = friendImageSelectedPosition
    }

    override fun getItemCount(): Int {
        return imageListResources?.size ?: 0
    }

}
