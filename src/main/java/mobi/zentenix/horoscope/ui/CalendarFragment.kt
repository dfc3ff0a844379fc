/*
 * Builds a screen that lists calendar offers from astrologers and lets the signed-in user buy one,
 * wait for it, open it or ask for a refund. onCreateView reads the astrology config from shared
 * preferences through ServicesUtil, then inflates one card for each 1-based id in the calendar's
 * astrologers list. Each card first shows only Buy, then switches once FirestoreUtil returns the
 * user's order: Buy when there is no order, a progress bar during the first day after the order
 * starts, Open once the PDF is on disk or downloaded, and Refund when that download fails. Buying
 * goes through FirestoreUtil.getOwnQuestionnaireData, whose callback reaches the host's onBuySku,
 * or goes to full profile registration when no questionnaire is marked done. Sample and ordered
 * PDFs are saved under names derived from their storage paths and opened in an external viewer
 * through a FileProvider.
 */
package mobi.zentenix.horoscope.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.io.Serializable
import java.util.Date
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.listener.OnAstrologerDialog
import mobi.zentenix.horoscope.listener.OnOrderLoaded
import mobi.zentenix.horoscope.listener.OnQuestionnaireDataLoad
import mobi.zentenix.horoscope.model.Order
import mobi.zentenix.horoscope.model.Questionnaire
import mobi.zentenix.horoscope.model.services.Astrologer
import mobi.zentenix.horoscope.model.services.Astrology
import mobi.zentenix.horoscope.ui.dialog.AstrologerDialogFragment
import mobi.zentenix.horoscope.util.FirestoreUtil
import mobi.zentenix.horoscope.util.GlideApp
import mobi.zentenix.horoscope.util.ServicesUtil
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.util.UtilStorage

/**
 * Acts as the listener for questionnaire loads, which lead to a purchase, and for the astrologer
 * dialog, which it opens with itself as the listener.
 */
class CalendarFragment : Fragment(), OnQuestionnaireDataLoad, OnAstrologerDialog {

    /**
     * Receives one inflated card per astrologer id, in the order the ids are listed.
     */
    var linContainer: LinearLayout? = null
    var cardView: CardView? = null
    var textTitle: TextView? = null
    /**
     * Set in onAttach, which runs before onCreateView, so onCreateView and every card can read it.
     */
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Stays null unless the host is a HoroscopeActivity or setOnHeadlineSelectedListener is
     * called; while it is null a loaded questionnaire leads to no purchase.
     */
    var callback: OnHeadlineSelectedListener? = null
    var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Loaded in onCreateView; getViewAstrology force-unwraps it, so cards can only be built after
     * that load.
     */
    var astrology: Astrology? = null

    interface OnHeadlineSelectedListener {
        fun onBuySku(sku: String, astrologerId: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses the "MainActivity" preferences file, so the pref_full_horoscope_is_done flag and
        // the astrology config come from the same store the activity uses.
        sharedPreferences = requireActivity().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        if (context is HoroscopeActivity)
            callback = context
    }

    fun setOnHeadlineSelectedListener(activity: Activity) {
        // Unlike onAttach, this casts without a check, so passing an activity that does not
        // implement the interface throws ClassCastException.
        callback = activity as OnHeadlineSelectedListener
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_calendar, container, false)

        firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())

        cardView = root.findViewById(R.id.cardView)
        linContainer = root.findViewById(R.id.linContainer)
        textTitle = root.findViewById(R.id.textTitle)

        setCustomTheme()

        astrology = ServicesUtil.getAstrologyObject(sharedPreferences, requireActivity())
        // A missing calendar or summary throws a NullPointerException here, before any card is
        // built.
        textTitle?.text = astrology!!.calendar!!.summary

