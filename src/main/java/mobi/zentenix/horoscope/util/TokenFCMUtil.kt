/*
 * Registers an FCM token for the signed-in user in two places. A TokenFCM record is passed to
 * FirestoreUtil, and a form POST goes to a registration server. registerToken works out the offset
 * both as whole hours for the record and as an hh:mm:ss string for the server. It then hands the
 * string to sendRegistrationToServer, which saves the token locally before queueing the request on
 * the App queue.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.firebase.auth.FirebaseAuth
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.model.TokenFCM

object TokenFCMUtil {

    private const val URL_REGISTRATION = "http://registration.example/register_fcm_v2.php"

    /**
     * Stores the token with the uid, the whole-hour offset and the current time through
     * FirestoreUtil, then saves it and sends it to the registration server with the offset as
     * hh:mm:ss. Nothing is stored when no user is signed in.
     */
    fun registerToken(context: Context?,
                      token: String) {

        Log.d("myLogs", "fcm token: $token")

        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            val uid = currentUser.uid
            val timezone = TimezoneUtil.getTimeZoneHour()
            val timestamp = Calendar.getInstance().timeInMillis

            val tokenFCM = TokenFCM()
            tokenFCM.timezone = timezone
            tokenFCM.token = token
            tokenFCM.uid = uid
            tokenFCM.timestamp = timestamp

            FirestoreUtil.addFCMToken(tokenFCM)

            // Offset in seconds at this moment, including daylight saving. For +05:30 it is 19800,
            // which gives hours 5, minutes 30 and seconds 0, formatted as "05:30:00".
            val offset = TimeZone.getDefault().getOffset(Date().time) / 1000
            val hours = offset / 3600
            val minutes = offset % 3600 / 60
            val seconds = offset % 60
            val timeZoneOffset = String.format("%02d:%02d:%02d",
                    hours,
                    minutes,
                    seconds)
            // The context must be non-null here. A null context throws, but only after the
            // Firestore write has already been made.
            sendRegistrationToServer(context!!, token, timeZoneOffset)
        }

    }

    /**
     * Writes the token and the fixed type "android_google_fcm" into the preferences file named
     * "MainActivity". It then posts regId, time_zone and type_user as form fields.
     */
    private fun sendRegistrationToServer(context: Context,
                                         token: String,
                                         mTimeZone: String) {

        // Save the registration id
        val sharedPreferences = context.getSharedPreferences(
                "MainActivity",
                Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("registration_id",
                token)
        editor.putString(
                "registration_type",
                "android_google_fcm")
        // apply writes asynchronously, so the saved values are visible in memory at once while the
        // disk write finishes later.
        editor.apply()

        val responseListener = Response.Listener<String> {
            s -> Log.d("myLogs", "Response FCM: $s")
        }

        // Network errors are ignored without any logging.
        val errorListener = Response.ErrorListener {  }

        val stringRequest = object : StringRequest(Request.Method.POST, URL_REGISTRATION,
                responseListener, errorListener) {
            // Volley form-encodes this map as the POST body. The values are captured from the
            // enclosing call's token and offset string.
            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params.put("regId", token)
                params.put("time_zone", mTimeZone)
                params.put("type_user", "fcm")
                return params
            }
        }
        // Throws if the App instance has not been set.
        App.appInstance!!.addToRequestQueue(stringRequest, "req_register")
    }
}
