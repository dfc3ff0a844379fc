/*
 * Turns a loaded questionnaire and the order details given to the constructor into a JSON object,
 * then hands it to the activity's sendAstrologyOrderEmail.
 */
package mobi.zentenix.horoscope.ui

import java.text.SimpleDateFormat
import java.util.Locale

import mobi.zentenix.horoscope.listener.OnQuestionnaireDataLoad
import mobi.zentenix.horoscope.model.Questionnaire

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class QuestionnaireEmailDataLoader(private val type:String,
                                   private val uid:String,
                                   private val name:String,
                                   private val emailSender:String,
                                   private val emailRecipient:String,
                                   private val activity: HoroscopeActivity
) :OnQuestionnaireDataLoad {

    /**
     * The sku and astrologerId come from the loader call, and the rest of the order details come
     * from the constructor; a null questionnaire sends nothing.
     */
    override fun onQuestionnaireDataLoad(questionnaire: Questionnaire?, sku: String, astrologerId: Int) {
        if (questionnaire != null) {
            val place = questionnaire.place
            // Hour and minute are joined without zero-padding, so hour 9 and minute 5 give "9:5".
            val birthTime = questionnaire.hour.toString() + ":" + questionnaire.minute
            val birthDate = questionnaire.birthDate
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale. A questionnaire
            // without a birth date sends "", as it is stored.
            val birthDateStr = if (birthDate != null) SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(birthDate) else ""
            try {
                // Values are put one by one so that quotes in user input are escaped
                val jsonOrderData = JSONObject()
                jsonOrderData.put("type", type)
                jsonOrderData.put("uid", uid)
                jsonOrderData.put("name", name)
                jsonOrderData.put("place", place.toString())
                jsonOrderData.put("birth_date", birthDateStr)
                jsonOrderData.put("birth_time", birthTime)
                // The astrologer id is stored as a JSON number and every other field as a string.
                jsonOrderData.put("astrologyId", astrologerId)
                jsonOrderData.put("email_sender", emailSender)
                jsonOrderData.put("email_recipient", emailRecipient)
                jsonOrderData.put("sku", sku.toString())

                // Reached only when every put succeeds; on a JSONException the error is logged and
                // no order email is sent.
                activity.sendAstrologyOrderEmail(jsonOrderData)
            } catch (e: JSONException) { Timber.e(e) }
        }
    }
}
