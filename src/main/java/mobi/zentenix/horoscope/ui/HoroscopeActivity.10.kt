package mobi.zentenix.horoscope.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import android.content.SharedPreferences
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.adapter.RecyclerListAdapterFriends
import mobi.zentenix.horoscope.adapter.ViewPagerAdapter
import mobi.zentenix.horoscope.databinding.ActivityHoroscopeBinding
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.util.ServicesUtil
import mobi.zentenix.horoscope.util.TabsUtil
import mobi.zentenix.horoscope.util.Util
import java.util.ArrayList

class HoroscopeActivity : AppCompatActivity(), HoroscopeItemFragment.OnHeadlineSelectedListener, NatalChartFragment.OnHeadlineSelectedListener, CalendarFragment.OnHeadlineSelectedListener, HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener, OnUserDataLoad, OnFriendDataLoad, OnFriendChoose {

    companion object

    /**
     * Adds the user's own entry when none is passed, then builds the friends list, the pager and
     * its tab handling, and finally starts the realtime friends listener. The pager and tab
     * listener are set up on every call.
     */
    override fun onUserDataLoad(friend: Friend?) {
        var friend = friend
        // When no friend is passed and nobody is signed in, no own entry is built, and the list
        // holds only the virtual friends.
        if (friend == null) {
            val user = FirebaseAuth.getInstance().currentUser
            if(user != null){
                val mUserPicturePath = sharedPreferences1.getString(getString(R.string.pref_own_user_picture_path), "")
                // mSignId must be a valid index into the sign title array, otherwise this throws.
                // appInstance must already be set, or the !! throws.
                val zodiacSign = App.appInstance!!.getArraySignTitles()[mSignId]
                friend = Friend()
                friend.setName(getString(R.string.my_horoscope))
                friend.setZodiacSign(zodiacSign)
                friend.setTypeFriend("real")
                friend.isVisible = true
                // Picture precedence: a locally stored picture path first, then the account photo
                // for a non-anonymous user, then a fixed default image URL.
                if (!TextUtils.isEmpty(mUserPicturePath)) {
                    friend.setImagePath(mUserPicturePath)
                } else if (!user.isAnonymous && user.photoUrl != null) {
                    friend.setImageUrl(user.photoUrl.toString())
                } else {
                    friend.setImageUrl("http://images.example/default_image.jpg")
                }
            }
        }
        // The user's own entry is appended ahead of the virtual friends added below. The list is
        // not cleared here, so each call appends to what it already holds.
        if (friend != null) {
            arrayListFriends.add(friend)
        }


        //Add friends
        addVirtualFriends( "face", 7)

        recyclerListAdapterFriends = RecyclerListAdapterFriends(this@HoroscopeActivity, arrayListFriends)
        recyclerListAdapterFriends!!.setOnFriendChoose(this)
        viewBinding.recyclerViewFriends.setAdapter(recyclerListAdapterFriends)
        // The sign is applied only when the adapter has items. An empty list is bound without it.
        if (recyclerListAdapterFriends!!.getItemCount() > 0) {
            recyclerListAdapterFriends!!.setSign(mCurrentSignId)
            recyclerListAdapterFriends!!.notifyDataSetChanged()
        }

        //ViewPager
        viewPagerAdapter = setUpViewPager(viewBinding.viewPager)
        // Count minus one keeps every page other than the current one alive. With a single page
        // the value is 0, which ViewPager raises to its default of 1.
        viewBinding.viewPager.setOffscreenPageLimit(viewPagerAdapter!!.getCount() -1)
        viewBinding.tabLayout.setupWithViewPager(viewBinding.viewPager)
        // Tab selection drives the title, the category, the date type and the button visibility.
        // Each layout below uses its own mapping from tab position to content.
        viewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if(isAvailableDayNavigation()){
                    if(mLanguageValue.equals("en", ignoreCase = true)){
                        if(viewBinding.tabLayout.selectedTabPosition == 0){
                            //click on title Compatibility. we update title to last Compatibility on click
                            val f = getViewPagerAdapter()!!.getItem(0)
                            // The title is refreshed only when page 0 is a CompatibilityFragment.
                            // Otherwise the title stays as it was. Both buttons are hidden in
                            // either case.
                            if(f is CompatibilityFragment){
                                Log.d("myLogs", "hor-1299 update title");
                                val compatFragment = f as CompatibilityFragment
                                val spanned = compatFragment.getTitle()

                                setCustomTitleHoroscope(spanned)
                            }
                            else{
                                Log.d("myLogs", "hor-1299 not update title");
                            }

                            viewBinding.imgBtnNotify.visibility = View.GONE
                            viewBinding.imgBtnShare.visibility = View.GONE
                        }
                        else{
                            //get last active horoscope...
                            viewBinding.imgBtnShare.visibility = View.VISIBLE

                            val astrology = ServicesUtil.getAstrologyObject(sharedPreferences1, this@HoroscopeActivity)
                            // These three flags decide which extra tabs exist. The chat, calendar
                            // and natal chart tabs are matched only when all three flags are
                            // active. In every other branch only the fortune cookie position is
                            // checked, and any other tab is handled as a dated horoscope tab.
                            if (astrology?.natalChart?.active == true) {
                                if (astrology?.calendar?.active == true) {
                                    if (astrology?.chat?.active == true) {
                                        // Fortune cookies use category 7. The current category is
                                        // saved first so that a later dated tab can restore it.
                                        // Only one saved slot exists, and each visit to this tab
                                        // overwrites it.
                                        if (viewBinding.tabLayout.selectedTabPosition == TabsUtil.getFortuneCookiesPosition(astrology, mProviderId)) {
                                            viewBinding.imgBtnNotify.visibility = View.VISIBLE

                                            //save latest category
                                            mCategoryLastHoroscope = mCategory
                                            mCurrentCategoryLastHoroscope = mCurrentCategory

                                            mCategory = 7
                                            mCurrentCategory = getString(R.string.pref_category_fortune_cookies)
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_fortune_cookies))
                                        } else if (viewBinding.tabLayout.selectedTabPosition == TabsUtil.getChatPosition(astrology)) {
                                            viewBinding.imgBtnNotify.visibility = View.GONE
                                            viewBinding.imgBtnShare.visibility = View.GONE
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.chat))

                                            val bundleEvent = Bundle()
                                            if (mFirebaseAnalytics != null) {
                                                // A missing event name is logged as "NaN". The event
                                                // carries an empty bundle.
                                                mFirebaseAnalytics!!.logEvent(if (astrology?.chat?.uiEventName != null) astrology?.chat?.uiEventName!! else "NaN", bundleEvent)
                                            }
                                        } else if (viewBinding.tabLayout.getSelectedTabPosition() == TabsUtil.getCalendarPosition(astrology)) {
                                            viewBinding.imgBtnNotify.visibility = View.GONE
                                            viewBinding.imgBtnShare.visibility = View.GONE
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.calendar))

                                            val bundleEvent = Bundle()
                                            if (mFirebaseAnalytics != null) {
                                                mFirebaseAnalytics!!.logEvent(if (astrology?.calendar?.uiEventName != null) astrology?.calendar?.uiEventName!! else "NaN", bundleEvent)
                                            }
                                        } else if (viewBinding.tabLayout.getSelectedTabPosition() == 6) {
                                            viewBinding.imgBtnNotify.visibility = View.GONE
                                            viewBinding.imgBtnShare.visibility = View.GONE
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.natal_chart))

