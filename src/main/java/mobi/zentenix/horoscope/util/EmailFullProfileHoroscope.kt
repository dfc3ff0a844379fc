/*
 * Registers a user's full profile on a server with a Volley POST of email, password and birthday.
 * It also generates random passwords and sends Firebase verification email. registerFullProfile
 * converts the birthday from MM/dd/yyyy to yyyy-MM-dd. It then queues the request on the app's
 * shared queue under the tag "req_full_profile". The response is only logged, and errors are
 * ignored. The sign-in helper sends a verification email to a signed-in non-anonymous user. For an
 * anonymous user it first signs in with the given credentials.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import android.util.Log
import android.widget.Toast

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import mobi.zentenix.horoscope.App

import timber.log.Timber

class EmailFullProfileHoroscope(private val mContext: Context) {
    private val LOG_TAG = "myLogs"
    /**
     * The pool has 62 characters: digits, then upper-case letters, then lower-case letters.
     */
    private val mGeneratePasswordChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
    private val mSecureRandom = SecureRandom()

    fun registerFullProfile(
        mEmail: String,
        mPassword: String,
        mDate: String?
    ) {
        val inputFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
        var date: Date? = null
        try {
            // A date that does not parse is only logged and date stays null, so formatting it
            // below throws instead of sending a request.
            date = inputFormat.parse(mDate)
        } catch (e: ParseException) {
            Timber.e(e)
        }
        val outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        // For example, "03/07/1990" becomes "1990-03-07".
        val formattedDate = outputFormat.format(date!!.time)
        val responseListener = Response.Listener<String> { response ->
            Log.d(LOG_TAG, "Response Register profile: $response")
        }

        val responseErrorListener = Response.ErrorListener {

        }

        val reg: StringRequest = object : StringRequest(
            Method.POST,
            "https://api.example/register_full_profile.php",
            responseListener,
            responseErrorListener
        ) {
            // Volley calls this when it builds the form body, so the captured email, password and
            // birthday are sent as form fields.
            override fun getParams(): Map<String, String> { //    Creating parameters
                val params: MutableMap<String, String> = HashMap()
                params["email"] = mEmail
                params["password"] = mPassword
                params["birthday"] = formattedDate

                return params
            }
        }
        // App.appInstance must already be set when this is called, or the !! throws.
        App.appInstance!!.addToRequestQueue(reg, "req_full_profile")


    }


    /**
     * Each of the len characters is drawn independently and uniformly from the pool, and len 0
     * gives an empty string.
     */
    fun generatePassword(len: Int): String {
        val sb = StringBuilder(len)
        for (i in 0 until len) {
            sb.append(mGeneratePasswordChars[mSecureRandom.nextInt(mGeneratePasswordChars.length)])
        }
        return sb.toString()
    }

    private fun signInWhenCatchFirebaseAuthCollisionException(
        mAuth: FirebaseAuth?,
        mEmail: String,
        mPassword: String
    ) {
        Log.d(LOG_TAG, "hor-580 sign in email: $mEmail")
        val currentUser = FirebaseAuth.getInstance().currentUser
        // When no user is signed in, nothing happens and no message is shown.
        if (currentUser != null) {
            if (!currentUser.isAnonymous) {
                currentUser.sendEmailVerification()
                Toast.makeText(
                    mContext, "Проверьте вашу почту для верификации",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // If mAuth is null the sign-in is skipped, and no message is shown.
                mAuth?.signInWithEmailAndPassword(mEmail, mPassword)?.addOnCompleteListener { task: Task<AuthResult?> ->
                    if (task.isSuccessful) {
                        // The verification email goes to the user returned by this sign-in, not to
                        // the anonymous one checked above.
                        val newUser = task.result!!.user!!
                        newUser.sendEmailVerification()
                        Toast.makeText(
                            mContext, "Проверьте вашу почту для верификации",
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (task.exception != null) {
                        Log.d(LOG_TAG, "hor-580 exception1: " + task.exception)
                        Toast.makeText(
                            mContext,
                            "Аккаунт с данным e-mail уже используется другим способом авторизации",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }

    }

}
