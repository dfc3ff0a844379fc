/*
 * Callback interface that delivers a nullable Questionnaire with an sku and an astrologer id.
 */
package mobi.zentenix.horoscope.listener

import mobi.zentenix.horoscope.model.Questionnaire

interface OnQuestionnaireDataLoad {
    fun onQuestionnaireDataLoad(questionnaire: Questionnaire?, sku: String, astrologerId: Int)
}