        val calendar = astrology!!.calendar!!
        val astrologers = calendar.astrologers!!
        // Only trailing empty entries are dropped. Spaces around an id are ignored ("1, 3"); an
        // empty or non-numeric entry in the middle makes toInt throw.
        val ids = astrologers.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        for (id in ids) {
            // Ids are 1-based while the astrologers list is 0-based, so "1,3" builds cards for
            // positions 0 and 2; an id of 0 or one past the list size throws
            // IndexOutOfBoundsException.
            linContainer?.addView(getViewAstrology(id.trim().toInt() - 1))
        }
        return root
    }

    private fun setCustomTheme() {
        val colorTheme = ThemeApp(requireActivity())
        cardView?.setCardBackgroundColor(colorTheme.colorBackgroundCategories)
        textTitle?.setTextColor(colorTheme.colorHoroscopeText)
    }

    private fun getViewAstrology(position: Int): View {
        val li = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so the root layout params in item_astrology are not applied;
        // linContainer.addView gives the card its default params.
        val linearLayout = li.inflate(R.layout.item_astrology, null)

        val imageAstrologer = linearLayout.findViewById<ImageView>(R.id.imageAstrologer)
        val ratingBar = linearLayout.findViewById<RatingBar>(R.id.ratingBar)
        val textName = linearLayout.findViewById<TextView>(R.id.textName)
        val textShortDescription = linearLayout.findViewById<TextView>(R.id.textShortDescription)
        val textSample = linearLayout.findViewById<TextView>(R.id.textSample)

        val textProgress = linearLayout.findViewById<TextView>(R.id.textProgress)
        val btnBuy = linearLayout.findViewById<Button>(R.id.btnBuy)
        val btnOpen = linearLayout.findViewById<Button>(R.id.btnOpen)
        val btnRefund = linearLayout.findViewById<Button>(R.id.btnRefund)
        val progressBar = linearLayout.findViewById<ProgressBar>(R.id.progressBar)

        val astrologers = astrology!!.astrologers
        val astrologer = astrologers!![position]

        // A missing rating shows zero stars.
        val rating = (astrologer.rating ?: 0.0).toFloat()
        ratingBar.rating = rating
        textName.text = astrologer.name
        textShortDescription.text = astrologer.aboutShort

        val colorTheme = ThemeApp(requireActivity())
        val stars = ratingBar.progressDrawable as LayerDrawable
        // Tints only the third layer, the filled stars of the standard rating drawable, so empty
        // stars keep their colour.
        stars.getDrawable(2).setColorFilter(colorTheme.colorPrimary, PorterDuff.Mode.SRC_ATOP)

        val avatar = astrologer.avatar
        if (!TextUtils.isEmpty(avatar)) {
            val storage = FirebaseStorage.getInstance()
            val storageRef = storage.reference
            // The isEmpty check above means avatar is non-empty here, so the fallback to an empty
            // string is never used.
            val avatarRef = storageRef.child(avatar ?: "")

            val circularProgressDrawable = CircularProgressDrawable(requireActivity())
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            // The spinner starts before Glide gets it as a placeholder, so it animates while the
            // avatar loads.
            circularProgressDrawable.start()

            GlideApp.with(requireActivity()).load(avatarRef).placeholder(circularProgressDrawable).into(imageAstrologer)
        }

        // The card, the avatar and the stars all open the same details dialog.
        linearLayout.setOnClickListener { openAstrologerDetails(astrologer) }
        imageAstrologer.setOnClickListener { openAstrologerDetails(astrologer) }
        ratingBar.setOnClickListener { openAstrologerDetails(astrologer) }

        // With a priceCalendar of 12 the label reads the buy_calendar text followed by " $12".
        btnBuy.text = getString(R.string.buy_calendar) + " $" + astrologer.priceCalendar

        if (TextUtils.isEmpty(astrologer.sampleCalendar))
            textSample.visibility = View.GONE
        else
            textSample.visibility = View.VISIBLE

        // sku and astrologerId are captured here so the Buy listener uses this card's astrologer.
        val sku = astrologer.idCalendar
        val astrologerId = astrologer.id

        btnOpen.text = getString(R.string.calendar_open)
        btnBuy.background = colorTheme.drawableBackgroundNextFullProfile
        btnOpen.background = colorTheme.drawableBackgroundNextFullProfile
        btnRefund.background = colorTheme.drawableBackgroundNextFullProfile
        progressBar.progressDrawable.setColorFilter(colorTheme.colorTheme, PorterDuff.Mode.SRC_IN)

        // Default state shown right away and kept for signed-out users, who get no order lookup.
        btnBuy.visibility = View.VISIBLE
        btnOpen.visibility = View.GONE
        progressBar.visibility = View.GONE
        textProgress.visibility = View.GONE
        btnRefund.visibility = View.GONE

        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            // The order document key joins uid, "_calendar_" and the astrologer id, so uid "u1"
            // with id 4 gives "u1_calendar_4".
            val docId = user.uid + "_calendar_" + astrologer.id
            FirestoreUtil.getOrderData(docId, object : OnOrderLoaded {
                override fun onOrderLoaded(order: Order?) {
                    // The answer can arrive after the fragment is detached; the card is gone then.
                    if (!isAdded) return
                    if (order == null) {
                        btnBuy.visibility = View.VISIBLE
                        btnOpen.visibility = View.GONE

                        progressBar.visibility = View.GONE
                        textProgress.visibility = View.GONE
                        btnRefund.visibility = View.GONE
                    } else {
                        val uid = user.uid
                        // The storage object is orders/calendar_<id>_<uid>.pdf and the local copy
                        // is orders_calendar_<id>_<uid>.pdf; btnOpen builds the same local name,
                        // so the two must stay in step.
                        val filename = "calendar_" + astrologer.id + "_" + uid + ".pdf"
                        val destinationFileName = "orders_$filename"
                        val localFile = File(UtilStorage.getExternalFilesDir(activity), destinationFileName)

                        // A local copy means the calendar was already delivered, so the card goes
                        // straight to Open without any network call.
                        if (!localFile.exists()) {
                            // check if one day is not passed

                            val dateStart = order.dateStart
                            // With no start date, time is 0, so the day has long ended and a
                            // download is tried.
                            val time = dateStart?.time ?: 0L
                            // 86,400,000 ms fits in an Int, and adding it to the Long time widens
                            // the sum to Long.
                            val currentOneDayMilliseconds = 24 * 3600 * 1000

                            val dayEnd = time + currentOneDayMilliseconds
                            val now = Date().time
                            // Simplifies to now minus time, the time elapsed since the order
                            // started.
                            val diff = currentOneDayMilliseconds - (dayEnd - now)

                            // Only once a full day has passed is the PDF expected in storage;
                            // before that the card shows progress.
                            if (now > dayEnd) {
                                val storage = FirebaseStorage.getInstance()
                                val storageRef = storage.reference
                                val fileRef = storageRef.child("orders/$filename")
                                // After a successful download the local file exists, so the next
                                // time the card is built it takes the Open branch directly.
                                fileRef.getFile(localFile).addOnSuccessListener {
                                    btnBuy.visibility = View.GONE
                                    btnOpen.visibility = View.VISIBLE
                                    progressBar.visibility = View.GONE
                                    textProgress.visibility = View.GONE
                                    btnRefund.visibility = View.GONE
                                }.addOnFailureListener {
                                    // A failed download offers Refund; its click listener replaces
                                    // the empty one set when the card was built.
                                    if (isAdded) {
                                        btnBuy.visibility = View.GONE
                                        btnOpen.visibility = View.GONE
                                        progressBar.visibility = View.GONE
                                        textProgress.visibility = View.GONE
                                        btnRefund.visibility = View.VISIBLE
                                        btnRefund.setOnClickListener {
                                            Toast.makeText(activity, getString(R.string.request_sent), Toast.LENGTH_LONG).show()
                                            // Sends the refund email for this order with the
                                            // "calendar" service label, right after the toast.
                                            ServicesUtil.sendAstrologyRefundEmail(requireActivity(), sharedPreferences, order, "calendar")
                                        }
                                    }
                                }
                            } else {
                                // Elapsed share of the day: an order started 6 hours ago gives
                                // 21,600,000 * 100 / 86,400,000 = 25.
                                val percent = diff * 100 / currentOneDayMilliseconds
                                progressBar.max = 100
                                progressBar.progress = percent.toInt()
                                btnBuy.visibility = View.GONE
                                btnOpen.visibility = View.GONE
                                progressBar.visibility = View.VISIBLE
                                textProgress.visibility = View.VISIBLE
                                btnRefund.visibility = View.GONE
                            }
                        } else {
                            btnBuy.visibility = View.GONE
                            btnOpen.visibility = View.VISIBLE
                            progressBar.visibility = View.GONE
                            textProgress.visibility = View.GONE
                            btnRefund.visibility = View.GONE
                        }
                    }
                }
            })
        }

        // Underlined so the sample text reads as a link.
        textSample.paintFlags = textSample.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        textSample.setOnClickListener {
            val bundle = Bundle()
            firebaseAnalytics?.logEvent("ui_calendar_click_view_sample", bundle)

            val sampleCalendar = astrologer.sampleCalendar
            // Slashes become underscores, the same naming downloadPdfFile uses, so "samples/a.pdf"
            // is looked up as "samples_a.pdf" and a sample downloaded once opens from disk later.
            val destinationFileName = sampleCalendar?.replace("/", "_")
            val localFile = File(UtilStorage.getExternalFilesDir(activity), destinationFileName)
            if (localFile.exists()) {
                val context = requireActivity()
                // The authority has to match the FileProvider declared for the app; the read grant
                // lets the external viewer open the content URI, and NO_HISTORY keeps the viewer
                // out of the back stack.
                val uri = FileProvider.getUriForFile(context, "mobi.zentenix.horoscope.provider", localFile)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "application/pdf")
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
            } else {
                downloadPdfFile(sampleCalendar ?: "")
            }
        }

        btnBuy.setOnClickListener {
            val bundle = Bundle()
            firebaseAnalytics?.logEvent("ui_calendar_click_buy", bundle)

            // A completed questionnaire allows buying right away; otherwise the user must fill in
            // the full profile first.
            val isSomeQuestionnaireDone = sharedPreferences.getBoolean(getString(R.string.pref_full_horoscope_is_done), false)
            if (isSomeQuestionnaireDone) {
                // The result returns through onQuestionnaireDataLoad; a null astrologer id is sent
                // as 0.
                FirestoreUtil.getOwnQuestionnaireData(this, sku, astrologerId ?: 0)
            } else {
                // move to Full Profile Registration screen
                val intent = Intent(activity, FullProfileRegistrationActivity::class.java)
                intent.putExtra("launch", "astrology")
                intent.putExtra("sku", sku)
                // The nullable Int is put as a Serializable extra here, while onBuyItem puts a
                // plain int under the same key.
                intent.putExtra("astrologerId", astrologerId as Serializable?)
                // Started from the activity, so the RC_QUESTIONNAIRE result is delivered to the
                // activity and not to this fragment.
                requireActivity().startActivityForResult(intent, HoroscopeActivity.RC_QUESTIONNAIRE)
            }
        }

        btnOpen.setOnClickListener {
            // Uses the user captured when the card was built, not the current sign-in state at
            // click time.
            if (user != null) {
                val uid = user.uid
                val filename = "calendar_" + astrologer.id + "_" + uid + ".pdf"
                val destinationFileName = "orders_$filename"

                val localFile = File(UtilStorage.getExternalFilesDir(activity), destinationFileName)
                val uri = FileProvider.getUriForFile(requireActivity(), "mobi.zentenix.horoscope.provider", localFile)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "application/pdf")
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
            }
        }

        btnRefund.setOnClickListener { }

        return linearLayout
    }

    private fun openAstrologerDetails(astrologer: Astrologer) {
        val bundle = Bundle()
        firebaseAnalytics?.logEvent("ui_calendar_click_astrologer", bundle)

        // Passes this fragment as the dialog's OnAstrologerDialog listener.
        AstrologerDialogFragment(requireActivity(), astrologer, "calendar", this, 0).show()

    }

    private fun downloadPdfFile(filepath: String) {

        // The dialog is shown before the download starts and is dismissed in both the success and
        // failure handlers.
        val progress = ProgressDialog(activity)
        progress.setTitle(getString(R.string.downloading))
        progress.progress = 0
        progress.show()

        val storage = FirebaseStorage.getInstance()
        val storageRef = storage.reference
        val fileRef = storageRef.child(filepath)
        // Local name is the storage path with slashes replaced, matching the lookup in the sample
        // click handler.
        val destinationFileName = filepath.replace("/", "_")
        val localFile = File(UtilStorage.getExternalFilesDir(activity), destinationFileName)
        fileRef.getFile(localFile).addOnSuccessListener {
            // The callbacks may arrive after the fragment is detached. The dialog is dismissed
            // and the file opened only while the fragment is attached.
            if (isAdded && progress.isShowing)
                progress.dismiss()
            if (!isAdded) return@addOnSuccessListener

            val context = requireActivity()
            val uri = FileProvider.getUriForFile(context, "mobi.zentenix.horoscope.provider", localFile)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/pdf")
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        }.addOnFailureListener {
            // The dialog is dismissed only while the fragment is still attached.
            if (isAdded && progress.isShowing)
                progress.dismiss()
            if (isAdded) Toast.makeText(activity, getString(R.string.exception_full_profile), Toast.LENGTH_LONG).show()
        }.addOnProgressListener { taskSnapshot ->
            val percent = (taskSnapshot.bytesTransferred * 100).toDouble() / taskSnapshot.totalByteCount
            progress.progress = percent.toInt()
        }
    }

    override fun onQuestionnaireDataLoad(questionnaire: Questionnaire?, sku: String, astrologerId: Int) {
        // The questionnaire itself is ignored; only sku and astrologerId reach the host's
        // onBuySku.
        if (callback != null) callback?.onBuySku(sku, astrologerId)
    }

    override fun onBuyItem(astrologer: Astrologer?) {
        // Follows the Buy button path, but takes the sku from the given astrologer; a null
        // astrologer gives an empty sku and id 0.
        val idCalendar = astrologer?.idCalendar ?: ""
        val isSomeQuestionnaireDone = sharedPreferences.getBoolean(getString(R.string.pref_full_horoscope_is_done), false)
        val astrologerId = astrologer?.id ?: 0
        if (isSomeQuestionnaireDone) {
            FirestoreUtil.getOwnQuestionnaireData(this, idCalendar, astrologerId)
        } else {
            // move to Full Profile Registration screen
            val intent = Intent(activity, FullProfileRegistrationActivity::class.java)
            intent.putExtra("launch", "astrology")
            intent.putExtra("sku", idCalendar)
            intent.putExtra("astrologerId", astrologerId)
            requireActivity().startActivityForResult(intent, HoroscopeActivity.RC_QUESTIONNAIRE)
        }
    }

}
