/*
 * Shows one sign's weekly horoscope for the chosen category (general, money or love) in a
 * scrolling container, split into sentence blocks that are revealed one at a time. onCreateView
 * reads the current category from the "MainActivity" preferences and the sign and date from the
 * arguments, themes the views, then calls setHoroscope. Each category tap repeats that render,
 * logs an analytics event and reports the new category through OnHeadlineSelectedListener.
 * setHoroscope resets the paging counters and calls cyclingAdd, which appends a section through
 * addSection. Each section is followed by a banner ad and, while sentences remain, a "load more"
 * button whose tap calls cyclingAdd again, so the shared counters must advance in step with each
 * tap.
 */
package mobi.zentenix.horoscope.ui

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.regex.Pattern
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.util.UtilGeneral

open class HoroscopeWeeklyItemFragment : Fragment() {
    var date: String? = null
    lateinit var category: String
    var dbHelper: DBHelper? = null
    private var linCategories: LinearLayout? = null
    private var imgBtnCategoryMoney: ImageButton? = null
    private var imgBtnCategoryGeneral: ImageButton? = null
    private var imgBtnCategoryLove: ImageButton? = null
    var sharedPreferences: SharedPreferences? = null
    private var scrollView: ScrollView? = null
    var cardView: CardView? = null
    var scrollContainer: LinearLayout? = null

    /**
     * Paging state for the current render: count is the number of sentences, adCount the number of
     * ad-backed sections, delimiter the sentences per section, sentencesDone the first sentence
     * not yet shown, and blockIndex the 1-based number of the next section; setHoroscope resets
     * all five.
     */
    protected var count = 0
    protected var adCount = 0
    protected var delimiter = 0
    protected var sentencesDone = 0
    protected var blockIndex = 1

    var signId = 0
    private var firebaseAnalytics: FirebaseAnalytics? = null
    var horoscope: Horoscope? = null
    private var callback: OnHeadlineSelectedListener? = null

    // Container Activity must implement this interface
    interface OnHeadlineSelectedListener {
        fun onChangeCategory(category: String)
    }

    /**
     * Casts directly, so an activity that does not implement OnHeadlineSelectedListener throws
     * ClassCastException.
     */
    fun setOnHeadlineSelectedListener(activity: Activity) {
        callback = activity as OnHeadlineSelectedListener
    }

