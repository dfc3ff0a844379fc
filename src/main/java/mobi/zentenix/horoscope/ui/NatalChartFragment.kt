/*
 * Shows the natal chart offer as a summary plus one card per astrologer, and sets each card's
 * buttons from the signed-in user's order. onCreateView loads preferences and the astrology
 * object, then getViewAstrology builds each card. For a signed-in user, the card asks Firestore
 * for the order and switches between buy, progress, open and refund states. Buying goes through a
 * registration screen or through questionnaire loading, whose answer arrives in
 * onQuestionnaireDataLoad and ends in callback.onBuySku. Sample and order PDFs are cached in the
 * external files directory and opened through a FileProvider.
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
import java.util.regex.Pattern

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
 * A simple [Fragment] subclass.
 */
class NatalChartFragment : Fragment(), OnQuestionnaireDataLoad, OnAstrologerDialog {

    /**
     * Found in onCreateView; setCustomTheme dereferences it with !!, so it must be set before that
     * call.
     */
    var cardView: CardView? = null
    /**
     * Receives the cards built by getViewAstrology, one per id listed in the natal chart's
     * astrologers string.
     */
    var linContainer: LinearLayout? = null
    var textTitle: TextView? = null

    /**
     * Set in onCreateView from the "MainActivity" preferences file. The buy paths read it with !!,
     * so they can only run after the view was created.
     */
    var sharedPreferences: SharedPreferences? = null

    /**
     * Loaded in onCreateView. getViewAstrology indexes its astrologers list with the 0-based ids
     * computed there.
     */
    var astrology: Astrology? = null

    var firebaseAnalytics: FirebaseAnalytics? = null

    // Container Activity must implement this interface
    interface OnHeadlineSelectedListener {
        /**
         * Called by onQuestionnaireDataLoad once a filled questionnaire exists for the chosen sku
         * and astrologer.
         */
        fun onBuySku(sku: String, astrologerId: Int)
    }

    // Call this method to set the listener
    fun setOnHeadlineSelectedListener(activity: Activity) {
        // Throws ClassCastException if the activity does not implement the interface.
        callback = activity as OnHeadlineSelectedListener
    }