                                            val bundleEvent = Bundle()
                                            if (mFirebaseAnalytics != null) {
                                                mFirebaseAnalytics!!.logEvent(if (astrology?.natalChart?.uiEventName != null) astrology?.natalChart?.uiEventName!! else "NaN", bundleEvent)
                                            }
                                        } else {
                                            // A value of 0 means no category was saved, so general
                                            // (3) is used. A saved value outside 1 to 3 still
                                            // becomes mCategory but leaves mCurrentCategory
                                            // unchanged, because the when has no branch for it.
                                            if (mCategoryLastHoroscope > 0) {
                                                mCategory = mCategoryLastHoroscope
                                                when (mCategory) {
                                                    1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                                    2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                                    3 -> mCurrentCategory = getString(R.string.pref_category_general)
                                                }
                                            } else {
                                                mCategory = 3
                                                mCurrentCategory = getString(R.string.pref_category_general)
                                            }

                                            // With day navigation in English, position 0 is
                                            // compatibility, so positions 1 to 4 are yesterday,
                                            // today, tomorrow and weekly. The notify button is
                                            // shown only for today and tomorrow. A position with
                                            // no branch here leaves the title and
                                            // mTypeHoroscopeDate as they were.
                                            when (viewBinding.tabLayout.selectedTabPosition) {
                                                1 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.GONE
                                                    mTypeHoroscopeDate = "horoscope_yesterday"
                                                    setHoroscopeTitleAsDate("horoscope_yesterday")
                                                }
                                                2 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                    mTypeHoroscopeDate = "horoscope_today"
                                                    setHoroscopeTitleAsDate("horoscope_today")
                                                }
                                                3 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                    mTypeHoroscopeDate = "horoscope_tomorrow"
                                                    setHoroscopeTitleAsDate("horoscope_tomorrow")
                                                }
                                                4 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.GONE
                                                    viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_weekly))
                                                }
                                            }
                                        }
                                    } else {
                                        if (viewBinding.tabLayout.selectedTabPosition == TabsUtil.getFortuneCookiesPosition(astrology, mProviderId)) {
                                            viewBinding.imgBtnNotify.visibility = View.VISIBLE

                                            //save latest category
                                            mCategoryLastHoroscope = mCategory
                                            mCurrentCategoryLastHoroscope = mCurrentCategory

                                            mCategory = 7
                                            mCurrentCategory = getString(R.string.pref_category_fortune_cookies)
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_fortune_cookies))
                                        } else {
                                            if (mCategoryLastHoroscope > 0) {
                                                mCategory = mCategoryLastHoroscope
                                                when (mCategory) {
                                                    1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                                    2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                                    3 -> mCurrentCategory = getString(R.string.pref_category_general)
                                                }
                                            } else {
                                                mCategory = 3
                                                mCurrentCategory = getString(R.string.pref_category_general)
                                            }

                                            when (viewBinding.tabLayout.selectedTabPosition) {
                                                1 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.GONE
                                                    mTypeHoroscopeDate = "horoscope_yesterday"
                                                    setHoroscopeTitleAsDate("horoscope_yesterday")
                                                }
                                                2 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                    mTypeHoroscopeDate = "horoscope_today"
                                                    setHoroscopeTitleAsDate("horoscope_today")
                                                }
                                                3 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                    mTypeHoroscopeDate = "horoscope_tomorrow"
                                                    setHoroscopeTitleAsDate("horoscope_tomorrow")
                                                }
                                                4 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.GONE
                                                    viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_weekly))
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (viewBinding.tabLayout.selectedTabPosition == TabsUtil.getFortuneCookiesPosition(astrology, mProviderId)) {
                                        viewBinding.imgBtnNotify.visibility = View.VISIBLE

                                        //save latest category
                                        mCategoryLastHoroscope = mCategory
                                        mCurrentCategoryLastHoroscope = mCurrentCategory

                                        mCategory = 7
                                        mCurrentCategory = getString(R.string.pref_category_fortune_cookies)
                                        viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_fortune_cookies))
                                    } else {
                                        if (mCategoryLastHoroscope > 0) {
                                            mCategory = mCategoryLastHoroscope
                                            when (mCategory) {
                                                1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                                2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                                3 -> mCurrentCategory = getString(R.string.pref_category_general)
                                            }
                                        } else {
                                            mCategory = 3
                                            mCurrentCategory = getString(R.string.pref_category_general)
                                        }

                                        when (viewBinding.tabLayout.selectedTabPosition) {
                                            1 -> {
                                                viewBinding.imgBtnNotify.visibility = View.GONE
                                                mTypeHoroscopeDate = "horoscope_yesterday"
                                                setHoroscopeTitleAsDate("horoscope_yesterday")
                                            }
                                            2 -> {
                                                viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                mTypeHoroscopeDate = "horoscope_today"
                                                setHoroscopeTitleAsDate("horoscope_today")
                                            }
                                            3 -> {
                                                viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                mTypeHoroscopeDate = "horoscope_tomorrow"
                                                setHoroscopeTitleAsDate("horoscope_tomorrow")
                                            }
                                            4 -> {
                                                viewBinding.imgBtnNotify.visibility = View.GONE
                                                viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_weekly))
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (viewBinding.tabLayout.selectedTabPosition == TabsUtil.getFortuneCookiesPosition(astrology, mProviderId)) {
                                    viewBinding.imgBtnNotify.visibility = View.VISIBLE

                                    //save latest category
                                    mCategoryLastHoroscope = mCategory
                                    mCurrentCategoryLastHoroscope = mCurrentCategory

                                    mCategory = 7
                                    mCurrentCategory = getString(R.string.pref_category_fortune_cookies)
                                    viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_fortune_cookies))
                                } else {
                                    if (mCategoryLastHoroscope > 0) {
                                        mCategory = mCategoryLastHoroscope
                                        when (mCategory) {
                                            1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                            2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                            3 -> mCurrentCategory = getString(R.string.pref_category_general)
                                        }
                                    } else {
                                        mCategory = 3
                                        mCurrentCategory = getString(R.string.pref_category_general)
                                    }

                                    when (viewBinding.tabLayout.selectedTabPosition) {
                                        1 -> {
                                            viewBinding.imgBtnNotify.visibility = View.GONE
                                            mTypeHoroscopeDate = "horoscope_yesterday"
                                            setHoroscopeTitleAsDate("horoscope_yesterday")
                                        }
                                        2 -> {
                                            viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                            mTypeHoroscopeDate = "horoscope_today"
                                            setHoroscopeTitleAsDate("horoscope_today")
                                        }
                                        3 -> {
                                            viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                            mTypeHoroscopeDate = "horoscope_tomorrow"
                                            setHoroscopeTitleAsDate("horoscope_tomorrow")
                                        }
                                        4 -> {
                                            viewBinding.imgBtnNotify.visibility = View.GONE
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_weekly))
                                        }
                                    }
                                }
                            }
                        }

                    }
                    else{
                        if (mCategoryLastHoroscope > 0) {
                            mCategory = mCategoryLastHoroscope
                            when (mCategory) {
                                1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                3 -> mCurrentCategory = getString(R.string.pref_category_general)
                            }
                        } else {
                            mCategory = 3
                            mCurrentCategory = getString(R.string.pref_category_general)
                        }

                        // Without the compatibility tab, the dated tabs start at 0: yesterday,
                        // today, tomorrow. This layout has no weekly or fortune cookie branch.
                        when (viewBinding.tabLayout.selectedTabPosition) {
                            0 -> {
                                mTypeHoroscopeDate = "horoscope_yesterday"
                                setHoroscopeTitleAsDate("horoscope_yesterday")
                            }
                            1 -> {
                                mTypeHoroscopeDate = "horoscope_today"
                                setHoroscopeTitleAsDate("horoscope_today")
                            }
                            2 -> {
                                mTypeHoroscopeDate = "horoscope_tomorrow"
                                setHoroscopeTitleAsDate("horoscope_tomorrow")
                            }
                        }
                    }
                }
                else if(mLanguageValue.equals("en", ignoreCase = true)){
                    // English without day navigation has two tabs. Tab 0 restores the saved
                    // category and shows today's horoscope. Tab 1 switches to fortune cookies.
                    if(viewBinding.tabLayout.selectedTabPosition == 0){
                        //get last active horoscope...
                        if (mCategoryLastHoroscope > 0) {
                            mCategory = mCategoryLastHoroscope
                            when (mCategory) {
                                1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                3 -> mCurrentCategory = getString(R.string.pref_category_general)
                            }
                        } else {
                            mCategory = 3
                            mCurrentCategory = getString(R.string.pref_category_general)
                        }

                        mTypeHoroscopeDate = "horoscope_today"
                        setHoroscopeTitleAsDate("horoscope_today")

                    } else if(viewBinding.tabLayout.selectedTabPosition == 1){
                        viewBinding.imgBtnNotify.visibility = View.VISIBLE

                        //save latest category
                        mCategoryLastHoroscope = mCategory
                        mCurrentCategoryLastHoroscope = mCurrentCategory

                        mCategory = 7
                        mCurrentCategory = getString(R.string.pref_category_fortune_cookies)
                        viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_fortune_cookies))

                    }

                }
                else{
                    // In every other language without day navigation, any selected tab shows
                    // today's horoscope.
                    mTypeHoroscopeDate = "horoscope_today"
                    setHoroscopeTitleAsDate("horoscope_today")
                }

                // Runs for every layout, after the branches above have set the category and date
                // type for the new tab.
                showNotificationIconsForHoroscope()

                // While this is set, tab selections skip ad preparation and interstitial loading.
                if (!isOnlyInitPageAdapterWithoutPosition) {

                    if (util.isNeedShowAds()) {
                        showInterstitialAdsPrepare(false)
                    }
                    // Interstitials are requested only when none is marked as loaded, which avoids
                    // a second load on every tab change.
                    if (!isInterstitialLoad) {
                        loadInterstitials()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })


        // The slow-network flag is cleared before Firestore networking is re-enabled, so the
        // re-enable runs once for each time the flag is set. The friends listener is attached only
        // after enableNetwork completes. addOnCompleteListener fires on failure as well as on
        // success, so the listener is attached either way.
        if (sharedPreferences1.getBoolean(getString(R.string.pref_is_network_slow), false)) {
            sharedPreferences1.edit().putBoolean(getString(R.string.pref_is_network_slow), false).apply()
            FirebaseFirestore.getInstance().enableNetwork().addOnCompleteListener { task -> setRealtimeUpdateFriendsListener() }
        } else {
            setRealtimeUpdateFriendsListener()
        }
    }

    /**
     * Category codes used here: 1 love, 2 money, 3 general, 7 fortune cookies. It stays 0 until a
     * tab sets it.
     */
    private var mCategory = 0
    /**
     * Holds the category from before fortune cookies were opened. 0 means nothing has been saved.
     */
    private var mCategoryLastHoroscope = 0
    var mCurrentCategory = ""
    private var mCurrentCategoryLastHoroscope = ""
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    private var mLanguageValue: String? = null
    private lateinit var sharedPreferences1: SharedPreferences
    private lateinit var util: Util
    var mCurrentSignId = 0
    /**
     * Passed to TabsUtil when locating the fortune cookie tab.
     */
    private var mProviderId = 1
    private var mSignId = 0
    /**
     * Set to yesterday, today or tomorrow together with the title whenever a dated tab is
     * selected.
     */
    private var mTypeHoroscopeDate = "horoscope_today"
    private var recyclerListAdapterFriends: RecyclerListAdapterFriends? = null
    private lateinit var viewBinding: ActivityHoroscopeBinding
    private var viewPagerAdapter: ViewPagerAdapter? = null
    private val arrayListFriends = ArrayList<Friend>()


    private var isInterstitialLoad = false
    private var isOnlyInitPageAdapterWithoutPosition = false

}
