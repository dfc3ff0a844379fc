/*
 * Builds a friend from three inputs held in fields: the avatar id that chooseFriend looks up by
 * position, the sign position that chooseSign stores, and the trimmed name read when Add is
 * pressed. addFriend checks them in a fixed order and saves only when all three are present. On
 * success the activity closes; on failure it stays open with the input kept.
 */
package mobi.zentenix.horoscope.ui

import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.adapter.RecyclerListAdapterChooseFriend
import mobi.zentenix.horoscope.adapter.RecyclerListSignsFriendsAdapter
import mobi.zentenix.horoscope.databinding.ActivityAddFriendsBinding
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.model.UserPicture
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.util.ImageUtil

/**
 * Adds a friend to the local friends table: a name, an avatar picked in the avatar row
 * (RecyclerListAdapterChooseFriend calls chooseFriend) and a sign picked in the sign row
 * (RecyclerListSignsFriendsAdapter calls chooseSign).
 */
class AddFriendsActivity : AppCompatActivity() {
    private lateinit var viewBinding: ActivityAddFriendsBinding
    private var recyclerListAdapterChooseFriend: RecyclerListAdapterChooseFriend? = null
    private var recyclerListSignsFriendsAdapter: RecyclerListSignsFriendsAdapter? = null
    private var imageResourcesList: ArrayList<UserPicture> = arrayListOf()
    /**
     * A value of -1 means no sign has been picked yet. Real values are adapter positions, which
     * start at 0.
     */
    private var signId = -1
    /**
     * A value of 0 means no avatar has been picked, so an idPicture of 0 would also count as
     * unchosen.
     */
    private var imageId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityAddFriendsBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Kept in a field because chooseFriend maps a clicked position back into this same list.
        // The adapter must therefore get this exact list, or the positions would point to the
        // wrong pictures.
        imageResourcesList = ImageUtil.getImageResourcesListWithoutDefault(this)
        recyclerListAdapterChooseFriend = RecyclerListAdapterChooseFriend(this, imageResourcesList)
        viewBinding.recyclerViewFriends.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.recyclerViewFriends.adapter = recyclerListAdapterChooseFriend

        // The clicked position is saved directly as signId, so the order of this list decides
        // which sign id gets stored.
        recyclerListSignsFriendsAdapter = RecyclerListSignsFriendsAdapter(this, UtilSign.getListOfSigns(this))
        viewBinding.recyclerViewSigns.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.recyclerViewSigns.adapter = recyclerListSignsFriendsAdapter

        viewBinding.btnAdd.setOnClickListener { addFriend() }
    }

    fun chooseFriend(position: Int) {
        imageId = imageResourcesList[position].idPicture
        recyclerListAdapterChooseFriend?.setFriendImageSelectedPosition(position)
        // The whole list is redrawn so the highlight leaves the avatar that was picked before.
        recyclerListAdapterChooseFriend?.notifyDataSetChanged()
    }

    fun chooseSign(position: Int) {
        signId = position
        recyclerListSignsFriendsAdapter?.setPositionForLight(position)
        recyclerListSignsFriendsAdapter?.notifyDataSetChanged()
    }

    private fun addFriend() {
        // Trimming makes a name of only spaces count as empty.
        val name = viewBinding.editName.text.toString().trim()
        // Only the first failing check is shown. For example, an empty name with no avatar gives
        // just enter_your_name. Using 0 for "no error" works because Android resource ids are
        // never 0.
        val error = when {
            TextUtils.isEmpty(name) -> R.string.enter_your_name
            imageId == 0 -> R.string.select_your_avatar
            signId == -1 -> R.string.select_your_zodiac_sign
            else -> 0
        }
        if (error != 0) {
            Toast.makeText(this, getString(error), Toast.LENGTH_SHORT).show()
            return
        }
        val friend = Friend()
        friend.name = name
        friend.signId = signId
        friend.imageResource = imageId
        DBHelper.getInstance(this).addFriendWithoutId(friend)
        finish()
    }
}
