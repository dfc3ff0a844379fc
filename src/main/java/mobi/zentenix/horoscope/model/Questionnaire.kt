package mobi.zentenix.horoscope.model

import java.util.Date

/**
 * Birth data for an astrology order, stored as questionnaire/{uid} (birth_place, birth_date,
 * birth_hour, birth_minute). Hour and minute must be set before FirestoreUtil.addQuestionnaire.
 */
class Questionnaire {
    var uid: String? = null
    var place: String? = null
    var hour: Int? = null
    var minute: Int? = null
    var birthDate: Date? = null
}
