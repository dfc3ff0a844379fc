/*
 * Shows a consent dialog and reports the user's answer as action 1 (accept) or 2 (decline) to the
 * inherited zb(action). zb(context, force) and zd(activity) both check zp.zp().ze() and zg()
 * first; when ze() is 1 or zg() is positive, they pass zg() on instead of showing anything. zd
 * builds the dialog through zd.zb, styles it with the private zb(dialog, context), shows it and
 * keeps it in zc. This class listens for clicks on both buttons, and each click runs dismissal
 * before the parent's handling.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.PaintDrawable
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvovik.internal.services.zp
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.ConsentFlow

internal class ze(flow: ConsentFlow) : zb(flow), View.OnClickListener {

    /**
     * Holds the dialog currently on screen. zd dismisses and clears it before building another, so
     * at most one is kept; zb(action) dismisses it but leaves the reference set.
     */
    private var zc: Dialog? = null

    override fun onClick(view: View?) {
        // Any other view id, or a null view, returns here and reports nothing.
        val action = when (view?.id) {
            R.id.cas_consent_accept -> 1
            R.id.cas_consent_decline -> 2
            else -> return
        }
        // Disabling the clicked view stops a second tap from reporting the choice twice.
        view?.isEnabled = false
        zb(action)
    }

    override fun zb(context: Context, force: Boolean) {
        // The dialog path runs when force is set, or when ze() is not 1 and zg() is zero or below;
        // otherwise zg() goes straight to zc.
        if (force || zp.zp().ze() != 1 && zp.zp().zg() <= 0) {
            CASHandler.main(this)
        } else zc(zp.zp().zg())
    }

    /**
     * A dialog left from an earlier call is dismissed first.
     */
    override fun zd(activity: Activity) {
        zc?.dismiss()
        zc = null
        if (zp.zp().ze() == 1 || zp.zp().zg() > 0) {
            zb(zp.zp().zg())
            return
        }
        try {
            val dialog = zd.zb(activity)
            zb(dialog, activity)
            dialog.show()
            this.zc = dialog
        } catch (e: Throwable) {
            Log.e("CAS.AI", "Create GDPR dialog failed: " + e.javaClass.name, e)
            zb(zp.zp().zg())
        }
    }

    private fun zb(dialog: Dialog, context: Context) {
        val typedValue = TypedValue()
        // A theme that is missing or lacks colorPrimary yields false, which later selects the
        // fallback color and the PaintDrawable button background.
        val foundAccent = context.theme?.resolveAttribute(R.attr.colorPrimary, typedValue, true)
                ?: false
        val accentColor: Int = if (foundAccent) typedValue.data else Color.rgb(25, 118, 210)

        dialog.findViewById<ImageView?>(R.id.cas_consent_logo)
                ?.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN)

        dialog.findViewById<TextView?>(R.id.cas_consent_body)?.let { body ->
            val htmlString = context.packageManager.getApplicationLabel(context.applicationInfo)
                    .toString() + " personalizes your advertising experience by showing you ads " +
                    "that our partners believe " +
                    "are more relevant and useful to you. " +
                    "Refer to our <a href=\"" + zc() + "\">Privacy Policy</a> for details."
            // The app label and the Privacy Policy link from zc() are put into HTML. The
            // two-argument fromHtml exists only from API 24, and LinkMovementMethod makes the link
            // tappable.
            body.text = if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(htmlString,
                    32) else @Suppress("DEPRECATION") Html.fromHtml(
                    htmlString)
            body.movementMethod = LinkMovementMethod.getInstance()
            body.setLinkTextColor(accentColor)
        }

        dialog.findViewById<Button>(R.id.cas_consent_accept)?.let { button ->
            button.setOnClickListener(this)
            // With a themed accent the button keeps its own background and only gets a tint.
            // Without one it gets a flat drawable with a 100px corner radius.
            if (foundAccent) button.backgroundTintList = ColorStateList.valueOf(accentColor) else {
                button.background = PaintDrawable(accentColor).apply { setCornerRadius(100F) }
            }

            // Relative luminance is computed by hand where Color.luminance is unavailable
            val whiteIsBetter = if (Build.VERSION.SDK_INT >= 24) Color.luminance(
                    accentColor) < 0.5 else 0.2126 * Color.red(accentColor) / 255 + 0.7152 * Color.green(
                    accentColor) / 255 + 0.0722 * Color.blue(accentColor) / 255 < 0.5
            // Example with rgb(25,118,210): 0.2126·25/255 + 0.7152·118/255 + 0.0722·210/255 ≈
            // 0.021 + 0.331 + 0.059 = 0.411, which is below 0.5, so the text is white.
            button.setTextColor(if (whiteIsBetter) Color.WHITE else Color.BLACK)
        }

        dialog.findViewById<TextView?>(R.id.cas_consent_decline)?.let { view ->
            view.setOnClickListener(this)

            // When zd() returns "ccpa", the decline label is replaced with the do-not-sell string.
            if (zp.zp().zd() == "ccpa") {
                view.text = view.resources.getText(R.string.cas_consent_do_not_sell)
            }
        }

        // Three benefit rows are appended; only the third row's wording depends on whether zd()
        // returns "ccpa".
        dialog.findViewById<LinearLayout?>(R.id.cas_consent_agrees)?.run {
            addView(zb(context, "You would like a personalized ad experience",
                    R.drawable.cas_megaphone))
            addView(zb(context, "You help to keep our content free for everyone",
                    R.drawable.cas_heart))

            if (zp.zp().zd() == "ccpa") {
                addView(zb(context,
                        "You authorize the sale or sharing of device information",
                        R.drawable.cas_file))
            } else {
                addView(zb(context,
                        "You authorize the store or access to device information",
                        R.drawable.cas_file))
            }
        }
    }

    /**
     * Dismisses the dialog before the parent handles the action, so the dialog closes whichever
     * way the action arrives.
     */
    override fun zb(action: Int) {
        zc?.dismiss()
        super.zb(action)
    }


    /**
     * Builds one benefit row: black text with the icon at the start edge.
     */
    private fun zb(context: Context, text: String, icon: Int): TextView {
        return TextView(context).apply {
            this.text = text
            setTextColor(Color.BLACK)

            context.resources.displayMetrics.run {
                // Converts 5dp to pixels, rounded to nearest; at density 3.0, 5·3 + 0.5 = 15.5
                // truncates to 15px.
                compoundDrawablePadding = (5 * density + 0.5f).toInt()
            }
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        }
    }

}
