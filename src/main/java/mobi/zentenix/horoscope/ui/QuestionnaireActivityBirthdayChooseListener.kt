/*
 * Receives the date picked in the FullProfileHoroscope birthday dialog and stores it in the
 * activity's mDateBirthday so the Next check sees it. It then shows the date and its hint in the
 * questionnaire layout.
 */
package mobi.zentenix.horoscope.ui

import android.view.View
import mobi.zentenix.horoscope.databinding.ActivityQuestionnaireBinding
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope

class QuestionnaireActivityBirthdayChooseListener(
    private val activity: QuestionnaireActivity,
    private val viewBinding: ActivityQuestionnaireBinding
) : FullProfileHoroscope.BirthdayChooseListener {
    override fun onBirthdayChooseSuccess(mDate: String) {
        activity.mDateBirthday = mDate

        viewBinding.textAge.text = activity.mDateBirthday
        viewBinding.textAgeHint.visibility = View.VISIBLE
    }
}
