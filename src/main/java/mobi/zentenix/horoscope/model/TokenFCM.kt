package mobi.zentenix.horoscope.model

/**
 * An FCM registration token of the signed-in user, stored as fcm_tokens/{token}. All fields are
 * non-null because FirestoreUtil.addFCMToken puts them into a HashMap<String, Any> and uses the
 * token as the document id.
 *
 * @property timezone the device's UTC offset in whole hours (TimezoneUtil.getTimeZoneHour)
 * @property timestamp the registration time in milliseconds since the epoch
 */
class TokenFCM {
    var token: String = ""
    var uid: String = ""
    var timezone: Int = 0
    var timestamp: Long = 0L
}