    /**
     * Sets callback only for a HoroscopeActivity; otherwise it stays null unless
     * setOnHeadlineSelectedListener is called, and category taps then report nowhere.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HoroscopeActivity) {
            callback = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_horoscope_weekly_item, container, false)

        horoscope = Horoscope(requireActivity())

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        sharedPreferences =
            requireActivity().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        // Falls back to the general category when the preference is missing or the preferences are
        // null; this fragment only reads the value and passes changes out through callback.
        category = sharedPreferences?.getString(
            getString(R.string.pref_current_category),
            getString(R.string.pref_category_general)
        ) ?: getString(R.string.pref_category_general)

        dbHelper = DBHelper.getInstance(requireActivity())
        // Read once per view creation and captured by all three click listeners; defaults to the
        // literal "uid" when nothing is stored.
        val uid: String? = sharedPreferences?.getString(
            getString(R.string.pref_firebase_auth_uid),
            "uid"
        )


        linCategories = view.findViewById<View>(R.id.linCategories) as LinearLayout?
        imgBtnCategoryMoney = view.findViewById<View>(R.id.imgBtnCategoryMoney) as ImageButton?
        imgBtnCategoryGeneral = view.findViewById<View>(R.id.imgBtnCategoryGeneral) as ImageButton?
        imgBtnCategoryLove = view.findViewById<View>(R.id.imgBtnCategoryLove) as ImageButton?


        cardView = view.findViewById<View>(R.id.cardView) as CardView?


        scrollContainer = view.findViewById<View>(R.id.scroll_container) as LinearLayout?
        scrollView = view.findViewById<View>(R.id.scrollView) as ScrollView?

        setCustomTheme()

        // Starts with no button selected; updateUIpartHoroscop then marks the one that matches
        // category.
        imgBtnCategoryMoney?.isSelected = false
        imgBtnCategoryGeneral?.isSelected = false
        imgBtnCategoryLove?.isSelected = false

        // Without arguments nothing is rendered until a category tap, and signId then stays 0.
        val bundle = arguments
        if (bundle != null) {
            // getInt returns 0 for a missing key, which selects the first entry of
            // arraySignTitles.
            signId = bundle.getInt("sign_id")
            date = bundle.getString("date")
            updateUIpartHoroscop()
            setHoroscope(false)
        }

        // Each tap re-renders from the first section with isCategoryChanged true, so sections
        // revealed earlier are discarded.
        imgBtnCategoryMoney?.setOnClickListener {
            category = getString(R.string.pref_category_money)
            updateUIpartHoroscop()
            setHoroscope(true)

            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Tap")
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "tap-finance")
            params.putString("uid", uid)
            firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
            callback?.onChangeCategory(category)
        }

        imgBtnCategoryGeneral?.setOnClickListener {
            category = getString(R.string.pref_category_general)
            updateUIpartHoroscop()
            setHoroscope(true)

            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Tap")
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "tap-general")
            params.putString("uid", uid)
            firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
            callback?.onChangeCategory(category)
        }

        imgBtnCategoryLove?.setOnClickListener {
            category = getString(R.string.pref_category_love)
            updateUIpartHoroscop()
            setHoroscope(true)

            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Tap")
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "tap-love")
            params.putString("uid", uid)
            firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
            callback?.onChangeCategory(category)
        }

        return view
    }

    /**
     * scrollContainer is dereferenced with !!, so the layout must contain scroll_container. This
     * runs before setHoroscope adds content, so only TextViews already in the layout get the
     * colour here; later text views take it in makeTextViewObject.
     */
    private fun setCustomTheme() {
        val theme = ThemeApp(requireActivity())
        linCategories?.setBackgroundColor(theme.colorBackgroundCategories)

        cardView?.setCardBackgroundColor(theme.colorBackgroundCategories)

        val countScrollContainer = scrollContainer!!.childCount
        for (i in 0 until countScrollContainer) {
            val view = scrollContainer!!.getChildAt(i)
            if (view is TextView) {
                view.setTextColor(theme.colorHoroscopeText)
            }
        }
        imgBtnCategoryGeneral?.background = theme.backgroundDrawableCategoryGeneral
        imgBtnCategoryGeneral?.setImageDrawable(theme.resourceDrawableCategoryGeneral)

        imgBtnCategoryMoney?.background = theme.backgroundDrawableCategoryMoney
        imgBtnCategoryMoney?.setImageDrawable(theme.resourceDrawableCategoryMoney)

        imgBtnCategoryLove?.background = theme.backgroundDrawableCategoryLove
        imgBtnCategoryLove?.setImageDrawable(theme.resourceDrawableCategoryLove)
    }

    /**
     * The active category's button is both selected and disabled, so tapping it again does
     * nothing. A category that matches none of the three strings leaves the buttons as they were.
     */
    private fun updateUIpartHoroscop() {
        if (category.equals(getString(R.string.pref_category_love), ignoreCase = true)) {
            imgBtnCategoryMoney!!.isSelected = false
            imgBtnCategoryMoney!!.isEnabled = true

            imgBtnCategoryGeneral!!.isSelected = false
            imgBtnCategoryGeneral!!.isEnabled = true

            imgBtnCategoryLove!!.isSelected = true
            imgBtnCategoryLove!!.isEnabled = false
        } else if (category.equals(getString(R.string.pref_category_money), ignoreCase = true)
        ) {
            imgBtnCategoryMoney!!.isSelected = true
            imgBtnCategoryMoney!!.isEnabled = false

            imgBtnCategoryGeneral!!.isSelected = false
            imgBtnCategoryGeneral!!.isEnabled = true

            imgBtnCategoryLove!!.isSelected = false
            imgBtnCategoryLove!!.isEnabled = true
        } else if (category.equals(getString(R.string.pref_category_general), ignoreCase = true)
        ) {
            imgBtnCategoryMoney!!.isSelected = false
            imgBtnCategoryMoney!!.isEnabled = true

            imgBtnCategoryGeneral!!.isSelected = true
            imgBtnCategoryGeneral!!.isEnabled = false

            imgBtnCategoryLove!!.isSelected = false
            imgBtnCategoryLove!!.isEnabled = true
        }
    }