    /**
     * Stays null if the host is not a HoroscopeActivity and the setter was never called. A filled
     * questionnaire then leads to no purchase.
     */
    var callback: OnHeadlineSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The assignment compiles only because HoroscopeActivity implements
        // OnHeadlineSelectedListener. Other hosts leave callback unchanged.
        if (context is HoroscopeActivity) {
            callback = context
        }
    }

    /**
     * Entry point from the astrologer dialog opened by openAstrologerDetails. It follows the same
     * branch as the card's buy button, but a null astrologer id becomes 0 here instead of
     * throwing.
     */
    override fun onBuyItem(astrologer: Astrologer?) {
        val sku = astrologer!!.idNatalChart
        if (sharedPreferences!!.getBoolean(
                getString(R.string.pref_full_horoscope_is_done),
                false
            )
        ) {
            // Returns asynchronously; the answer comes back through onQuestionnaireDataLoad with
            // the same sku and id.
            FirestoreUtil.getOwnQuestionnaireData(this, sku, astrologer.id ?: 0)
        } else {
            val intent = Intent(activity, FullProfileRegistrationActivity::class.java)
            intent.putExtra("launch", "astrology")
            intent.putExtra("sku", sku)
            intent.putExtra("astrologerId", astrologer.id ?: 0)
            // Started from the activity, not the fragment, so the RC_QUESTIONNAIRE result goes to
            // the activity's onActivityResult.
            requireActivity().startActivityForResult(intent, HoroscopeActivity.RC_QUESTIONNAIRE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_natal_chart, container, false)
        sharedPreferences =
            requireActivity().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        // Kept for the click events logged on cards, the sample link and the astrologer dialog.
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        // Init controls
        cardView = view.findViewById(R.id.cardView)
        linContainer = view.findViewById(R.id.linContainer)
        textTitle = view.findViewById(R.id.textTitle)

        // Must run after the views above are found, because setCustomTheme uses them with !!.
        setCustomTheme()

        // Get astrology object.
        astrology = ServicesUtil.getAstrologyObject(sharedPreferences!!, requireActivity())

        // astrology!! throws if ServicesUtil returned null. A missing natalChart leaves the title
        // text null.
        textTitle?.text = astrology!!.natalChart?.summary

        // Pattern.quote makes the comma a literal separator. A null natalChart or astrologers
        // string yields null, which the !! in the next loop turns into an exception.
        val astrologers = astrology!!.natalChart?.astrologers?.split(Pattern.quote(",").toRegex())

        for (astrologerId in astrologers!!.dropLastWhile { it.isEmpty() }.toTypedArray()) {
            // Astrologer ids in the list are 1-based, while the astrologers list is 0-based. For
            // example, "1,3," splits to "1", "3", "", dropLastWhile removes the trailing empty
            // entry, and indexes 0 and 2 are used. Spaces around an id are ignored ("1, 3"); a
            // non-numeric entry throws NumberFormatException.
            val id = astrologerId.trim().toInt() - 1
            // Add the astrologer card to the container.
            linContainer?.addView(getViewAstrology(id))
        }

        return view
    }

    /**
     * Colors the summary card and its title from ThemeApp. Expects cardView and textTitle to be
     * set already.
     */
    private fun setCustomTheme() {
        val themeApp = ThemeApp(requireActivity())
        cardView!!.setCardBackgroundColor(themeApp.getColorBackgroundCategories())
        textTitle!!.setTextColor(themeApp.getColorHoroscopeText())
    }

    /**
     * Builds one astrologer card for a 0-based index. get(id) throws if the index is outside the
     * list. A null astrologers list leaves astrologer null until the !! on the price line throws.
     * The card is returned in its buy state, and the order lookup may change its buttons later.
     */
    private fun getViewAstrology(id: Int): View {
        // Получаем инфлейтер из контекста
        val li = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Создаём View
        val view = li.inflate(R.layout.item_astrology, null)
        val imageAstrologer = view.findViewById<ImageView>(R.id.imageAstrologer)
        val ratingBar: RatingBar = view.findViewById(R.id.ratingBar)
        val textName = view.findViewById<TextView>(R.id.textName)
        val textShortDescription = view.findViewById<TextView>(R.id.textShortDescription)
        val textViewSample = view.findViewById<TextView>(R.id.textSample)
        val textProgress = view.findViewById<TextView>(R.id.textProgress)
        val btnBuy = view.findViewById<Button>(R.id.btnBuy)
        val btnOpen = view.findViewById<Button>(R.id.btnOpen)
        val btnRefund = view.findViewById<Button>(R.id.btnRefund)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val astrologer = astrology!!.astrologers?.get(id)
        // A missing rating shows as zero stars.
        val rating = astrologer?.rating ?: 0.0
        // Заполняем его данными
        textName.text = astrologer?.name
        textShortDescription.text = astrologer?.aboutShort ?: ""
        ratingBar.rating = rating.toFloat()

        // ratingBar color.
        val themeApp = ThemeApp(requireActivity())
        // Throws ClassCastException if the bar's progress drawable is not a LayerDrawable. Only
        // the layer at index 2 is tinted with the primary color.
        val stars = ratingBar.progressDrawable as LayerDrawable
        stars.getDrawable(2).setColorFilter(themeApp.getColorPrimary(), PorterDuff.Mode.SRC_ATOP)

        // Download avatar.
        val avatar = astrologer?.avatar ?: ""
        // The avatar is a Firebase Storage path. An empty or missing one skips the load and leaves
        // the layout's default image.
        if (!TextUtils.isEmpty(avatar)) {
            val storage = FirebaseStorage.getInstance()
            val avatarRef = storage.reference.child(avatar)
            val circularProgressDrawable = CircularProgressDrawable(requireActivity())
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            // Spinner that Glide shows as the placeholder while the avatar downloads.
            circularProgressDrawable.start()
            GlideApp.with(requireActivity())
                .load(avatarRef)
                .placeholder(circularProgressDrawable)
                .into(imageAstrologer)
        }

        // Click to the whole item.
        view.setOnClickListener {
            // The three listeners below all open the same dialog, so a tap anywhere on the card,
            // image or stars behaves alike.
            openAstrologerDetails(astrologer!!)
        }
        // Click image astrologer.
        imageAstrologer.setOnClickListener {
            openAstrologerDetails(astrologer!!)
        }
        // Click rating bar.
        ratingBar.setOnClickListener {
            openAstrologerDetails(astrologer!!)
        }
        // ${'$'} produces a literal dollar sign, so a price of 20 gives the buy text plus " $20".
        // The !! also lets later lines use astrologer without ?.
        btnBuy.text = getString(R.string.buy) + " ${'$'}" + astrologer!!.priceNatalChart
        // Show button to view sample.
        if (TextUtils.isEmpty(astrologer.sampleNatalChart)) {
            textViewSample.visibility = View.GONE
        } else {
            textViewSample.visibility = View.VISIBLE
        }
        // Captured for the buy listener. astrologerId can still be null here.
        val sku = astrologer.idNatalChart
        val astrologerId = astrologer.id

        btnOpen.text = getString(R.string.natal_chart_open)

        // Each button gets its own drawable from a separate call to ThemeApp.
        btnBuy.background = themeApp.getDrawableBackgroundNextFullProfile()
        btnOpen.background = themeApp.getDrawableBackgroundNextFullProfile()
        btnRefund.background = themeApp.getDrawableBackgroundNextFullProfile()
        progressBar.progressDrawable.setColorFilter(themeApp.getColorTheme(), PorterDuff.Mode.SRC_IN)

        // Init bottom button visibility.
        btnBuy.visibility = View.VISIBLE
        btnOpen.visibility = View.GONE
        progressBar.visibility = View.GONE
        textProgress.visibility = View.GONE
        btnRefund.visibility = View.GONE

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        val orderId: String
        if (user != null) {
            // For uid "abc" and astrologer 3 this is "abc_natal_chart_3". A null id gives
            // "abc_natal_chart_null".
            orderId = user.uid + "_natal_chart_" + astrologerId
            FirestoreUtil.getOrderData(orderId, object : OnOrderLoaded {
                override fun onOrderLoaded(order: Order?) {
                    // The answer can arrive after the fragment is detached; the card is gone then.
                    if (!isAdded) return
                    // Show buy button.
                    if (order == null) {
                        btnBuy.visibility = View.VISIBLE
                        btnOpen.visibility = View.GONE
                        progressBar.visibility = View.GONE
                        textProgress.visibility = View.GONE
                        btnRefund.visibility = View.GONE
                        return
                    }

                    // Check a local file.
                    val localFileName =
                        "orders_" + "natal_chart_" + astrologerId + "_" + user.uid + ".pdf"
                    // For the same case the cached name is "orders_natal_chart_3_abc.pdf". btnOpen
                    // builds the same name, so both point to the same file.
                    val filesDir: File? = UtilStorage.getExternalFilesDir(activity)

                    val filePath = File(filesDir, localFileName)
                    // A cached PDF means the chart was already downloaded, so no Storage request
                    // is needed.
                    if (filePath.exists()) {
                        // Is open pdf.
                        btnBuy.visibility = View.GONE
                        btnOpen.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                        textProgress.visibility = View.GONE
                        btnRefund.visibility = View.GONE
                        return
                    }

                    // get ready generate pdf delay
                    val endDate: Long = order.dateStart!!.time + 86400000L
                    val currentDate = Date().time
                    // This reduces to now minus the start time. An order started 6 hours ago gives
                    // 21,600,000.
                    val elapsedMillis: Long =
                        86400000L - (endDate - currentDate)

                    // After 24 hours the chart is fetched from "orders/natal_chart_<id>_<uid>.pdf"
                    // into the local "orders_" file. A failed fetch is treated as a chart that was
                    // never produced.
                    if (currentDate > endDate) {
                        // generate pdf finished.
                        val fileUrlAstrologer =
                            "natal_chart_" + astrologerId + "_" + user.uid + ".pdf"
                        val storage = FirebaseStorage.getInstance()
                        val fileRef = storage.reference.child("orders/$fileUrlAstrologer")
                        val pdfFile =
                            File(UtilStorage.getExternalFilesDir(activity), localFileName)
                        // A successful download switches the card to the open state, and later
                        // taps open the file without a network call.
                        fileRef.getFile(pdfFile).addOnSuccessListener {
                            // Show button open pdf.
                            btnBuy.visibility = View.GONE
                            btnOpen.visibility = View.VISIBLE
                            progressBar.visibility = View.GONE
                            textProgress.visibility = View.GONE
                            btnRefund.visibility = View.GONE
                        }.addOnFailureListener {
                            // If pdf not generate then show button refund.
                            if (!isAdded) return@addOnFailureListener
                            btnBuy.visibility = View.GONE
                            btnOpen.visibility = View.GONE
                            progressBar.visibility = View.GONE
                            textProgress.visibility = View.GONE
                            // The refund button appears only after the ready time has passed and
                            // the download has failed.
                            btnRefund.visibility = View.VISIBLE

                            // Set listener.
                            btnRefund.setOnClickListener {
                                Toast.makeText(
                                    activity, getString(R.string.request_sent),
                                    Toast.LENGTH_LONG
                                ).show()

                                // Sends the refund request for this order under the "natal_chart"
                                // product name. Each tap sends another request and shows the toast
                                // again.
                                ServicesUtil.sendAstrologyRefundEmail(
                                    requireActivity(),
                                    sharedPreferences!!,
                                    order,
                                    "natal_chart"
                                )
                            }
                        }
                    } else {
                        // Is operation generate of pdf.
                        val percent = elapsedMillis * 100L / 86400000L
                        // percent is the elapsed share of the 24 hours as a whole percent. For example,
                        // 6h elapsed gives 21,600,000 × 100 / 86,400,000 = 25.
                        progressBar.max = 100
                        // ProgressBar clamps the value to 0..max, so a start time in the future
                        // still shows an empty bar.
                        progressBar.progress = percent.toInt()

                        btnBuy.visibility = View.GONE
                        btnOpen.visibility = View.GONE
                        progressBar.visibility = View.VISIBLE
                        textProgress.visibility = View.VISIBLE
                        btnRefund.visibility = View.GONE
                    }
                }
            })
        }

        // Click to view sample.
        textViewSample.paintFlags = textViewSample.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        textViewSample.setOnClickListener {

            val args = Bundle()
            firebaseAnalytics?.logEvent("ui_natal_chart_click_view_sample", args)

            // The !! holds, because the link is visible only when the sample path is non-null.
            val stringPdfFile = astrologer.sampleNatalChart!!
            // "/" becomes "_", so a Storage path "samples/a.pdf" is cached flat as
            // "samples_a.pdf". downloadPdfFile uses the same mapping, so a second tap finds the
            // cached file.
            val filePath =
                File(
                    UtilStorage.getExternalFilesDir(activity),
                    stringPdfFile.replace("/", "_")
                )
            if (filePath.exists()) {
                // The authority must match the FileProvider declared by the app, or getUriForFile
                // throws IllegalArgumentException.
                val uri = FileProvider.getUriForFile(
                    requireActivity(),
                    "mobi.zentenix.horoscope.provider",
                    filePath
                )
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "application/pdf")
                // NO_HISTORY keeps the viewer out of the back stack. The read grant lets the
                // viewer open the content URI.
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // Throws ActivityNotFoundException when no app handles application/pdf.
                startActivity(intent)
            } else {
                downloadPdfFile(stringPdfFile)
            }
        }

        // Click to buy button.
        btnBuy.setOnClickListener {
            val args = Bundle()
            firebaseAnalytics?.logEvent("ui_natal_chart_click_buy", args)

            if (sharedPreferences!!.getBoolean(
                    getString(R.string.pref_full_horoscope_is_done),
                    false
                )
            ) {
                // Unlike onBuyItem, a null astrologer id throws here instead of becoming 0.
                FirestoreUtil.getOwnQuestionnaireData(this, sku, astrologerId!!)
            } else {
                val intent = Intent(activity, FullProfileRegistrationActivity::class.java)
                intent.putExtra("launch", "astrology")
                intent.putExtra("sku", sku)
                // The cast to Serializable? selects the Serializable overload of putExtra, because
                // a nullable Int cannot match the Int overload.
                intent.putExtra("astrologerId", astrologerId as Serializable?)
                requireActivity().startActivityForResult(intent, HoroscopeActivity.RC_QUESTIONNAIRE)
            }
        }

        // Click to button open pdf.
        btnOpen.setOnClickListener {
            // user was captured when the card was built; btnOpen is shown only after an order
            // lookup, which needs a user.
            if (user != null) {
                // Rebuilds the cached order file name with astrologer.id. This matches the name
                // used in the order callback whenever that id equals astrologerId.
                val fileUrlAstrologer =
                    "natal_chart_" + astrologer.id + "_" + user.uid + ".pdf"
                val pdfFile =
                    File(UtilStorage.getExternalFilesDir(activity), "orders_$fileUrlAstrologer")
                val uri = FileProvider.getUriForFile(
                    requireActivity(),
                    "mobi.zentenix.horoscope.provider",
                    pdfFile
                )
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "application/pdf")
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
            }
        }

        return view
    }

    /**
     * Passes this fragment as the OnAstrologerDialog listener, so a purchase made in the dialog
     * comes back through onBuyItem.
     */
    private fun openAstrologerDetails(astrologer: Astrologer) {
        val args = Bundle()
        firebaseAnalytics?.logEvent("ui_natal_chart_click_astrologer", args)
        val dialogFragment =
            AstrologerDialogFragment(requireActivity(), astrologer, "natal_chart", this, 0)
        dialogFragment.show()
    }

    /**
     * Downloads a sample from a Storage path into the flattened local name used by the sample
     * link, then opens it. A failure only dismisses the dialog and shows a toast.
     */
    private fun downloadPdfFile(filePath: String) {
        val progressDialog = ProgressDialog(activity)
        progressDialog.setTitle(getString(R.string.downloading))
        progressDialog.progress = 0
        progressDialog.show()

        val firebaseStorage = FirebaseStorage.getInstance()
        val fileRef = firebaseStorage.reference.child(filePath)
        val filePathCurrent =
            File(UtilStorage.getExternalFilesDir(activity), filePath.replace("/", "_"))
        // A partial file left by a failed download would be opened by the next tap, because the
        // sample link checks only that the file exists.
        fileRef.getFile(filePathCurrent).addOnSuccessListener {
            // The dialog is dismissed (while still visible) and the file opened only while the
            // fragment is attached.
            if (isAdded && progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            if (!isAdded) return@addOnSuccessListener
            val uri = FileProvider.getUriForFile(
                requireActivity(),
                "mobi.zentenix.horoscope.provider",
                filePathCurrent
            )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/pdf")
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        }.addOnFailureListener {
            if (!isAdded) return@addOnFailureListener
            if (isAdded && progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            Toast.makeText(activity, getString(R.string.exception_full_profile), Toast.LENGTH_LONG).show()
        }.addOnProgressListener {
            // 512 of 2,048 bytes gives 25.0, shown as 25 percent.
            val percent = it.bytesTransferred * 100.0 / it.totalByteCount
            progressDialog.progress = percent.toInt()
        }
    }

    /**
     * Receives the result of FirestoreUtil.getOwnQuestionnaireData started by onBuyItem or the buy
     * button, with the sku and astrologer id passed through unchanged.
     */
    override fun onQuestionnaireDataLoad(questionnaire: Questionnaire?, sku: String, astrologerId: Int) {
        if (questionnaire == null) {
            // Если анкета еще не заполнена, открываем ее.
            val intent = Intent(activity, QuestionnaireActivity::class.java)
            intent.putExtra("sku", sku)
            intent.putExtra("astrologerId", astrologerId)
            // Like the registration screen, the questionnaire result goes to the activity under
            // RC_QUESTIONNAIRE.
            requireActivity().startActivityForResult(intent, HoroscopeActivity.RC_QUESTIONNAIRE)
        } else {
            // Если анкета уже заполнена, позволяем перейти к покупке.
            if (callback != null) {
                callback!!.onBuySku(sku, astrologerId)
            }
        }
    }
}
