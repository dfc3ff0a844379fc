/*
 * Shows the fortune cookie stored for today's date, or a preparing screen with a spinning loader
 * when none exists, and lets a finished rewarded ad create one. onCreateView finds the views,
 * starts a rewarded ad load, and themes and animates the views. It then queries the database by
 * the date key to choose which panel is visible. The ad button appears only after the shared
 * mediation manager reports a rewarded load. Completing the ad writes a cookie for the date and
 * swaps the panels. The load listener is kept in loadCallback so it can be replaced on each new
 * load and removed with the view.
 */
package mobi.zentenix.horoscope.ui

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CASBannerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.ThemeApp

class FortuneCookieItemFragment : Fragment() {
    private var textItemFortuneCookie: TextView? = null
    private var cardView: CardView? = null
    private var linPrepareFortune: LinearLayout? = null
    private var imageLoader: ImageView? = null
    private var textWillBeAvailableSoon: TextView? = null
    private var btnMoreCookies: Button? = null
    /**
     * Date key for the database in yyyy-MM-dd form, taken from the device clock in its default
     * time zone. Locale.ENGLISH keeps the digits ASCII whatever the device language.
     */
    var mDate: String? = null
    var dbHelper: DBHelper? = null
    private val mediationManager = App.mediationManager
    /** The load listener this fragment has on the app-wide manager, removed with its view. */
    private var loadCallback: AdLoadCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View =
            inflater.inflate(R.layout.fragment_fortune_cookie_item, container, false)
        textItemFortuneCookie = rootView.findViewById(R.id.textItemFortuneCookie)
        cardView = rootView.findViewById(R.id.cardView)
        linPrepareFortune = rootView.findViewById(R.id.linPrepareFortune)
        imageLoader = rootView.findViewById(R.id.imageLoader)
        textWillBeAvailableSoon = rootView.findViewById(R.id.textWillBeAvailableSoon)
        btnMoreCookies = rootView.findViewById(R.id.btnMoreCookies)
        // Lets a long cookie text scroll inside its TextView.
        textItemFortuneCookie?.movementMethod = ScrollingMovementMethod()
        loadRewardedAd()
        setCustomTheme()
        startAnimationLoader()
        // dbHelper and mDate must be set before isFortuneCookieGenerated runs, since it
        // dereferences dbHelper with !! and queries by mDate.
        dbHelper = DBHelper.getInstance(activity)
        mDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        if (isFortuneCookieGenerated()) {
            showFortuneCookie()
            hidePreparingScreen()
        } else {
            showPreparingScreen()
            hideFortuneCookie()
        }
        // The text is set again from the same query. An empty or missing description hides the
        // view and leaves the no-cookie string in it.
        if (dbHelper != null && dbHelper!!.isFortuneCookieGeneratedForSpecificDate(mDate)) {
            val fortuneCookie = dbHelper?.getFortuneCookiesForSpecificDate(
                mDate,
                true
            )
            val description = fortuneCookie?.description
            if (!description.isNullOrEmpty()) {
                textItemFortuneCookie?.visibility = View.VISIBLE
                textItemFortuneCookie?.text = description
            } else {
                textItemFortuneCookie?.visibility = View.GONE
                textItemFortuneCookie?.text = getString(R.string.no_available_cookie)
            }
        } else {
            textItemFortuneCookie?.visibility = View.GONE
            textItemFortuneCookie?.text = getString(R.string.no_available_cookie)
        }
        btnMoreCookies?.setOnClickListener {
            // When no rewarded ad is ready, the tap does nothing. The load listener shows the
            // button only after a rewarded load.
            if (mediationManager.isRewardedAdReady && mediationManager.isRewardedAdReady) {
                mediationManager.showRewardedAd(requireActivity(), callback)
            }
        }


