/*
 * Confirms deletion of the user's profile. Confirm clears the stored friends through DBHelper and
 * resets the preference keys that mark the zodiac sign, the full profile, the email-collision flag
 * and the user picture as set. If a signed-in, non-anonymous Firebase user exists, that account is
 * deleted and signed out. Whether deletion succeeds, fails or is skipped, MainActivity is
 * restarted as a new task. Skip closes the screen and changes nothing.
 */
package mobi.zentenix.horoscope.ui

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivityDeletePersonalDataBinding
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.ThemeApp

class DeletePersonalDataActivity : AppCompatActivity() {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var viewBinding: ActivityDeletePersonalDataBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val themeApp = ThemeApp(this)
        setTheme(themeApp.style)
        window.statusBarColor = themeApp.colorPrimaryDark
        viewBinding = ActivityDeletePersonalDataBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // theme
        viewBinding.toolbar.setBackgroundColor(themeApp.colorPrimary) // set to toolbar necessary color
        setSupportActionBar(viewBinding.toolbar)
        supportActionBar?.title = "Delete profile"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        viewBinding.relBackground.background = themeApp.drawableBackgroundSettings // set background
        viewBinding.btnConfirm.background = themeApp.drawableBackgroundNextFullProfile // set background
        viewBinding.btnSkip.background = themeApp.drawableBackgroundNextFullProfile // set background
        viewBinding.imageDelete.setColorFilter(themeApp.colorTheme, PorterDuff.Mode.SRC_IN)
        viewBinding.btnConfirm.setOnClickListener {
            // Local data is cleared before the account call, so it is gone even if the remote
            // deletion later fails.
            DBHelper.getInstance(this).clearFriends()
            val editor = getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
            editor.putBoolean("setSign", false) // need setup zodiac sign
            // Written together with setSign false, so the sign must be chosen again.
            editor.putInt("idSign", -1)
            editor.putBoolean(getString(R.string.pref_full_horoscope_is_done), false) // need full profile data
            editor.putBoolean(getString(R.string.pref_user_auth_email_collision_exception), false)
            editor.putString(getString(R.string.pref_own_user_picture_path), "")
            // apply updates the in-memory preferences at once, so the MainActivity started below
            // already reads the reset values.
            editor.apply()
            val user = FirebaseAuth.getInstance().currentUser
            // With no user, or an anonymous one, no account call is made and the app just
            // restarts.
            if (user != null && !user.isAnonymous) {
                user.delete().addOnSuccessListener {
                    Log.d("myLogs", "hor-588 success delete")
                    // Signing out clears the cached current user after its account has been
                    // removed.
                    FirebaseAuth.getInstance().signOut()
                    val intent = Intent(this, MainActivity::class.java)
                    // CLEAR_TASK with NEW_TASK ends every activity in the current task, so back
                    // cannot return to screens built from the deleted profile.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                }.addOnFailureListener{
                        Log.d("myLogs", "hor-588 failure delete")
                        // The restart still happens after a failure; only this toast, which shows
                        // the exception message, tells the user the account remains.
                        Toast.makeText(this, "The account was not deleted: ${it.message}", Toast.LENGTH_LONG).show()
                        val intent = Intent(this, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }
            } else {
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
        }
        viewBinding.btnSkip.setOnClickListener { finish() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean { // process header back button
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