    /**
     * @param isCategoryChanged если вкладка была переключена, то true
     */
    protected open fun setHoroscope(isCategoryChanged: Boolean) {

        // signId indexes the sign titles directly, so it must lie within arraySignTitles.
        val signName = App.appInstance!!.arraySignTitles[signId]
        val horoscopeText = horoscope!!.getHoroscopeWeekly(signName, category)


        // remove old views
        val countScrollContainer = scrollContainer!!.childCount
        // Removes child 0 repeatedly and uses the count taken before the loop, because childCount
        // shrinks with each removal.
        var i = 0
        while (i < countScrollContainer) {
            val view = scrollContainer!!.getChildAt(0)
            scrollContainer?.removeView(view)
            i++
        }

        // Reset on every render, because a category tap re-renders in the same fragment and stale
        // counters would skip or repeat sentences.
        delimiter = 0
        sentencesDone = 0
        blockIndex = 1
        count = 0
        adCount = 0
        // A null or empty text leaves the container empty.
        if (!horoscopeText.isNullOrEmpty()) {
            // Splitting on each '.', '?' or '!' drops the terminators, and trailing empty pieces
            // are removed, so "A. B!" gives ["A", " B"] and count 2.
            var splitText =
                horoscopeText.split("[.]|[?]|!".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()

            count = splitText.size

            val pattern = Pattern.compile("[.]|[?]|!")
            val matcher = pattern.matcher(horoscopeText)


            // The i-th match is the terminator that ended the i-th piece, so attaching them in
            // order restores the text. A '.' is appended as is and '?' or '!' after a space, so
            // the example above gives "A." and " B !". A final piece with no terminator after it
            // gets none, because the matcher runs out.
            i = 0
            while (i < count) { //add terminating symbol
                if (matcher.find()) {
                    val terminator = matcher.group(0)
                    if (terminator != null) {
                        splitText[i] += if (terminator == ".") terminator else " $terminator"
                    }
                }
                i++
            }


            when {
                // Examples: 20 sentences give adCount 5, and 8 give 4.
                count > 12 -> adCount = count / 4
                // Both lower ranges halve the count: 10 sentences give 5 and 5 give 2.
                count > 6 && count <= 12 -> adCount = count / 2
                count <= 6 -> adCount = count / 2
            }
            // Up to three sentences are never split; with adCount 1 the else branch shows the
            // whole original text in one view with no ad.
            if (count <= 3) adCount = 1

            if (adCount > 1) {
                // Sentences per section, rounded down. For example, 13 sentences give adCount 3
                // and delimiter 4, so the sections cover 12 and one sentence is left for
                // cyclingAdd's remainder step.
                delimiter = count / adCount
                cyclingAdd(splitText, isCategoryChanged)
            } else {
                scrollContainer?.addView(makeTextViewObject(horoscopeText))
            }
        }
    }

    /**
     * Returns the view it added, which the load button scrolls to. Trace for 7 sentences (adCount
     * 3, delimiter 2): the first three calls show sentences 0-1, 2-3 and 4-5 as sections with ads,
     * and a fourth call, once sentencesDone reaches 6, shows sentence 6 alone with no ad or
     * button.
     */
    protected fun cyclingAdd(splitText: Array<String>, isCategoryChanged: Boolean): TextView {
        // Sections come first while sentencesDone is below delimiter * adCount; after that the leftover
        // sentences are added once.
        return if (adCount * delimiter > sentencesDone) {
            addSection(splitText, isCategoryChanged)
        } else {
            if (delimiter * adCount < count) {
                val s = StringBuilder()

                for (i in delimiter * adCount until count)
                    s.append(splitText[i])
                val textViewObject = makeTextViewObject(s.toString())
                // The remainder gets no banner and no further button.
                scrollContainer!!.addView(textViewObject)
                textViewObject
            } else {
                // Nothing is left to show; the returned view is not added to the container.
                TextView(requireActivity())
            }
        }
    }

    /**
     * Joins the sentences from sentencesDone up to the end of block blockIndex into one text view,
     * appends it, then appends a medium-rectangle banner.
     */
    private fun addSection(splitText: Array<String>, isCategoryChanged: Boolean): TextView {
        val s = StringBuilder()
        for (i in sentencesDone until delimiter * blockIndex) {
            if (i < splitText.size) s.append(splitText[i])
        }


        val textViewObject = makeTextViewObject(s.toString())

        val index = scrollContainer!!.childCount
        scrollContainer!!.addView(textViewObject, index)


        // A new banner view is created for each section.
        val bannerView = CASBannerView(requireContext(), App.mediationManager)
        bannerView.size = AdSize.MEDIUM_RECTANGLE
        scrollContainer!!.addView(bannerView)

        // The last section gets no button when no sentences are left after it.
        if (delimiter * blockIndex < count) addLoadButton(splitText, isCategoryChanged)
        return textViewObject
    }

    /**
     * Builds the "load more" button and advances the paging state as soon as the button is
     * created, so that its tap continues with the next block.
     */
    private fun addLoadButton(splitText: Array<String>, isCategoryChanged: Boolean) {
        //Add Button
        val button = Button(requireActivity())
        button.text = getString(R.string.load_more)
        button.setTextColor(((Color.WHITE)))
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        button.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        button.setBackgroundResource(R.drawable.ic_fortune_cookie_more)
        val paddingLeftRightDp = 15
        val paddingTopDp = 5
        val paddingBottomDp = 5
        val paddingLeftPx = UtilGeneral.dpToPx(paddingLeftRightDp, requireActivity())
        val paddingTopPx = UtilGeneral.dpToPx(paddingTopDp, requireActivity())
        val paddingRightPx = UtilGeneral.dpToPx(paddingLeftRightDp, requireActivity())
        val paddingBottomPx = UtilGeneral.dpToPx(paddingBottomDp, requireActivity())
        button.setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx)

        // create LinearLayout.LayoutParams instance to set margins
        val mLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // set margins
        val marginLeftDp = 10
        val marginTopDp = 10
        val marginRightDp = 10
        val marginBottomDp = 10
        val marginLeftPx = UtilGeneral.dpToPx(marginLeftDp, requireActivity())
        val marginTopPx = UtilGeneral.dpToPx(marginTopDp, requireActivity())
        val marginRightPx = UtilGeneral.dpToPx(marginRightDp, requireActivity())
        val marginBottomPx = UtilGeneral.dpToPx(marginBottomDp, requireActivity())
        mLayoutParams.setMargins(marginLeftPx, marginTopPx, marginRightPx, marginBottomPx)
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER

        val indexButton = scrollContainer!!.childCount
        scrollContainer!!.addView(button, indexButton, mLayoutParams)

        // Advanced here rather than in the click handler, because the next cyclingAdd call reads
        // these values to choose and bound the next block. For example, after block 1 with
        // delimiter 2, sentencesDone is 2 and blockIndex is 2, so the tap shows sentences 2-3.
        sentencesDone = delimiter * blockIndex
        blockIndex++
        button.setOnClickListener {

            val textView = cyclingAdd(splitText, isCategoryChanged)
            // Hidden with GONE so it takes no space; the new section has been appended after it,
            // and any next button comes with that section.
            button.visibility = View.GONE

            // scroll after the new views have been laid out
            scrollView!!.post {
                scrollView!!.scrollTo(0, textView.top)
            }
        }
    }

