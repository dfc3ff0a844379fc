/*
 * Collects birth date, birth time and birth place, saves them as a Questionnaire through
 * FirestoreUtil, and returns the sku and astrologer id it was started with as the activity result.
 * The birth date is read from the "MainActivity" preferences at start and can be replaced through
 * the FullProfileHoroscope dialog, whose listener writes back into mDateBirthday. The time is held
 * in selectedHour and selectedMinute, while the place is read from the text field only when Next
 * is pressed.
 */
package mobi.zentenix.horoscope.ui

import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.firebase.storage.FirebaseStorage
import java.util.Calendar
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivityQuestionnaireBinding
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.model.Questionnaire
import mobi.zentenix.horoscope.util.DateUtil
import mobi.zentenix.horoscope.util.FirestoreUtil
import mobi.zentenix.horoscope.util.GlideApp
import mobi.zentenix.horoscope.ThemeApp

class QuestionnaireActivity : AppCompatActivity() {
    private lateinit var viewBinding: ActivityQuestionnaireBinding

    /**
     * -1 means no time has been picked yet; both the picker's starting value and the Next check
     * test for it.
     */
    private var selectedHour = -1
    private var selectedMinute = -1

    /**
     * sku and astrologerId are only carried from the starting intent to the result, unchanged.
     */
    private var sku: String? = null
    private var astrologerId = 0

    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Public so QuestionnaireActivityBirthdayChooseListener can store a newly chosen date; an
     * empty string means no date.
     */
    var mDateBirthday: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style is set before the binding is inflated so the layout is built with the chosen
        // theme.
        val theme = ThemeApp(this)
        setTheme(theme.getStyle())
        window.statusBarColor = theme.colorPrimaryDark

        viewBinding = ActivityQuestionnaireBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        sku = intent.getStringExtra("sku")
        // A missing astrologerId extra defaults to 0.
        astrologerId = intent.getIntExtra("astrologerId", 0)


        val mContext = this@QuestionnaireActivity

        sharedPreferences = mContext.getSharedPreferences(
            "MainActivity",
            Context.MODE_PRIVATE
        )

        // Defaults to an empty string, which the Next check treats as no date entered.
        mDateBirthday = sharedPreferences.getString(
            getString(R.string.pref_full_horoscope_birthday), ""
        )


        viewBinding.apply {
            toolbar.setBackgroundColor(theme.colorPrimary)
            setSupportActionBar(toolbar)
            val actionBar = supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)

            relBackground.background = theme.drawableBackgroundSettings
            btnNext.background = theme.drawableBackgroundNextFullProfile

            viewLineBirthday.setBackgroundColor(theme.colorTheme)
            viewLineTime.setBackgroundColor(theme.colorTheme)

            if (!TextUtils.isEmpty(mDateBirthday)) {
                textAge.text = mDateBirthday
                textAgeHint.visibility = View.VISIBLE
            }

            // Loads the user's avatar asynchronously; with no user data or no avatarPath, the logo
            // view is left unchanged.
            FirestoreUtil.getOwnUserData(object : OnUserDataLoad {
                override fun onUserDataLoad(friend: Friend?) {
                    if (friend != null && friend.avatarPath != null) {

                        // Reference to an image file in Firebase Storage
                        val storageReference =
                            FirebaseStorage.getInstance().reference.child("friends_images/" + friend.avatarPath)

                        // The spinning drawable serves as the placeholder until Glide delivers the
                        // image.
                        val circularProgressDrawable =
                            CircularProgressDrawable(this@QuestionnaireActivity)
                        circularProgressDrawable.strokeWidth = 5f
                        circularProgressDrawable.centerRadius = 30f
                        circularProgressDrawable.start()

                        // Load the image using Glide
                        GlideApp.with(this@QuestionnaireActivity)
                            .load(storageReference)
                            .placeholder(circularProgressDrawable)
                            .into(imageLogo)
                    }
                }

            })




            textAge.setOnClickListener {

                // A new FullProfileHoroscope is created on each click, and its listener updates
                // both mDateBirthday and the date views.
                val fullProfileHoroscope = FullProfileHoroscope(mContext, sharedPreferences)
                fullProfileHoroscope.setBirthdayChooseListener(
                    QuestionnaireActivityBirthdayChooseListener(
                        this@QuestionnaireActivity,
                        this@apply
                    )
                )
                // The dialog is skipped while the activity is finishing, so no window is shown
                // over a closing activity.
                if (!this@QuestionnaireActivity.isFinishing) {
                    fullProfileHoroscope.showChooseBirthdayDialog(sharedPreferences)
                }

            }

            textTime.setOnClickListener {

                val currentTime = Calendar.getInstance()

                // The picker opens at the previously chosen time, or at the current time if none
                // was chosen; a chosen 7:05 reopens at 7:05.
                var hour = currentTime.get(Calendar.HOUR_OF_DAY)
                if (selectedHour != -1) {
                    hour = selectedHour
                }
                var minute = currentTime.get(Calendar.MINUTE)
                if (selectedMinute != -1) {
                    minute = selectedMinute
                }

                // The lambda parameters shadow the fields, so the qualified this is needed to
                // store them; the final true selects 24-hour mode.
                val timePickerDialog = TimePickerDialog(this@QuestionnaireActivity,
                    { _, selectedHour, selectedMinute ->
                        this@QuestionnaireActivity.selectedHour = selectedHour
                        this@QuestionnaireActivity.selectedMinute = selectedMinute
                        textTimeHint.visibility = View.VISIBLE
                        // Minutes are not zero-padded, so 7:05 is shown as 7:5.
                        textTime.text = "$selectedHour:$selectedMinute"
                    }, hour, minute, true
                )

                timePickerDialog.setTitle(getString(R.string.hint_time))
                timePickerDialog.show()

            }
            btnNext.setOnClickListener {
                val place = editPlace.text.toString()
                // Inputs are checked in the order date, time, place, and only the first missing
                // one is reported.
                if (TextUtils.isEmpty(mDateBirthday)) {
                    Toast.makeText(
                        this@QuestionnaireActivity,
                        getString(R.string.enter_your_birth_date),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (selectedHour == -1 || selectedMinute == -1) {
                    Toast.makeText(
                        this@QuestionnaireActivity,
                        getString(R.string.enter_your_birth_time),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (TextUtils.isEmpty(place)) {
                    Toast.makeText(
                        this@QuestionnaireActivity,
                        getString(R.string.enter_your_birth_place),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val questionnaire = Questionnaire()
                    questionnaire.minute = selectedMinute
                    questionnaire.hour = selectedHour
                    questionnaire.place = place

                    val date = mDateBirthday
                    // mDateBirthday is non-empty at this point, so the null branch only satisfies
                    // the type; parsing is left to DateUtil.
                    questionnaire.birthDate = if (date != null) {
                        DateUtil.getDateFromString(
                            date
                        )
                    } else {
                        null
                    }
                    // Nothing from the save is awaited or checked here; the result is set and the
                    // activity finishes right after the call.
                    FirestoreUtil.addQuestionnaire(questionnaire)

                    // RESULT_OK carries the unchanged sku and astrologerId back to the caller.
                    val data = Intent()
                    data.putExtra("sku", sku)
                    data.putExtra("astrologerId", astrologerId)
                    setResult(RESULT_OK, data)
                    finish()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow acts like back, so no result is set and the caller
                // receives the default cancelled result.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
