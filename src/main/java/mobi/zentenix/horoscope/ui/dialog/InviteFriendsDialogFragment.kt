/*
 * Builds a personal invite link in a centered dialog and lets the user share or copy it. The
 * texts, header image, link domain, UTM tags, store parameters and social preview all come from
 * the "MainActivity" shared preferences, each with a built-in default. When a Firebase user is
 * signed in, a Dynamic Link carrying that user's uid is shortened asynchronously and written into
 * the edit field. The share and copy buttons act only once that field holds text. Each button logs
 * its own analytics event before checking the field, then dismisses the dialog after acting.
 */
package mobi.zentenix.horoscope.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.util.GlideApp

class InviteFriendsDialogFragment(private val context: Context) : AlertDialog(context) {

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_invite_friends)

        window!!.attributes.gravity = Gravity.CENTER

        val editLink = findViewById<EditText>(R.id.editLink)
        val btnShare = findViewById<Button>(R.id.btnShare)
        val btnCopy = findViewById<Button>(R.id.btnCopy)

        val textTitle = findViewById<TextView>(R.id.textTitle)
        val textSubtitle = findViewById<TextView>(R.id.textSubtitle)
        val imageView = findViewById<ImageView>(R.id.imageView)

        // getString returns the given non-null default whenever a key is absent. The builder below
        // relies on that when it asserts these values non-null.
        val settings = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        val topText = settings.getString(context.getString(R.string.pref_install_sharing_dialog_top_text), "")
        val topImageUrl = settings.getString(context.getString(R.string.pref_install_sharing_dialog_image_url), "")
        val bottomText = settings.getString(context.getString(R.string.pref_install_sharing_dialog_bottom_text), "")

        // This is the minimum Android version code the Dynamic Link requires. An installed app
        // older than this is sent to the store instead of opening the link.
        val androidMinVersion = settings.getInt(context.getString(R.string.pref_install_sharing_android_min_version), 241)

        val iosAppStoreId = settings.getString(context.getString(R.string.pref_install_sharing_ios_appstore_id), "1.0")
        val iosMinVersion = settings.getString(context.getString(R.string.pref_install_sharing_ios_min_version), "1")

        val domainUriPrefix = settings.getString(context.getString(R.string.pref_install_sharing_domain_uri_prefix), "https://invite.example")
        val linkUtmCampaign = settings.getString(context.getString(R.string.pref_install_sharing_link_utm_campaign), "Compatibility")
        val linkUtmMedium = settings.getString(context.getString(R.string.pref_install_sharing_link_utm_medium), "Share")
        val linkUtmSource = settings.getString(context.getString(R.string.pref_install_sharing_link_utm_source), "Android")
        val linkUtmTerm = settings.getString(context.getString(R.string.pref_install_sharing_link_utm_term), "term")

        val socialMetaTitle = settings.getString(context.getString(R.string.pref_install_sharing_social_meta_title), "Daily Horoscope: Love & Money")
        val socialMetaDescription = settings.getString(context.getString(R.string.pref_install_sharing_social_meta_description), "Horoscopes for all zodiac sings for every day.")
        val socialMetaImageUrl = settings.getString(context.getString(R.string.pref_install_sharing_social_meta_image_url), "http://share.example/img/dl.png")

        // The title and subtitle are removed from the layout (GONE, not just invisible) when their
        // text is empty or missing, so no blank space is left where they would be.
        if (TextUtils.isEmpty(topText)) {
            textTitle!!.visibility = View.GONE
        } else {
            textTitle!!.visibility = View.VISIBLE
            textTitle.text = topText
        }

        if (TextUtils.isEmpty(bottomText)) {
            textSubtitle!!.visibility = View.GONE
        } else {
            textSubtitle!!.visibility = View.VISIBLE
            textSubtitle.text = bottomText
        }

        // The header image is loaded by URL only when one is configured, with a spinning
        // placeholder while it downloads. Otherwise the image view keeps its layout content.
        if (!TextUtils.isEmpty(topImageUrl)) {
            val circularProgressDrawable = CircularProgressDrawable(context)
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.start()

            GlideApp.with(context)
                    .load(topImageUrl)
                    .placeholder(circularProgressDrawable)
                    .into(imageView!!)
        }

        // Without a signed-in user no link is built and editLink stays empty. In that case share
        // and copy only log their events.
        FirebaseAuth.getInstance().currentUser?.let {
            // The deep link embeds the current user's uid and type=share_friend as query
            // parameters. The Dynamic Link built below wraps this URL together with the store, UTM
            // and social preview settings read above.
            val link = "http://share.example/open_store?user_id=${it.uid}&type=share_friend"

            val builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(link))
                    .setDomainUriPrefix(domainUriPrefix!!)
                    .setAndroidParameters(
                            DynamicLink.AndroidParameters.Builder("mobi.zentenix.horoscope")
                                    .setMinimumVersion(androidMinVersion)
                                    .build())
                    .setIosParameters(DynamicLink.IosParameters.Builder("mobi.zentenix.horoscope-plus")
                            .setAppStoreId(iosAppStoreId!!)
                            .setMinimumVersion(iosMinVersion!!)
                            .build())
                    .setGoogleAnalyticsParameters(
                            DynamicLink.GoogleAnalyticsParameters.Builder()
                                    .setSource(linkUtmSource!!)
                                    .setMedium(linkUtmMedium!!)
                                    .setCampaign(linkUtmCampaign!!)
                                    .setTerm(linkUtmTerm!!)
                                    .build())
                    .setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder()
                            .setTitle(socialMetaTitle!!)
                            .setDescription(socialMetaDescription!!)
                            .setImageUrl(Uri.parse(socialMetaImageUrl))
                            .build())

            // Shortening runs asynchronously, so a button may be pressed before the result
            // arrives; both handlers therefore check for empty text. On failure nothing is shown
            // and the field stays empty.
            builder.buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val bundle = Bundle()
                            firebaseAnalytics.logEvent("bi_friend_link_gen", bundle)

                            val shortLink = task.result.shortLink
                            Log.d("myLogs", "hor-1403 link: ${task.result.previewLink}")
                            editLink!!.setText(shortLink.toString())
                            // Selecting the whole link lets the user copy it by hand as well.
                            editLink.setSelection(0, editLink.text.toString().length)
                        }
                    }
        }

        // click buttons
        btnShare?.setOnClickListener {
            val bundle = Bundle()
            firebaseAnalytics.logEvent("bi_friend_link_share", bundle)
            if (TextUtils.isEmpty(editLink!!.text)) {
                return@setOnClickListener
            }
            // The field's current text is sent, so a link the user has edited is shared exactly as
            // edited.
            val text = editLink.text.toString()
            val share = Intent(Intent.ACTION_SEND)
            share.putExtra(Intent.EXTRA_TEXT, text)
            share.type = "text/plain"
            // createChooser makes the system show the app picker every time instead of using a
            // remembered default app.
            context.startActivity(Intent.createChooser(share, "Share"))
            dismiss()
        }
        btnCopy?.setOnClickListener {
            val bundle = Bundle()
            // As with share, the copy event is logged before the empty check, so taps that copy
            // nothing are counted too.
            firebaseAnalytics.logEvent("bi_friend_link_copy", bundle)
            if (TextUtils.isEmpty(editLink!!.text)) {
                return@setOnClickListener
            }
            Toast.makeText(context, "Text has been copied to clipboard", Toast.LENGTH_SHORT).show()
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip holds the field's current text, including any edits the user made, and the
            // dialog closes right after copying.
            val clip = ClipData.newPlainText("label", editLink.text.toString())
            clipboard.setPrimaryClip(clip)
            dismiss()
        }
    }
}