    /**
     * Builds the themed text view for one section but does not add it to the container; callers
     * decide where it goes.
     */
    protected fun makeTextViewObject(text: String): TextView {
        val theme = ThemeApp(requireActivity())
        val delimiterString = "\n\n"
        var newText = text
        // Because the text is split right after each terminator, a paragraph break lands at the
        // start of the next piece, so one leading blank-line pair is dropped to keep a section
        // from opening with empty lines.
        if (text.startsWith(delimiterString)) {
            newText = newText.replaceFirst(delimiterString.toRegex(), "")
        }

        val textView = TextView(requireActivity())
        textView.text = newText
        // getDimension already returns pixels, hence the PX unit.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.size_text_horoscop)
        )
        textView.setTextColor(theme.colorHoroscopeText)
        val paddingLeftRightDp = 10
        val paddingTopBottomDp = 10
        val paddingLeftPx = UtilGeneral.dpToPx(paddingLeftRightDp, requireActivity())
        val paddingTopPx = UtilGeneral.dpToPx(paddingTopBottomDp, requireActivity())
        val paddingRightPx = UtilGeneral.dpToPx(paddingLeftRightDp, requireActivity())
        val paddingBottomPx = UtilGeneral.dpToPx(paddingTopBottomDp, requireActivity())
        textView.setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx)
        textView.gravity = Gravity.START
        return textView
    }
}