        // The medium-rectangle banner uses the same app-wide manager and reloads itself.
        val bannerView = rootView.findViewById<CASBannerView>(R.id.bannerView)
        bannerView.manager = mediationManager
        bannerView.size = AdSize.MEDIUM_RECTANGLE
        bannerView.isAutoloadEnabled = true
        return rootView
    }

    /**
     * Requests a rewarded ad from the manager and registers a fresh listener. It runs at view
     * creation and again after each ad closes.
     */
    fun loadRewardedAd() {
        mediationManager.loadRewardedAd()
        // The load event is shared by every ad type, so only rewarded results toggle the button.
        // The listener added before is replaced, so one stays per fragment.
        loadCallback?.let { mediationManager.onAdLoadEvent.remove(it) }
        mediationManager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) {
                if (type == AdType.Rewarded) {
                    showMoreButton()
                }
            }

            override fun onAdFailedToLoad(type: AdType, error: String?) {
                if (type == AdType.Rewarded) {
                    hideMoreButton()
                }
            }
        }.also { loadCallback = it })
    }

    /**
     * Removing the listener stops the manager held by App from toggling the button after this view
     * is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadCallback?.let { mediationManager.onAdLoadEvent.remove(it) }
    }

    private val callback: AdCallback = object : AdCallback {
        override fun onClicked() {}
        // Each shown ad resets the ad click counter to zero and stores the show time in
        // milliseconds, in the same "MainActivity" preferences file.
        override fun onShown(ad: AdStatusHandler) {
            val currentTime = Calendar.getInstance().timeInMillis
            val pref = requireContext().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
            val ed = pref.edit()
            ed.putInt(getString(R.string.pref_count_click_ads), 0)
            ed.putLong(getString(R.string.pref_ads_show_last_time), currentTime)
            ed.apply()
        }

        override fun onComplete() {
            //user watched reward ad to the end
            Log.d("Sample", "The user earned the reward.")
            // The cookie must be written before showFortuneCookie reads it back for mDate;
            // otherwise the text panel would stay unchanged.
            generateFortuneCookie()
            showFortuneCookie()
            hidePreparingScreen()
        }

        override fun onShowFailed(errorMessage: String) {
        }

        // The button stays hidden until the new load reports a rewarded ad through the listener
        // set in loadRewardedAd.
        override fun onClosed() {
            //user closed reward ad
            hideMoreButton()
            //Need load ad again
            loadRewardedAd()
        }
    }

    /**
     * Hands the work to the database, which stores a cookie for mDate. A null dbHelper skips it
     * silently.
     */
    private fun generateFortuneCookie() {
        dbHelper?.generateRandomFortuneCookiesForSpecificDate(mDate)
    }

    private fun startAnimationLoader() {
        // Spins the loader around its own centre, one full turn every 3600 ms, repeating without
        // end.
        val anim = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        anim.duration = 3600
        anim.repeatCount = Animation.INFINITE
        imageLoader?.startAnimation(anim)
    }

    /**
     * True only when the database has a row for mDate and that row's description is non-empty. A
     * flagged row with an empty description counts as not generated.
     */
    private fun isFortuneCookieGenerated(): Boolean {
        return dbHelper!!.isFortuneCookieGeneratedForSpecificDate(mDate) && !TextUtils.isEmpty(
            dbHelper!!.getFortuneCookiesForSpecificDate(mDate, true).description
        )
    }

    private fun showFortuneCookie() {
        val fortuneCookiesForSpecificDate =
            dbHelper!!.getFortuneCookiesForSpecificDate(mDate, true)
        // Nothing changes when the cookie or its description is empty, so callers hide the
        // preparing screen separately.
        if (fortuneCookiesForSpecificDate != null && !TextUtils.isEmpty(fortuneCookiesForSpecificDate.description)) {
            textItemFortuneCookie?.visibility = View.VISIBLE
            textItemFortuneCookie?.text = fortuneCookiesForSpecificDate.description
        }
    }

    private fun hideFortuneCookie() {
        textItemFortuneCookie?.visibility = View.GONE
    }

    private fun showPreparingScreen() {
        linPrepareFortune?.visibility = View.VISIBLE
    }

    private fun hidePreparingScreen() {
        linPrepareFortune?.visibility = View.GONE
    }

    private fun showMoreButton() {
        btnMoreCookies?.visibility = View.VISIBLE
    }

    private fun hideMoreButton() {
        btnMoreCookies?.visibility = View.GONE
    }

    private fun setCustomTheme() {
        val theme = ThemeApp(requireActivity())
        // Colours come from ThemeApp at view creation. MULTIPLY tints the loader image by the text
        // colour.
        cardView?.setCardBackgroundColor(theme.colorBackgroundCategories)
        textItemFortuneCookie?.setTextColor(theme.colorHoroscopeText)
        textWillBeAvailableSoon?.setTextColor(theme.colorHoroscopeText)
        imageLoader?.setColorFilter(
            theme.colorHoroscopeText,
            PorterDuff.Mode.MULTIPLY
        )
    }
}
