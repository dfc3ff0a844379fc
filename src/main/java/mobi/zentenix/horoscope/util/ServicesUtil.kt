/*
 * Reads the stored services JSON from preferences into an Astrology object and uses it to send a
 * refund request for a natal chart or calendar order. getAstrologyObject parses with Jackson and
 * returns null when the text is empty or cannot be read. sendAstrologyRefundEmail calls it to pick
 * the recipient address, takes the sender address and name from the signed-in Firebase user,
 * builds a JSON body from the order, and queues an uncached Volley request through the App
 * instance. Nothing is sent when no user is signed in, and replies and errors are only logged.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.auth.FirebaseAuth
import java.io.IOException
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.model.Order
import mobi.zentenix.horoscope.model.services.Astrology
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object ServicesUtil {

    /**
     * Returns null in two cases: when the preference is missing or empty, and when Jackson throws
     * an IOException, which is logged. A fresh ObjectMapper is made on each call.
     */
    fun getAstrologyObject(sharedPreferences: SharedPreferences,
                           context: Context): Astrology? {
        var astrology: Astrology? = null
        val servicesJSON = sharedPreferences.getString(context.getString(R.string.pref_services),
                "")
        // TextUtils.isEmpty treats a null preference value and an empty one alike, so neither
        // reaches the parser.
        if (!TextUtils.isEmpty(servicesJSON)) {
            val objectMapper = ObjectMapper()
            try {
                astrology = objectMapper.readValue<Astrology>(servicesJSON,
                        Astrology::class.java)
            } catch (e: IOException) {
                Timber.e(e)
            }

        }
        return astrology
    }

    /**
     * Requires a signed-in user. Otherwise the method returns without building or sending
     * anything.
     */
    fun sendAstrologyRefundEmail(context: Context, sharedPreferences: SharedPreferences,
                                 order: Order, type: String) {
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            val email: String
            // Get email which receive refunded astrology service
            val astrology = getAstrologyObject(sharedPreferences, context)
            // The type is matched ignoring case, so "NATAL_CHART" picks the natal chart address.
            // Any other type gives an empty recipient. So does a missing Astrology object or a
            // missing entry for that service.
            email = if (type.equals("natal_chart", ignoreCase = true)) {
                astrology?.natalChart?.orderEmail ?: ""
            } else {
                if (type.equals("calendar", ignoreCase = true)) {
                    astrology?.calendar?.orderEmail ?: ""
                } else {
                    ""
                }
            }

            val uid = currentUser.uid
            var sender = currentUser.displayName
            var name = currentUser.displayName

            // The provider fallback runs only when the account display name is empty. It walks
            // every provider, and the last non-empty email and display name found win. Both sender
            // and name can stay unchanged if no provider has them.
            if (TextUtils.isEmpty(sender)) {
                for (userInfo in currentUser.providerData) {
                    if (!TextUtils.isEmpty(userInfo.email)) {
                        sender = userInfo.email
                    }
                    if (!TextUtils.isEmpty(userInfo.displayName)) {
                        name = userInfo.displayName
                    }
                }
            }

            try {
                // Values are put one by one, so quotes and other special characters in them are
                // escaped. astrologyId goes out as a JSON number; a null text value arrives as the
                // text "null", as Kotlin's toString gives for a null.
                val jsonData = JSONObject()
                        .put("type", type)
                        .put("uid", uid)
                        .put("name", name.toString())
                        .put("orderId", order.orderId.toString())
                        .put("signature", order.signature.toString())
                        .put("sku", order.sku.toString())
                        .put("token", order.token.toString())
                        .put("astrologyId", order.astrologyId)
                        .put("email_sender", sender.toString())
                        .put("email_recipient", email)
                Log.d("myLogs", "hor-1412 json data: $jsonData")

                // The URL is chosen by comparing two fixed strings, so the same branch is taken on
                // every call.
                val url = if ("prod".equals("dev", ignoreCase = true))
                    "https://functions-dev.example/orderRefund"
                else
                    "https://functions.example/orderRefund"

                // Volley's JsonObjectRequest sends a POST when the body object is non-null, as it
                // always is here.
                val jsObjRequest = JsonObjectRequest(url,
                        jsonData,
                        Response.Listener { response ->
                            Log.d("myLogs", "hor-1411 response 1: $response")
                            // Only logs. No result of the refund is returned to the caller or
                            // stored.
                            if (response != null) {
                                Log.d("myLogs", "hor-1411 response: $response")
                            }
                        },
                        Response.ErrorListener { error ->
                            Log.d("myLogs", "hor-1411 response 3: " + error.message)
                            Log.d("AppsFlyer_3.0", "Response error: " + error.message)
                        })

                // Turns off Volley's cache for this request, so a refund call goes to the network
                // rather than being answered from Volley's cache.
                jsObjRequest.setShouldCache(false)
                // Add the request to the RequestQueue.
                App.appInstance?.addToRequestQueue(jsObjRequest, "astrology_refund")
            } catch (e: JSONException) {
                // If building the JSON body fails, the whole request is dropped and only the
                // exception is logged.
                Timber.e(e)
            }

        }
    }

}
