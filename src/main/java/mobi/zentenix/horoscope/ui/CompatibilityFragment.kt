/*
 * Shows a zodiac compatibility reading for a pair of people: a first friend passed in the fragment
 * arguments, and a second friend picked from a horizontal list of friends loaded from Firestore.
 * onCreateView finds and themes the views and wires the adapter to the shared arrayListFriends.
 * When arguments are present, it fills that list with seven virtual placeholders and then starts a
 * snapshot listener on the "friends" collection, passing this fragment as the OnFriendDataLoad
 * callback for each added friend. onFriendDataLoad swaps a real friend into a placeholder slot,
 * picks secondFriend by the stored sign id, and calls setCompatibilityHoroscope, which reads texts
 * and percentages from DBHelper once both friends are known. Tapping a real friend makes them the
 * second friend and saves their sign id in shared preferences; tapping a placeholder or an empty
 * sign slot opens the invite dialog.
 */
package mobi.zentenix.horoscope.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.adapter.RecyclerListAdapterFriends
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.ui.dialog.InviteFriendsDialogFragment
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.util.FirestoreUtil
import mobi.zentenix.horoscope.ThemeApp

class CompatibilityFragment : Fragment(), OnFriendDataLoad, OnFriendChoose {
    /**
     * Preferences file "MainActivity". It holds the second friend's sign id under
     * pref_selected_sign_id_friend_compatibility, written by onChooseFriend and read back in
     * onCreateView.
     */
    var sharedPreferences: SharedPreferences? = null
    /**
     * The same list object is handed to the adapter, so it is only changed in place (cleared,
     * appended, slots replaced) and then shown with notifyDataSetChanged. Every entry this class
     * adds is non-null.
     */
    private val arrayListFriends = ArrayList<Friend?>()
    /**
     * One drawable per placeholder index, used by addVirtualFriends("face", n). A count above
     * seven would index past the end and throw ArrayIndexOutOfBoundsException.
     */
    private val mArrayVirtualImageFriends = intArrayOf(R.drawable.ic_women, R.drawable.ic_men, R.drawable.ic_men, R.drawable.ic_women, R.drawable.ic_women, R.drawable.ic_men, R.drawable.ic_men)
    var dbHelper: DBHelper? = null
    var recyclerViewFriends: RecyclerView? = null
    var recyclerListAdapterFriends: RecyclerListAdapterFriends? = null
    var scrollView: ScrollView? = null
    var cardView: CardView? = null
    var progressLayout: RelativeLayout? = null
    var mFirstSignId = -1
    /**
     * Sign id that selects the second friend among loaded real friends. It is -1 when no
     * preference is stored, and it is updated when onFriendDataLoad falls back to the first list
     * item.
     */
    var mSecondSignId = -1 //Sign with wich compare
    /**
     * Comes from the "friend" parcelable argument and stays null when the fragment has no
     * arguments. The second friend comes from the loaded list or from a tap, never from arguments.
     */
    var firstFriend: Friend? = null
    var secondFriend: Friend? = null
    var textSummaryTitle: TextView? = null
    var textSummary: TextView? = null
    var textEmotionsTitle: TextView? = null
    var textEmotions: TextView? = null
    var textCommunicationTitle: TextView? = null
    var textCommunication: TextView? = null
    var textValuesTitle: TextView? = null
    var textValues: TextView? = null
    var textTrustTitle: TextView? = null
    var textTrust: TextView? = null
    var textSharedTitle: TextView? = null
    var textShared: TextView? = null
    var textSexualTitle: TextView? = null
    var textSexual: TextView? = null
    var textSummaryPercent: TextView? = null
    var textEmotionsPercent: TextView? = null
    var textCommunicationPercent: TextView? = null
    var textValuesPercent: TextView? = null
    var textTrustPercent: TextView? = null
    var textSexualPercent: TextView? = null
    var textSharedPercent: TextView? = null
    var progressBarSummary: ProgressBar? = null
    var progressBarEmotions: ProgressBar? = null
    var progressBarCommunication: ProgressBar? = null
    var progressBarValues: ProgressBar? = null
    var progressBarTrust: ProgressBar? = null
    var progressBarSexual: ProgressBar? = null
    var progressBarShared: ProgressBar? = null
    var progressBarMain: ProgressBar? = null
    var textInviteFriend: TextView? = null
    /**
     * These seven invite images are shown only while one side of the pair is missing, and hidden
     * once setCompatibilityHoroscope has both friends.
     */
    var imageViewInviteFriends1: CircleImageView? = null
    var imageViewInviteFriends2: CircleImageView? = null
    var imageViewInviteFriends3: CircleImageView? = null
    var imageViewInviteFriends4: CircleImageView? = null
    var imageViewInviteFriends5: CircleImageView? = null
    var imageViewInviteFriends6: CircleImageView? = null
    var imageViewInviteFriends7: CircleImageView? = null
    //Sign buttons for first friend
    var imgBtnSign11: ImageButton? = null
    var imgBtnSign12: ImageButton? = null
    var imgBtnSign13: ImageButton? = null
    var imgBtnSign14: ImageButton? = null
    var imgBtnSign15: ImageButton? = null
    var imgBtnSign16: ImageButton? = null
    var imgBtnSign17: ImageButton? = null
    //Sign buttons for second friend
    var imgBtnSign21: ImageButton? = null
    var imgBtnSign22: ImageButton? = null
    var imgBtnSign23: ImageButton? = null
    var imgBtnSign24: ImageButton? = null
    var imgBtnSign25: ImageButton? = null
    var imgBtnSign26: ImageButton? = null
    var imgBtnSign27: ImageButton? = null
    /**
     * Firestore registration for the friends query. It is replaced each time
     * setRealtimeUpdateFriendsListener runs and removed in onDestroy.
     */
    private var registrationFriendsListener: ListenerRegistration? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_compatibility, container, false)
        // The fragment cannot work without an activity here; requireActivity throws
        // IllegalStateException if the fragment is not attached.
        sharedPreferences = requireActivity().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        dbHelper = DBHelper.getInstance(activity)
        // Reads back the sign id saved by onChooseFriend; it falls back to -1 when the key is
        // absent.
        mSecondSignId = sharedPreferences?.getInt(getString(R.string.pref_selected_sign_id_friend_compatibility), -1) ?: -1
        imgBtnSign11 = view.findViewById(R.id.imgBtnSign11)
        imgBtnSign12 = view.findViewById(R.id.imgBtnSign12)
        imgBtnSign13 = view.findViewById(R.id.imgBtnSign13)
        imgBtnSign14 = view.findViewById(R.id.imgBtnSign14)
        imgBtnSign15 = view.findViewById(R.id.imgBtnSign15)
        imgBtnSign16 = view.findViewById(R.id.imgBtnSign16)
        imgBtnSign17 = view.findViewById(R.id.imgBtnSign17)
        imgBtnSign21 = view.findViewById(R.id.imgBtnSign21)
        imgBtnSign22 = view.findViewById(R.id.imgBtnSign22)
        imgBtnSign23 = view.findViewById(R.id.imgBtnSign23)
        imgBtnSign24 = view.findViewById(R.id.imgBtnSign24)
        imgBtnSign25 = view.findViewById(R.id.imgBtnSign25)
        imgBtnSign26 = view.findViewById(R.id.imgBtnSign26)
        imgBtnSign27 = view.findViewById(R.id.imgBtnSign27)
        recyclerViewFriends = view.findViewById(R.id.recyclerViewFriends)
        cardView = view.findViewById(R.id.cardView)
        progressLayout = view.findViewById(R.id.progressLayout)
        scrollView = view.findViewById(R.id.scrollView)
        textSummaryTitle = view.findViewById(R.id.textSummaryTitle)
        textSummary = view.findViewById(R.id.textSummary)
        textSexualTitle = view.findViewById(R.id.textSexualTitle)
        textSexual = view.findViewById(R.id.textSexual)
        textTrustTitle = view.findViewById(R.id.textTrustTitle)
        textTrust = view.findViewById(R.id.textTrust)
        textCommunicationTitle = view.findViewById(R.id.textCommunicationTitle)
        textCommunication = view.findViewById(R.id.textCommunication)
        textEmotionsTitle = view.findViewById(R.id.textEmotionsTitle)
        textEmotions = view.findViewById(R.id.textEmotions)
        textValuesTitle = view.findViewById(R.id.textValuesTitle)
        textValues = view.findViewById(R.id.textValues)
        textSharedTitle = view.findViewById(R.id.textSharedTitle)
        textShared = view.findViewById(R.id.textShared)
        textSummaryPercent = view.findViewById(R.id.textSummaryPercent)
        textEmotionsPercent = view.findViewById(R.id.textEmotionsPercent)
        textCommunicationPercent = view.findViewById(R.id.textCommunicationPercent)
        textValuesPercent = view.findViewById(R.id.textValuesPercent)
        textTrustPercent = view.findViewById(R.id.textTrustPercent)
        textSexualPercent = view.findViewById(R.id.textSexualPercent)
        textSharedPercent = view.findViewById(R.id.textSharedPercent)
        progressBarMain = view.findViewById(R.id.progressBarMain)
        progressBarSummary = view.findViewById(R.id.progressBarSummary)
        progressBarEmotions = view.findViewById(R.id.progressBarEmotions)
        progressBarCommunication = view.findViewById(R.id.progressBarCommunication)
        progressBarValues = view.findViewById(R.id.progressBarValues)
        progressBarTrust = view.findViewById(R.id.progressBarTrust)
        progressBarSexual = view.findViewById(R.id.progressBarSexual)
        progressBarShared = view.findViewById(R.id.progressBarShared)
        textInviteFriend = view.findViewById(R.id.textInviteFriend)
        imageViewInviteFriends1 = view.findViewById(R.id.imageViewInviteFriends1)
        imageViewInviteFriends2 = view.findViewById(R.id.imageViewInviteFriends2)
        imageViewInviteFriends3 = view.findViewById(R.id.imageViewInviteFriends3)
        imageViewInviteFriends4 = view.findViewById(R.id.imageViewInviteFriends4)
        imageViewInviteFriends5 = view.findViewById(R.id.imageViewInviteFriends5)
        imageViewInviteFriends6 = view.findViewById(R.id.imageViewInviteFriends6)
        imageViewInviteFriends7 = view.findViewById(R.id.imageViewInviteFriends7)
        // Must run after every findViewById above, because it dereferences the progress bars and
        // textInviteFriend with !!. It also resets all fourteen sign buttons to the empty image,
        // which setSignForFirstFriend later overwrites for known signs.
        setCustomTheme()

        //Setup recycler view for friends
        val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        linearLayoutManager.scrollToPosition(0)
        recyclerViewFriends?.layoutManager = linearLayoutManager
        // The adapter shares arrayListFriends by reference, so placeholder and friend changes made
        // later need only a notify call to appear.
        recyclerListAdapterFriends = RecyclerListAdapterFriends(requireActivity(), arrayListFriends)
        // The adapter reports taps back through onChooseFriend.
        recyclerListAdapterFriends!!.setOnFriendChoose(this)
        recyclerViewFriends?.adapter = recyclerListAdapterFriends
        // Without arguments there is no first friend, no placeholders and no listener, so the list
        // stays empty and the screen stays in the invite state.
        val bundle = arguments
        if (bundle != null) {
            // The spinner stays up until onFriendDataLoad, or the listener's empty-snapshot
            // branch, hides it again.
            progressLayout?.visibility = View.VISIBLE
            scrollView?.visibility = View.GONE
            firstFriend = bundle.getParcelable("friend")
            setSignForFirstFriend()
            // For a fresh fragment secondFriend is still null at this point. The reading is
            // therefore hidden, the invite faces are shown, and the title becomes "<name> and ?".
            setCompatibilityHoroscope()

            // The placeholders must exist before the listener starts, for two reasons.
            // onFriendDataLoad only fills virtual slots, and it reads arrayListFriends[0] with !!.
            // A view made again for the same fragment starts from an empty list.
            arrayListFriends.clear()
            // Seven matches the size of mArrayVirtualImageFriends, one face per slot.
            addVirtualFriends("face", 7)
            setRealtimeUpdateFriendsListener()
        }
        //Set listeners
        val listenerInviteFriend = View.OnClickListener { inviteFriend() }
        // A sign button opens the invite dialog only while its side has no friend; once a friend
        // is set, taps on it do nothing.
        val listenerSign1 = View.OnClickListener { if (firstFriend == null) inviteFriend() }
        val listenerSign2 = View.OnClickListener { if (secondFriend == null) inviteFriend() }
        imageViewInviteFriends1?.setOnClickListener(listenerInviteFriend)
        imageViewInviteFriends2?.setOnClickListener(listenerInviteFriend)
        imageViewInviteFriends3?.setOnClickListener(listenerInviteFriend)
        imageViewInviteFriends4?.setOnClickListener(listenerInviteFriend)
        imageViewInviteFriends5?.setOnClickListener(listenerInviteFriend)
        imageViewInviteFriends6?.setOnClickListener(listenerInviteFriend)
        imageViewInviteFriends7?.setOnClickListener(listenerInviteFriend)
        imgBtnSign11?.setOnClickListener(listenerSign1)
        imgBtnSign12?.setOnClickListener(listenerSign1)
        imgBtnSign13?.setOnClickListener(listenerSign1)
        imgBtnSign14?.setOnClickListener(listenerSign1)
        imgBtnSign15?.setOnClickListener(listenerSign1)
        imgBtnSign16?.setOnClickListener(listenerSign1)
        imgBtnSign17?.setOnClickListener(listenerSign1)
        imgBtnSign21?.setOnClickListener(listenerSign2)
        imgBtnSign22?.setOnClickListener(listenerSign2)
        imgBtnSign23?.setOnClickListener(listenerSign2)
        imgBtnSign24?.setOnClickListener(listenerSign2)
        imgBtnSign25?.setOnClickListener(listenerSign2)
        imgBtnSign26?.setOnClickListener(listenerSign2)
        imgBtnSign27?.setOnClickListener(listenerSign2)
        return view
    }

    /**
     * Colours all texts and bars from one ThemeApp instance. Sign buttons lose their background
     * and show the empty image; setImageForSignButton puts a background and sign image back only
     * for a friend with a known sign.
     */
    private fun setCustomTheme() {
        val theme = ThemeApp(requireActivity())
        val colorInviteText = theme.colorHoroscopeText
        cardView?.setCardBackgroundColor(theme.colorBackgroundCategories)
        textSummaryTitle?.setTextColor(theme.colorHoroscopeText)
        textSummary?.setTextColor(theme.colorHoroscopeText)
        textSexualTitle?.setTextColor(theme.colorHoroscopeText)
        textSexual?.setTextColor(theme.colorHoroscopeText)
        textTrustTitle?.setTextColor(theme.colorHoroscopeText)
        textTrust?.setTextColor(theme.colorHoroscopeText)
        textCommunicationTitle?.setTextColor(theme.colorHoroscopeText)
        textCommunication?.setTextColor(theme.colorHoroscopeText)
        textEmotionsTitle?.setTextColor(theme.colorHoroscopeText)
        textEmotions?.setTextColor(theme.colorHoroscopeText)
        textValuesTitle?.setTextColor(theme.colorHoroscopeText)
        textValues?.setTextColor(theme.colorHoroscopeText)
        textSharedTitle?.setTextColor(theme.colorHoroscopeText)
        textShared?.setTextColor(theme.colorHoroscopeText)
        textSummaryPercent?.setTextColor(theme.colorHoroscopeText)
        textEmotionsPercent?.setTextColor(theme.colorHoroscopeText)
        textCommunicationPercent?.setTextColor(theme.colorHoroscopeText)
        textValuesPercent?.setTextColor(theme.colorHoroscopeText)
        textTrustPercent?.setTextColor(theme.colorHoroscopeText)
        textSexualPercent?.setTextColor(theme.colorHoroscopeText)
        textSharedPercent?.setTextColor(theme.colorHoroscopeText)
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the theme
        // colour. The main spinner is tinted through its indeterminate drawable, the category bars
        // through their progress drawable.
        progressBarMain!!.indeterminateDrawable.setColorFilter(theme.colorTheme, PorterDuff.Mode.SRC_IN)
        progressBarSummary!!.progressDrawable.setColorFilter(theme.colorTheme, PorterDuff.Mode.SRC_IN)
        progressBarEmotions!!.progressDrawable.setColorFilter(theme.colorTheme, PorterDuff.Mode.SRC_IN)
        progressBarCommunication!!.progressDrawable.setColorFilter(theme.colorTheme, PorterDuff.Mode.SRC_IN)
        progressBarValues!!.progressDrawable.setColorFilter(theme.colorTheme, PorterDuff.Mode.SRC_IN)
        progressBarTrust!!.progressDrawable.setColorFilter(theme.colorTheme, PorterDuff.Mode.SRC_IN)
        progressBarSexual!!.progressDrawable.setColorFilter(theme.colorTheme, PorterDuff.Mode.SRC_IN)
        progressBarShared!!.progressDrawable.setColorFilter(theme.colorTheme, PorterDuff.Mode.SRC_IN)
        textInviteFriend!!.setTextColor(colorInviteText)
        imgBtnSign11?.background = null
        imgBtnSign12?.background = null
        imgBtnSign13?.background = null
        imgBtnSign14?.background = null
        imgBtnSign15?.background = null
        imgBtnSign16?.background = null
        imgBtnSign17?.background = null
        imgBtnSign21?.background = null
        imgBtnSign22?.background = null
        imgBtnSign23?.background = null
        imgBtnSign24?.background = null
        imgBtnSign25?.background = null
        imgBtnSign26?.background = null
        imgBtnSign27?.background = null
        imgBtnSign11?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign12?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign13?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign14?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign15?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign16?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign17?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign21?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign22?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign23?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign24?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign25?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign26?.setImageDrawable(theme.resourceDrawableImageEmpty)
        imgBtnSign27?.setImageDrawable(theme.resourceDrawableImageEmpty)
    }

    /**
     * Handles one loaded friend. A null friend, or one that matches firstFriend, only hides the
     * spinner. Otherwise the friend takes the first virtual slot, then secondFriend is chosen and
     * the reading is refreshed. Example: with slots [real Leo, virtual, virtual, …], a new Aries
     * friend replaces index 1.
     */
    override fun onFriendDataLoad(friend: Friend?, isLastFriend: Boolean, countFriends: Int) {
        if (friend != null) {
            Log.d("myLogs", "hor-1291 is last friend: $isLastFriend")
            Log.d("myLogs", "hor-1291 count friends: $countFriends")
            // With no first friend, the uid check is skipped and every loaded friend is added.
            if (firstFriend != null) {
                //Only a different friend with known uid is added to the list
                if (TextUtils.isEmpty(firstFriend!!.uid) || TextUtils.isEmpty(friend.uid)
                        || firstFriend!!.uid.equals(friend.uid, ignoreCase = true)) {
                    // Showing the content here keeps the screen from staying on the spinner when
                    // the only loaded friend is the first friend.
                    progressLayout!!.visibility = View.GONE
                    scrollView!!.visibility = View.VISIBLE
                    return
                }
            }

            //Add new friend in empty place
            val size = arrayListFriends.size
            // Only the first virtual slot is filled. Once all seven slots hold real friends, a
            // further friend finds no slot and does not appear in the list, though the selection
            // below still runs.
            for (i in 0 until size) {
                val item: Friend? = arrayListFriends[i]
                if (item != null && item.typeFriend.equals("virtual", ignoreCase = true)) {
                    arrayListFriends[i] = friend
                    break
                }
            }

            //Set zodiac sign of second friend
            for (item in arrayListFriends) {
                if (item != null && item.typeFriend.equals("real", ignoreCase = true)) {
                    if (mSecondSignId == UtilSign.getSignIdByName(item.zodiacSign)) {
                        secondFriend = item
                        break
                    }
                }
            }

            //If second friend not set and the first list item is a real friend - use it as second friend
            if (secondFriend == null && arrayListFriends[0]!!.typeFriend.equals("real", ignoreCase = true)) {
                secondFriend = arrayListFriends[0]
                mSecondSignId = UtilSign.getSignIdByName(secondFriend!!.zodiacSign)
            }

            //Update recycler
            if (recyclerListAdapterFriends!!.itemCount > 0) {
                if (secondFriend != null) {
                    recyclerListAdapterFriends!!.setSign(UtilSign.getSignIdByName(secondFriend!!.zodiacSign))
                }
                recyclerListAdapterFriends!!.notifyDataSetChanged()
            }
            setSignForSecondFriend()
            // Updates both sign button groups, the title and the reading for the new pair.
            setCompatibilityHoroscope()
            progressLayout!!.visibility = View.GONE
            scrollView!!.visibility = View.VISIBLE
        } else {
            // A null friend still ends the loading state, so the screen does not stay on the
            // spinner.
            progressLayout!!.visibility = View.GONE
            scrollView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Opens a new invite dialog on each call; it is reached from placeholder taps, empty sign
     * buttons and the invite images.
     */
    private fun inviteFriend() {
        InviteFriendsDialogFragment(requireActivity()).show()
    }

    /**
     * Appends placeholders without clearing first. "face" gives each slot its own image from
     * mArrayVirtualImageFriends, "add" gives every slot the add-friend drawable, and any other
     * value, null included, adds nothing.
     */
    private fun addVirtualFriends(mTypeImage: String?, mCountFriends: Int) {
        if ("face" == mTypeImage) {
            for (i in 0 until mCountFriends) {
                val friend = Friend()
                friend.typeFriend = "virtual"
                friend.imageResource = mArrayVirtualImageFriends[i]
                friend.isVisible = true
                arrayListFriends.add(friend)
            }
        } else if ("add" == mTypeImage) {
            for (i in 0 until mCountFriends) {
                val friend = Friend()
                friend.typeFriend = "virtual"
                friend.imageResource = R.drawable.bt_add_friends_1
                friend.isVisible = true
                arrayListFriends.add(friend)
            }
        }
    }

    /**
     * position is an index into arrayListFriends as shown by the adapter. A real friend becomes
     * the second friend; a virtual slot opens the invite dialog instead.
     */
    override fun onChooseFriend(position: Int, isDoubleClick: Boolean) {
        val friend = arrayListFriends[position]
        // The !! holds because every entry added to the list by this class is non-null.
        if (friend!!.typeFriend.equals("real", ignoreCase = true)) {
            progressLayout!!.visibility = View.VISIBLE
            scrollView!!.visibility = View.GONE

            //Set sign
            val zodiacSign = friend.zodiacSign
            val signId = UtilSign.getSignIdByName(zodiacSign)
            // apply() writes asynchronously. The saved id is what onCreateView reads into
            // mSecondSignId the next time the view is made.
            sharedPreferences!!.edit().putInt(getString(R.string.pref_selected_sign_id_friend_compatibility), signId).apply()
            secondFriend = friend
            setSignForSecondFriend()
            // Marks the chosen friend's sign in the list before the full redraw.
            recyclerListAdapterFriends!!.setSign(UtilSign.getSignIdByName(friend.zodiacSign))
            recyclerListAdapterFriends!!.notifyDataSetChanged()
            // Runs after secondFriend is set, so the reading below uses the newly chosen pair.
            setCompatibilityHoroscope()
            progressLayout!!.visibility = View.GONE
            scrollView!!.visibility = View.VISIBLE
        } else {
            inviteFriend()
        }
    }

    /**
     * Refreshes both sign groups and the title, then shows one of two states. With both friends it
     * shows texts, percents and bars and hides the invite views; otherwise it does the reverse.
     * Called from onCreateView, onFriendDataLoad and onChooseFriend.
     */
    private fun setCompatibilityHoroscope() {
        setSignForFirstFriend()
        setSignForSecondFriend()
        setTitle()

        //Set horoscope compatibility
        if (firstFriend != null && secondFriend != null) {
            textSummary!!.visibility = View.VISIBLE
            textSexual!!.visibility = View.VISIBLE
            textTrust!!.visibility = View.VISIBLE
            textCommunication!!.visibility = View.VISIBLE
            textEmotions!!.visibility = View.VISIBLE
            textValues!!.visibility = View.VISIBLE
            textShared!!.visibility = View.VISIBLE
            Log.d("myLogs", "hor-1308 show progressbars")
            textSummaryPercent!!.visibility = View.VISIBLE
            textEmotionsPercent!!.visibility = View.VISIBLE
            textCommunicationPercent!!.visibility = View.VISIBLE
            textValuesPercent!!.visibility = View.VISIBLE
            textTrustPercent!!.visibility = View.VISIBLE
            textSexualPercent!!.visibility = View.VISIBLE
            textSharedPercent!!.visibility = View.VISIBLE
            progressBarSummary!!.visibility = View.VISIBLE
            progressBarEmotions!!.visibility = View.VISIBLE
            progressBarCommunication!!.visibility = View.VISIBLE
            progressBarValues!!.visibility = View.VISIBLE
            progressBarTrust!!.visibility = View.VISIBLE
            progressBarSexual!!.visibility = View.VISIBLE
            progressBarShared!!.visibility = View.VISIBLE
            imageViewInviteFriends1!!.visibility = View.GONE
            imageViewInviteFriends2!!.visibility = View.GONE
            imageViewInviteFriends3!!.visibility = View.GONE
            imageViewInviteFriends4!!.visibility = View.GONE
            imageViewInviteFriends5!!.visibility = View.GONE
            imageViewInviteFriends6!!.visibility = View.GONE
            imageViewInviteFriends7!!.visibility = View.GONE
            textInviteFriend!!.visibility = View.GONE
            // Looks up the reading by the two zodiacSign strings, first friend's sign first and
            // second friend's sign second.
            val horoscopeCompatibility = dbHelper!!.getHoroscopeCompatibility(firstFriend!!.zodiacSign, secondFriend!!.zodiacSign)
            //HtmlText
            textSummary!!.text = Html.fromHtml(horoscopeCompatibility.summaryText)
            textSexual!!.text = Html.fromHtml(horoscopeCompatibility.sexualText)
            textTrust!!.text = Html.fromHtml(horoscopeCompatibility.trustText)
            textCommunication!!.text = Html.fromHtml(horoscopeCompatibility.communicationText)
            textEmotions!!.text = Html.fromHtml(horoscopeCompatibility.emotionsText)
            textValues!!.text = Html.fromHtml(horoscopeCompatibility.valuesText)
            textShared!!.text = Html.fromHtml(horoscopeCompatibility.sharedText)
            // Each percent is shown both as text and as bar progress. Example: summaryPercent 75
            // gives "75%" and a progress of 75.
            textSummaryPercent!!.text = horoscopeCompatibility.summaryPercent.toString() + "%"
            textEmotionsPercent!!.text = horoscopeCompatibility.emotionsPercent.toString() + "%"
            textCommunicationPercent!!.text = horoscopeCompatibility.communicationPercent.toString() + "%"
            textValuesPercent!!.text = horoscopeCompatibility.valuesPercent.toString() + "%"
            textTrustPercent!!.text = horoscopeCompatibility.trustPercent.toString() + "%"
            textSexualPercent!!.text = horoscopeCompatibility.sexualPercent.toString() + "%"
            textSharedPercent!!.text = horoscopeCompatibility.sharedPercent.toString() + "%"
            progressBarSummary!!.progress = horoscopeCompatibility.summaryPercent
            progressBarEmotions!!.progress = horoscopeCompatibility.emotionsPercent
            progressBarCommunication!!.progress = horoscopeCompatibility.communicationPercent
            progressBarValues!!.progress = horoscopeCompatibility.valuesPercent
            progressBarTrust!!.progress = horoscopeCompatibility.trustPercent
            progressBarSexual!!.progress = horoscopeCompatibility.sexualPercent
            progressBarShared!!.progress = horoscopeCompatibility.sharedPercent
        } else {
            // Hides the reading and brings back the invite faces and text while the pair is
            // incomplete.
            if (textSummary != null) textSummary!!.visibility = View.GONE
            if (textSexual != null) textSexual!!.visibility = View.GONE
            if (textTrust != null) textTrust!!.visibility = View.GONE
            if (textCommunication != null) textCommunication!!.visibility = View.GONE
            if (textEmotions != null) textEmotions!!.visibility = View.GONE
            if (textValues != null) textValues!!.visibility = View.GONE
            if (textShared != null) textShared!!.visibility = View.GONE
            if (textSummaryPercent != null) textSummaryPercent!!.visibility = View.GONE
            if (textEmotionsPercent != null) textEmotionsPercent!!.visibility = View.GONE
            if (textCommunicationPercent != null) textCommunicationPercent!!.visibility = View.GONE
            if (textValuesPercent != null) textValuesPercent!!.visibility = View.GONE
            if (textTrustPercent != null) textTrustPercent!!.visibility = View.GONE
            if (textSexualPercent != null) textSexualPercent!!.visibility = View.GONE
            if (textSharedPercent != null) textSharedPercent!!.visibility = View.GONE
            Log.d("myLogs", "hor-1308 hide progressbars")
            if (progressBarSummary != null) progressBarSummary!!.visibility = View.GONE
            if (progressBarEmotions != null) progressBarEmotions!!.visibility = View.GONE
            if (progressBarCommunication != null) progressBarCommunication!!.visibility = View.GONE
            if (progressBarValues != null) progressBarValues!!.visibility = View.GONE
            if (progressBarTrust != null) progressBarTrust!!.visibility = View.GONE
            if (progressBarSexual != null) progressBarSexual!!.visibility = View.GONE
            if (progressBarShared != null) progressBarShared!!.visibility = View.GONE
            if (imageViewInviteFriends1 != null) imageViewInviteFriends1!!.visibility = View.VISIBLE
            if (imageViewInviteFriends2 != null) imageViewInviteFriends2!!.visibility = View.VISIBLE
            if (imageViewInviteFriends3 != null) imageViewInviteFriends3!!.visibility = View.VISIBLE
            if (imageViewInviteFriends4 != null) imageViewInviteFriends4!!.visibility = View.VISIBLE
            if (imageViewInviteFriends5 != null) imageViewInviteFriends5!!.visibility = View.VISIBLE
            if (imageViewInviteFriends6 != null) imageViewInviteFriends6!!.visibility = View.VISIBLE
            if (imageViewInviteFriends7 != null) imageViewInviteFriends7!!.visibility = View.VISIBLE
            if (textInviteFriend != null) textInviteFriend!!.visibility = View.VISIBLE
        }
    }

    /**
     * Set sign for first friend
     */
    private fun setSignForFirstFriend() {
        // Each of the seven buttons gets the same friend. setImageForSignButton builds a ThemeApp
        // and the sign list again on every call.
        setImageForSignButton(imgBtnSign11, firstFriend)
        setImageForSignButton(imgBtnSign12, firstFriend)
        setImageForSignButton(imgBtnSign13, firstFriend)
        setImageForSignButton(imgBtnSign14, firstFriend)
        setImageForSignButton(imgBtnSign15, firstFriend)
        setImageForSignButton(imgBtnSign16, firstFriend)
        setImageForSignButton(imgBtnSign17, firstFriend)
    }

    private fun setSignForSecondFriend() {
        // Mirrors setSignForFirstFriend for the second friend's seven buttons. While secondFriend
        // is null, each button keeps whatever image it already shows.
        setImageForSignButton(imgBtnSign21, secondFriend)
        setImageForSignButton(imgBtnSign22, secondFriend)
        setImageForSignButton(imgBtnSign23, secondFriend)
        setImageForSignButton(imgBtnSign24, secondFriend)
        setImageForSignButton(imgBtnSign25, secondFriend)
        setImageForSignButton(imgBtnSign26, secondFriend)
        setImageForSignButton(imgBtnSign27, secondFriend)
    }

    /**
     * Set image and background of the friend's sign for a sign button
     *
     * @param imageButton - Image button
     */
    private fun setImageForSignButton(imageButton: ImageButton?, friend: Friend?) {
        //If not add fragment to activity return
        if (!isAdded || activity == null) return
        // The guard above matters because this can run from Firestore callbacks; requireActivity
        // and requireContext throw when the fragment is not attached.
        val theme = ThemeApp(requireActivity())
        val listOfSigns = UtilSign.getListOfSigns(requireContext())
        // A friend without a known sign (getSignIdByName gives -1) leaves the button as it is.
        if (friend != null && UtilSign.getSignIdByName(friend.zodiacSign) != -1) {
            // Sign ids are used as positions in listOfSigns. For example, id 3 selects the fourth
            // sign and its imageIdCompatibility.
            val sign = listOfSigns[UtilSign.getSignIdByName(friend.zodiacSign)]
            val backgroundChooseSign = theme.drawableBackgroundForItemSign
            // The !! relies on the button fields having been filled in onCreateView before any
            // caller runs.
            imageButton!!.background = backgroundChooseSign
            imageButton.setImageResource(sign.imageIdCompatibility)
            // Selected state is set here but never cleared by this method, so a later null friend
            // leaves the button looking chosen.
            imageButton.isSelected = true
        }
    }

    /**
     * Pushes "first and second" to the host, using "?" for a missing side. Example: only a first
     * friend named X gives "X and ?". The cast requires the host activity to be a
     * HoroscopeActivity; the activity null check skips the update when the fragment is detached.
     */
    private fun setTitle() {
        var title = ""
        if (firstFriend != null && secondFriend != null) {
            title = firstFriend!!.name + " and " + secondFriend!!.name
            if (activity != null) {
                (activity as HoroscopeActivity?)!!.setCustomTitleHoroscope(title)
            }
        } else if (firstFriend == null || secondFriend == null) {
            if (firstFriend == null && secondFriend == null) {
                title = "? and ?"
                if (activity != null) {
                    (activity as HoroscopeActivity?)!!.setCustomTitleHoroscope(title)
                }
            } else if (firstFriend != null) {
                title = firstFriend!!.name + " and ?"
                if (activity != null) {
                    (activity as HoroscopeActivity?)!!.setCustomTitleHoroscope(title)
                }
            } else {
                if (secondFriend != null) {
                    title = "? and " + secondFriend!!.name
                    if (activity != null) {
                        (activity as HoroscopeActivity?)!!.setCustomTitleHoroscope(title)
                    }
                }
            }
        }
    }

    /**
     * Builds the same four title forms as setTitle, but only returns them and sends nothing to the
     * activity.
     */
    val title: String
        get() {
            if (firstFriend != null && secondFriend != null) {
                return firstFriend!!.name + " and " + secondFriend!!.name
            } else if (firstFriend == null || secondFriend == null) {
                if (firstFriend == null && secondFriend == null) {
                    return "? and ?"
                } else if (firstFriend != null) {
                    return firstFriend!!.name + " and ?"
                } else if (secondFriend != null) {
                    return "? and " + secondFriend!!.name
                }
            }
            return ""
        }

    /**
     * Starts listening only when a user is signed in. Each added friends document leads to a
     * FirestoreUtil.getFriendUserData call that uses this fragment as the callback.
     */
    private fun setRealtimeUpdateFriendsListener() {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            val firestoreDB = FirebaseFirestore.getInstance()
            // Matches documents in "friends" whose uid_host field equals the signed-in user's uid.
            val friendsQuery = firestoreDB.collection("friends").whereEqualTo("uid_host", user.uid)
            // The listener of an earlier view of this fragment is replaced, not kept beside it.
            registrationFriendsListener?.remove()
            // The first callback reports every existing match as ADDED, and later callbacks report
            // only changes. Without an executor, Firestore runs these callbacks on the main
            // thread, which is why views are touched directly.
            registrationFriendsListener = friendsQuery.addSnapshotListener { querySnapshot, e ->
                if (e != null) {
                    Log.w("myLogs", "Listen failed.", e)
                    return@addSnapshotListener
                }
                if (querySnapshot != null) {
                    // An empty change set, for example a user with no friends, would otherwise
                    // leave the spinner up, since onFriendDataLoad would never be called.
                    if (querySnapshot.documentChanges.size == 0) {
                        progressLayout!!.visibility = View.GONE
                        scrollView!!.visibility = View.VISIBLE
                    }
                    for (dc in querySnapshot.documentChanges) {
                        when (dc.type) {
                            // Only additions are handled. Modified or removed friend documents do
                            // not change the list already shown.
                            DocumentChange.Type.ADDED -> {
                                Log.d("myLogs", "hor-1299 new data on fragment")
                                val data = dc.document.data
                                // uid_friend is read as a nullable string; a missing field gives
                                // null, which is passed on as is.
                                val uid = data["uid_friend"] as String?
                                FirestoreUtil.getFriendUserData(uid, false, 0, this@CompatibilityFragment)
                            }
                            else -> {
                            }
                        }
                    }
                } else {
                    Log.d("myLogs", "hor-1311 listener null")
                }
            }
        }
    }

    /**
     * The registration lives as long as the fragment, not just its view, and ends here.
     */
    override fun onDestroy() {
        super.onDestroy()
        registrationFriendsListener?.remove()
    }
}
