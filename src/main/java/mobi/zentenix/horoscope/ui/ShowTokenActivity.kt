/*
 * Shows the stored push registration token and push type so they can be inspected and copied, and
 * toggles a subscription flag in the preferences held by Util. The token and type are read once in
 * onCreate from the "MainActivity" preferences. Changing the flag restarts the app from
 * PreloaderActivity so that every screen reads the new value.
 */
package mobi.zentenix.horoscope.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivityShowTokenBinding
import mobi.zentenix.horoscope.util.Util

class ShowTokenActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityShowTokenBinding

    private val mInfoPurchase = "empty"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityShowTokenBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        val settings = getSharedPreferences("MainActivity", MODE_PRIVATE)

        val token = settings.getString("registration_id", "")
        // The push type falls back to "fcm" when no value has been stored under this key.
        val typeForPush = settings.getString(getString(R.string.pref_type_user_for_push), "fcm")

        viewBinding.textToken.text = token
        viewBinding.textType.text = typeForPush

        viewBinding.btnCancelPurchase.visibility = View.GONE
        viewBinding.btnCopyPurchase.visibility = View.GONE

        viewBinding.btnCopy.setOnClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            val clipData = ClipData.newPlainText("token", token)
            clipboardManager.setPrimaryClip(clipData)
        }

        viewBinding.btnCopyPurchase.setOnClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            val clipData = ClipData.newPlainText("token", mInfoPurchase)
            clipboardManager.setPrimaryClip(clipData)
        }

        val util = Util(this)
        // The click handler writes the negation of this captured value rather than reading it
        // again. That works because the activity finishes right after each write, so the captured
        // value is never reused.
        val isFakeSubscription = util.sharedPreferences.getBoolean(getString(R.string.pref_is_fake_subscription), false)
        viewBinding.btnFakeSubscription.text = (if (isFakeSubscription) "Fake subscription ON" else "Fake subscription OFF")

        viewBinding.btnFakeSubscription.setOnClickListener {
            util.sharedPreferences.edit().putBoolean(getString(R.string.pref_is_fake_subscription), !isFakeSubscription).apply()

            // restart the app from the preloader so the new flag takes effect
            startActivity(Intent(this@ShowTokenActivity, PreloaderActivity::class.java).apply {
                // NEW_TASK together with CLEAR_TASK clears every activity in the current task, so
                // PreloaderActivity becomes the new root and no screen built under the old flag
                // value remains.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
            finish()
        }

    }
}
