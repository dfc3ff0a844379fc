/*
 * Shows one astrologer's profile in a centered dialog with a transparent window: name, short and
 * full description, star rating, a list of reviews and an avatar loaded from Firebase Storage. The
 * buy button's label and price depend on type. Pressing buy hands the astrologer to the optional
 * OnAstrologerDialog listener and then closes the dialog, while back only closes it. All views are
 * looked up and filled once in onCreate, so the dialog shows the Astrologer as it was when first
 * displayed.
 */
package mobi.zentenix.horoscope.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.storage.FirebaseStorage
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.adapter.RecyclerAstrologerReviewsAdapter
import mobi.zentenix.horoscope.listener.OnAstrologerDialog
import mobi.zentenix.horoscope.model.services.Astrologer
import mobi.zentenix.horoscope.util.GlideApp
import mobi.zentenix.horoscope.ThemeApp
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView

class AstrologerDialogFragment(private val context: Context, private val astrologer: Astrologer, private val type: String, private val onAstrologerDialog: OnAstrologerDialog?, style: Int)
    : AlertDialog(context, style) {

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clearing the window background means only the layout's own shape shows, instead of the
        // default dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setContentView(R.layout.dialog_astrologer)

        window!!.attributes.gravity = Gravity.CENTER

        val imageAstrologer = findViewById<ImageView>(R.id.imageAstrologer)
        val textName = findViewById<TextView>(R.id.textName)
        val textShortDescription = findViewById<TextView>(R.id.textShortDescription)
        val textFullDescription = findViewById<TextView>(R.id.textFullDescription)
        val ratingBar = findViewById<RatingBar>(R.id.ratingBar)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val btnBack = findViewById<Button>(R.id.btnBack)
        val btnBuy = findViewById<Button>(R.id.btnBuy)

        val themeApp = ThemeApp(context)

        // A RatingBar's progress drawable is a layer list of background, secondary progress and
        // progress. Layer 2 is the filled stars, which are tinted here with the theme's primary
        // color.
        val stars = ratingBar!!.progressDrawable as LayerDrawable
        stars.getDrawable(2).setColorFilter(themeApp.colorPrimary, PorterDuff.Mode.SRC_ATOP)

        textName!!.text = astrologer.name
        textShortDescription!!.text = astrologer.aboutShort
        textFullDescription!!.text = astrologer.aboutFull

        btnBack!!.background = themeApp.drawableBackgroundNextFullProfile
        btnBuy!!.background = themeApp.drawableBackgroundNextFullProfile

        // A null rating shows as zero stars.
        ratingBar.rating = astrologer.rating?.toFloat() ?: 0f

        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)

        // type is matched ignoring case, so "Calendar" and "calendar" both pick the calendar
        // price. Any other value leaves the button with its layout text and no price.
        if (type.equals("natal_chart", ignoreCase = true)) {
            btnBuy.text = context.getString(R.string.buy) + " $${astrologer.priceNatalChart}"
        } else if (type.equals("calendar", ignoreCase = true)) {
            btnBuy.text = context.getString(R.string.buy_calendar) + " $${astrologer.priceCalendar}"
        }

        val recyclerAdapter = RecyclerAstrologerReviewsAdapter(context, astrologer.reviews)
        recyclerView.adapter = recyclerAdapter

        val imageUrl = astrologer.avatar
        // avatar is a path inside the default Firebase Storage bucket, not a URL. GlideApp loads
        // the StorageReference directly and shows a spinning progress drawable until the image
        // arrives. With an empty or null avatar, the image view keeps its layout content.
        if (!TextUtils.isEmpty(imageUrl)) {
            val avatarRef = FirebaseStorage.getInstance()
                    .reference
                    .child(imageUrl!!)

            val circularProgressDrawable = CircularProgressDrawable(context)
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.start()

            GlideApp.with(context)
                    .load(avatarRef)
                    .placeholder(circularProgressDrawable)
                    .into(imageAstrologer!!)
        }

        // click buttons
        btnBack.setOnClickListener {
            dismiss()
        }
        // The listener receives the astrologer before dismiss runs. With no listener, the button
        // only closes the dialog.
        btnBuy.setOnClickListener {
            onAstrologerDialog?.onBuyItem(astrologer)
            dismiss()
        }
    }
}
