package mobi.zentenix.horoscope.ui

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.adapter.RecyclerListAdapterFriends
import mobi.zentenix.horoscope.adapter.RecyclerListSignsAdapter
import mobi.zentenix.horoscope.databinding.ActivityHoroscopeBinding
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.model.PremiumHoroscope
import mobi.zentenix.horoscope.model.Sign
import mobi.zentenix.horoscope.ui.dialog.InviteFriendsDialogFragment
import mobi.zentenix.horoscope.util.ServicesUtil
import mobi.zentenix.horoscope.util.TabsUtil
import mobi.zentenix.horoscope.util.Util
import timber.log.Timber

class HoroscopeActivity : AppCompatActivity(), NatalChartFragment.OnHeadlineSelectedListener,
        HoroscopeItemFragment.OnHeadlineSelectedListener, CalendarFragment.OnHeadlineSelectedListener,
        HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener,  OnUserDataLoad, OnFriendDataLoad, OnFriendChoose {

    // Views / UI
    private lateinit var viewBinding: ActivityHoroscopeBinding
    private lateinit var sharedPreferences1: SharedPreferences
    private var util: Util? = null

    private var mItemHoroscope: Horoscope? = null
    var mItemHoroscopePremium: PremiumHoroscope? = null

    // Secondary Data
    private var mTypeHoroscopeDate = "horoscope_today"
    private var mCurrentDate = ""
    private var mHoroscopeToday = ""
    private var mProviderId = 1
    private var flagAllowNextSign = true
    private var isHoroscopePremium = false
    private var isFortuneCookieReadingNow = false

    // Tabs
    var mCurrentCategory = ""
    private var mCategory = 0
    private var mSignId = 0
    private var mLanguageValue: String? = null
    private var isCheckVisibilityFortuneButtonOnResume = true
    private var tabPositionSelected = 1

    var mCurrentSignId = 0
    private var signArrayList: ArrayList<Sign> = ArrayList()
    private var recyclerListAdapterSigns: RecyclerListSignsAdapter? = null
    private val arrayListFriends = ArrayList<Friend>()
    private var recyclerListAdapterFriends: RecyclerListAdapterFriends? = null

    /**
     * Runs only while flagAllowNextSign is set. After the sign is chosen, the friends list scrolls
     * to the first friend whose signId equals the tapped position; the loop returns on that first
     * match.
     */
    fun recyclerViewSignsItemClickEvent(mPosition: Int) {
        if (flagAllowNextSign) {
            setHoroscopeTitleAsDate(mTypeHoroscopeDate)
            if (mPosition >= 0 && mPosition < viewBinding.recyclerViewSigns.adapter!!.itemCount) {
                viewBinding.recyclerViewSigns.smoothScrollToPosition(mPosition)
                chooseSign(mPosition)

                // scroll the friends list to the first friend with the chosen sign
                val arrayListFriendsCount = arrayListFriends.count()
                for (p in 0 until arrayListFriendsCount) {
                    val friend = arrayListFriends[p]
                    // A signId of -1 marks a friend without a sign, so it never matches.
                    if (friend.signId != -1 && friend.signId == mPosition) {
                        if (arrayListFriends.size > p) {
                            viewBinding.recyclerViewFriends.smoothScrollToPosition(p)
                        } else {
                            viewBinding.recyclerViewFriends.smoothScrollToPosition(0)
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * Negative positions are ignored. "real" friends select their own sign, "virtual" entries open
     * the invite dialog, and any other type does nothing.
     */
    private fun recyclerViewFriendsItemClickEvent(mPosition: Int) {
        if (mPosition >= 0) {
            val friend = arrayListFriends[mPosition]
            val typeFriend = friend.typeFriend
            if (typeFriend == "real") {
                if (flagAllowNextSign) {
                    setHoroscopeTitleAsDate(mTypeHoroscopeDate)
                    // getSignIdByName returns -1 for an unknown sign name, and such friends leave
                    // the selection unchanged.
                    if (UtilSign.getSignIdByName(friend.zodiacSign) != -1) {
                        val signIdByName = UtilSign.getSignIdByName(friend.zodiacSign)
                        if (signArrayList.size > signIdByName) {
                            viewBinding.recyclerViewSigns.smoothScrollToPosition(signIdByName)
                        } else {
                            viewBinding.recyclerViewSigns.smoothScrollToPosition(0)
                        }
                        // chooseSign checks the index itself and does nothing when it is past the
                        // end of signArrayList, even though the list was scrolled to 0.
                        chooseSign(signIdByName)
                    }
                }
            } else if (typeFriend == "virtual") {
                val fragment = InviteFriendsDialogFragment(this)
                fragment.show()
            }
        }
    }

    /**
     * For "face", mCountFriends must not exceed the length of mArrayVirtualImageFriends, or the
     * indexing throws. An unknown mTypeImage adds nothing.
     */
    private fun addVirtualFriends(mTypeImage: String, mCountFriends: Int) {
        // add virtual friends
        if (mTypeImage == "face") {
            for (i in 0 until mCountFriends) {
                val friend = Friend()
                friend.typeFriend = "virtual"
                friend.imageResource = mArrayVirtualImageFriends[i]
                friend.isVisible = true
                arrayListFriends.add(friend)
            }
        } else if (mTypeImage == "add") {
            for (i in 0 until mCountFriends) {
                val friend = Friend()
                friend.typeFriend = "virtual"
                friend.imageResource = R.drawable.bt_add_friends_1
                friend.isVisible = true
                arrayListFriends.add(friend)
            }
        }
    }

    private fun setInfoForRecyclerViewSigns() {
        try {
            recyclerListAdapterSigns?.notifyDataSetChanged()
            viewBinding.recyclerViewSigns.smoothScrollToPosition(mSignId)
            recyclerListAdapterSigns?.setPositionForLight(mCurrentSignId)
            recyclerListAdapterSigns?.notifyDataSetChanged()
            recyclerListAdapterFriends?.setSign(mCurrentSignId)
            recyclerListAdapterFriends?.notifyDataSetChanged()
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
        }
    }

    /**
     * Positions at or past signArrayList.size are ignored, leaving the current sign and text
     * unchanged.
     */
    private fun chooseSign(mPosition: Int) {
        if (signArrayList.size > mPosition) {
            mCurrentSignId = mPosition
            recyclerListAdapterSigns?.setPositionForLight(mPosition)
            recyclerListAdapterSigns?.notifyDataSetChanged()
            recyclerListAdapterFriends?.setSign(mPosition)
            recyclerListAdapterFriends?.notifyDataSetChanged()
            val mCurrentSignTitle = App.appInstance!!.arraySignTitles[mPosition]
            // An empty category defaults to general for the regular horoscope and to "health" for
            // the premium one. In both cases mCategory becomes 3.
            if (!isHoroscopePremium) {
                if (TextUtils.isEmpty(mCurrentCategory)) {
                    mCategory = 3
                    mCurrentCategory = getString(R.string.pref_category_general)
                }
                mHoroscopeToday = mItemHoroscope!!.getHoroscope(mCurrentSignTitle, mCurrentDate, mCurrentCategory)
            } else {
                if (TextUtils.isEmpty(mCurrentCategory)) {
                    mCategory = 3
                    mCurrentCategory = "health"
                }
                // mCurrentSignId was just set to mPosition, so this uses the same index into the
                // premium title array.
                val signTitle = App.appInstance!!.arraySignTitlesForPremiumHoroscope[mCurrentSignId]
                mHoroscopeToday = mItemHoroscopePremium!!.getHoroscope(signTitle, mCurrentDate, mCurrentCategory)
            }
            tabPositionSelected = viewBinding.tabLayout.getSelectedTabPosition()
            val astrologyObjectGen = ServicesUtil.getAstrologyObject(sharedPreferences1, this)
            val fcPosition = TabsUtil.getFortuneCookiesPosition(astrologyObjectGen, mProviderId)
            // If the fortune cookie tab was selected, the category falls back to general. The tab
            // index becomes 2 for "en" and 1 otherwise.
            if (tabPositionSelected == fcPosition) {
                mCategory = 3
                mCurrentCategory = getString(R.string.pref_category_general)
                tabPositionSelected = if (mLanguageValue.equals("en", ignoreCase = true)) 2 else 1
            }

            // load the ViewPager
            val viewPager: ViewPager = viewBinding.viewPager
            setUpViewPager(viewPager)
            // The fortune cookie state is reset so a new sign never keeps the previous reading.
            isCheckVisibilityFortuneButtonOnResume = true
            viewBinding.circleImageFortune.setImageResource(R.drawable.ic_fortune_cookie_off)
            isFortuneCookieReadingNow = false

            // tomorrow check
            if (mTypeHoroscopeDate.equals("horoscope_tomorrow", ignoreCase = true)) {
                if (mCurrentCategory.equals(getString(R.string.pref_category_general), ignoreCase = true)) {
                    if (isTomorrowGeneralAvailable()) {
                        showAreaWithHoroscope()
                        setHoroscope(mHoroscopeToday)
                    } else {
                        showAreaWithNotify()
                        setSettingsForTomorrowLoader()
                    }
                } else if (mCurrentCategory.equals(getString(R.string.pref_category_money), ignoreCase = true)) {
                    if (isTomorrowMoneyAvailable()) {
                        showAreaWithHoroscope()
                        setHoroscope(mHoroscopeToday)
                    } else {
                        showAreaWithNotify()
                        setSettingsForTomorrowLoader()
                    }
                } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), ignoreCase = true)) {
                    if (isTomorrowLoveAvailable()) {
                        showAreaWithHoroscope()
                        setHoroscope(mHoroscopeToday)
                    } else {
                        showAreaWithNotify()
                        setSettingsForTomorrowLoader()
                    }
                }
            } else {
                showAreaWithHoroscope()
                setHoroscope(mHoroscopeToday)
            }
        }
    }

    private fun loadInterstitials() {
        Log.d("TAG", "ADS: loadInterstitials")

        // determine the show interstitial algorithm
        val rc_value_load_i02 = sharedPreferences1.getString(
                getString(R.string.pref_ads_params_load_i02), "sequential")
        // The default is "sequential", and "fastest" uses the same sequential loader. Any value
        // other than these three loads no interstitial.
        if (rc_value_load_i02.equals(getString(R.string.ads_load_type_sequential), ignoreCase = true) ||
                rc_value_load_i02.equals(getString(R.string.ads_load_type_fastest), ignoreCase = true)) {
            loadInterstitialSequential()
        } else if (rc_value_load_i02.equals(getString(R.string.ads_load_type_concurrent), ignoreCase = true)) {
            loadInterstitialsConcurrent()
        }
    }

    private fun checkFullProfile(key: String) {
        val isFullProfileActive = sharedPreferences1.getBoolean(
                getString(R.string.pref_full_horoscope_is_done), false)
        if (isFullProfileActive) {
                startActivity(Intent(this, FullHoroscopeActivity::class.java)
                    .putExtra("key_launch", key))
        } else {
            // The flag is written before the dialog is shown. The explanation therefore appears at
            // most once, even if the dialog is dismissed without pressing OK, and later calls open
            // the link directly.
            val isFullProfileDialogAlreadyShown = sharedPreferences1.getBoolean(getString(R.string.pref_full_profile_is_dialog_already_shown), false)
            if (isFullProfileDialogAlreadyShown) {
                openDynamicLinkForFullProfile()
            } else {
                sharedPreferences1
                    .edit()
                    .putBoolean(getString(R.string.pref_full_profile_is_dialog_already_shown), true)
                    .apply()
                // explain once, then open the dynamic link
                AlertDialog.Builder(this)
                        .setMessage(getString(R.string.full_profile_dynamic_link_message))
                        .setPositiveButton(getString(R.string.ok)) { di, i ->
                            openDynamicLinkForFullProfile()
                            di.dismiss()
                        }.show()
            }
        }
    }

    private fun openDynamicLinkForFullProfile() {
        // The stored index defaults to 0, the first title, and must be within arraySignTitles or
        // the lookup throws.
        val idSign = sharedPreferences1.getInt("idSign", 0)
        val signStr = App.appInstance!!.arraySignTitles[idSign]
        val intent = Intent(Intent.ACTION_VIEW)
        // The sign title is appended after "--" in the ref parameter, so each sign produces a
        // different ref value.
        intent.data = Uri.parse("https://m.me/PAGE_ID_PLACEHOLDER?ref=REF_PLACEHOLDER--$signStr")
        startActivity(intent)
    }
}
