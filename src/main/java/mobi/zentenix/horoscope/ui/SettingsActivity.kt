/*
 * Builds the settings screen and keeps every choice in the private preferences file
 * "MainActivity": the zodiac sign, the interface language, the notification switches and one of
 * six colour themes. onCreate first reads the stored values and fills the views with them. Only
 * after that does it attach listeners, so restoring the screen writes preferences but sends no
 * analytics events. Each listener saves its change at once, through setNotificationSwitchCompat or
 * ThemeApp.setTheme, and reports it to Firebase Analytics. A theme change restarts this activity,
 * a language change goes through a confirmation dialog to PreloaderActivity, and back or up opens
 * HoroscopeActivity. attachBaseContext runs before onCreate and wraps the context with the saved
 * language.
 */
package mobi.zentenix.horoscope.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivitySettingsBinding
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.util.Constants
import mobi.zentenix.horoscope.util.ContextWrapper
import mobi.zentenix.horoscope.ThemeApp
import java.util.Locale

/**
 * The view binding, the preferences handle and the language lists are kept as fields because the
 * spinner and switch listeners created in onCreate use them after onCreate returns.
 */
class SettingsActivity : AppCompatActivity() {

    // ArrayList с языками из ресурсов
    // Здесь же помещаются языки с Configuration.locale
    private var mValueLanguageArrayList: MutableList<String>? = null

    // Счётчик вызовов onItemSelected: первый вызов происходит при создании спиннера
    var checkSpinnerSelected = 0

    /**
     * Starts as "en", but onCreate overwrites it from "chosen_language". It is read only to decide
     * whether the fortune cookie switch is shown.
     */
    private var languageValue = "en"

    /**
     * Index into the list from UtilSign.getListOfSignsSettings, read from "idSign" with 0 when the
     * key is absent. A negative or too large value leaves the sign title, dates and image
     * unfilled.
     */
    private var mSignId = 0

    /**
     * Assigned in onCreate before any view is touched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: ActivitySettingsBinding


    /**
     * Language code of the system locale, taken from Resources.getSystem(). It therefore does not
     * depend on the locale this activity's context was wrapped with in attachBaseContext.
     */
    private var systemResourceLanguage = ""
    private lateinit var localeSystemLanguage: Locale
    private var systemResourceDisplayLanguage = ""


    // Файрбейс
    private lateinit var firebaseAnalytics: FirebaseAnalytics


    // ключ-название для SharedPreferences
    private lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mThemeApp = ThemeApp(this)
        // The style must be set before the layout is inflated further down, so that the inflated
        // views resolve their attributes from the chosen theme.
        setTheme(mThemeApp.getStyle())
        window.statusBarColor = mThemeApp.getColorPrimaryDark()

        // Get device language
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first entry of the locale list is the primary system language; older
            // versions expose only the single locale field in the other branch.
            localeSystemLanguage = Resources.getSystem().configuration.locales[0]
            // The null checks only replace a missing value with an empty string, and both branches
            // fill the same three fields.
            systemResourceLanguage =
                if (localeSystemLanguage.language != null) localeSystemLanguage.language else ""
            systemResourceDisplayLanguage =
                if (localeSystemLanguage.displayLanguage != null) localeSystemLanguage.displayLanguage else ""
        } else {
            localeSystemLanguage = Resources.getSystem().configuration.locale
            systemResourceLanguage =
                if (localeSystemLanguage.language != null) localeSystemLanguage.language else ""
            systemResourceDisplayLanguage =
                if (localeSystemLanguage.displayLanguage != null) localeSystemLanguage.displayLanguage else ""
        }

        // Inflation comes after setTheme, and setContentView follows it; every viewBinding access
        // below depends on this order.
        viewBinding = ActivitySettingsBinding.inflate(layoutInflater)

        setContentView(viewBinding.root)

        // Firebase
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)


        // ключ-название для SharedPreferences
        sharedPreferences = getSharedPreferences("MainActivity", MODE_PRIVATE)

        // Узнаем какой язык был выбран после установки
        languageValue = sharedPreferences.getString(
            "chosen_language",
            getString(R.string.default_language)
        ) ?: getString( /* resId = */ R.string.default_language
        )

        // Текущие настройки уведомлений
        val isGeneralTodayOn = sharedPreferences.getBoolean(
            getString(R.string.pref_is_notification_enable_general_today), false
        )
        val isFinanceTodayOn = sharedPreferences.getBoolean(
            getString(R.string.pref_is_notification_enable_finance_today), false
        )
        val isLoveTodayOn = sharedPreferences.getBoolean(
            getString(R.string.pref_is_notification_enable_love_today), false
        )

        // The main category flags default to true and the today flags default to false. Further
        // down, when a main flag is on, its today switch is forced off and saved. Otherwise the
        // today switch shows its stored value, so at most one switch of each pair starts checked.
        val isGeneralOn = sharedPreferences.getBoolean(
            getString(R.string.pref_is_notification_enable_general), true
        )
        val isFinanceOn = sharedPreferences.getBoolean(
            getString(R.string.pref_is_notification_enable_finance), true
        )
        val isLoveOn = sharedPreferences.getBoolean(
            getString(R.string.pref_is_notification_enable_love), true
        )
        val isFortuneCookiesOn = sharedPreferences.getBoolean(
            getString(R.string.pref_is_notification_enable_fortune_cookies), true
        )

        // Setting number from SharedPreferences
        mSignId = sharedPreferences.getInt("idSign", 0)

        // Список знаков зодиака
        val signStructList = UtilSign.getListOfSignsSettings(this)


        // Проверка на авторизированного пользователя
        val mFirebaseAuth = FirebaseAuth.getInstance()
        // A null user or an anonymous one hides the delete-personal-data entry below; only a
        // non-anonymous signed-in user sees it.
        val mFirebaseUser = mFirebaseAuth.currentUser

        // Задаю тему
        viewBinding.toolbar.setBackgroundColor(mThemeApp.getColorPrimary())

        // Задаем toolbar
        setSupportActionBar(viewBinding.toolbar)
        // The title and the up arrow are set only when setSupportActionBar has produced an action
        // bar.
        val actionBar = supportActionBar
        if (actionBar != null) {
            supportActionBar!!.title = getString(R.string.nav_settings)
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // Если пользователь авторизован, то показываю возможность удалить свои данные
        if (mFirebaseUser != null && !mFirebaseUser.isAnonymous) {
            viewBinding.textDeleteMyPersonalData.visibility = View.VISIBLE
        } else {
            viewBinding.textDeleteMyPersonalData.visibility = View.GONE
        }


        // Задача: если выбран любой другой язык, кроме английского, то скрыть чек бокс
        if (languageValue.equals("en", true)) {
            // The fortune cookie switch and its divider are shown only when the saved language
            // equals "en" ignoring case. For example, "EN" shows them and "ru" hides them. The
            // stored flag is still restored into the hidden switch further down.
            viewBinding.switchCompatFortuneCookies.visibility = View.VISIBLE
            viewBinding.viewLineFortuneCookies.visibility = View.VISIBLE
        } else {
            viewBinding.switchCompatFortuneCookies.visibility = View.GONE
            viewBinding.viewLineFortuneCookies.visibility = View.GONE
        }


        // The sign button background and the colour for its title, dates and divider all come from
        // the current theme, so they change when restartActivity rebuilds the screen.
        val mDrawableBackgroundForItemSign = mThemeApp.getDrawableBackgroundForItemSign()
        val mColorSigns = mThemeApp.getColorSigns()
        viewBinding.imageSignBtn.background = mDrawableBackgroundForItemSign

        // Задаю цвета
        viewBinding.textTitle.setTextColor(mColorSigns)
        viewBinding.textDates.setTextColor(mColorSigns)
        viewBinding.viewLine.setBackgroundColor(mColorSigns)

        // Меняю фон
        viewBinding.relBackground.background = mThemeApp.getDrawableBackgroundSettings()

        // Если старая тема, нужно указать паддинг
        if (ThemeApp.getTheme(this) == 0) {
            // Theme 0 is the only one whose sign button loses its padding and is drawn at 80
            // percent size on both axes.
            viewBinding.imageSignBtn.setPadding(0, 0, 0, 0)
            viewBinding.imageSignBtn.scaleX = 0.8f
            viewBinding.imageSignBtn.scaleY = 0.8f
        }

        // Если знак назначен, показываю его
        if (mSignId >= 0 && mSignId < signStructList.size) {

            // The range check above lets only ids 0 to n-1 reach here, for a list of n signs. The
            // dates line is the start and end titles joined by " / ".
            val sign = signStructList[mSignId]
            val title = sign.title
            val startDate = sign.startDateTitle
            val endDate = sign.endDateTitle
            val imageResourceId = sign.imageId
            val dates = "$startDate / $endDate"


            viewBinding.textTitle.text = title
            viewBinding.textDates.text = dates
            viewBinding.imageSignBtn.setImageResource(imageResourceId)
            viewBinding.imageSignBtn.isSelected = true
        }

        // Чтобы можно было заново назначить знак зодиака
        viewBinding.imageSignBtn.setOnClickListener {


            // Снова запрашиваем знак
            val editor = sharedPreferences.edit()
            // "setSign" is stored as false before MainActivity opens and this screen finishes.
            // apply writes to disk asynchronously, but the in-memory value changes at once, so a
            // reader of the same file sees false right away.
            editor?.putBoolean("setSign", false)
            editor?.apply()


            val i = Intent(this@SettingsActivity, MainActivity::class.java)
            startActivity(i)
            finish()
        }

        /*
        spinner с языками
         */
        checkSpinnerSelected = 0

        // Сохраненный язык
        val chosenLanguage =
            sharedPreferences.getString("chosen_language", getString(R.string.default_language))
                ?: getString(R.string.default_language)


        // The two resource arrays are parallel: a display name and its language code share an
        // index. Every removal and overwrite below is done on both lists at the same index to keep
        // them aligned.
        val languagesList = ArrayList(listOf(*resources.getStringArray(R.array.languages_list)))
        val valueLanguageList = resources.getStringArray(R.array.languages_list_value)
        mValueLanguageArrayList = ArrayList(listOf(*valueLanguageList))


        // Реализовываем логику единого списка
        val myCurrentLanguage = Locale.getDefault().language
        // Slot 0 of the names always shows the name of the current default locale. For example,
        // with a Russian default locale and "ru" at index 2 of the codes, index 2 is removed from
        // both lists. Slot 0 then becomes the Russian display name with code "ru", so that
        // language is listed once, at the top. If the code is not in the list, slot 0 gets the
        // default locale's name while its code stays as the resource gave it.
        val myCurrentLanguageTranslate = Locale.getDefault().displayLanguage
        // Первый элемент - это текущий язык
        languagesList[0] = myCurrentLanguageTranslate

        // Если текущий язык совпадает с каким-либо языком списка
        // то удаляю их, оставляя только вначале
        // который никогда не удалится
        var myCurrentLanguageIndex: Int?
        myCurrentLanguageIndex =
            mValueLanguageArrayList!!.indexOf(myCurrentLanguage)

        // Если содержится в списке
        // То удаляю
        if (myCurrentLanguageIndex != -1) {
            // удаляем из языков
            languagesList.removeAt(myCurrentLanguageIndex)
            // удаляем соответствующий элемент значения языка
            mValueLanguageArrayList!!.removeAt(myCurrentLanguageIndex)

            // А теперь перезаписываю первым элементом
            languagesList[0] = Locale.getDefault().displayLanguage
            // и его тоже надо переписать
            mValueLanguageArrayList!![0] = myCurrentLanguage
        }


        // Если текущий язык устройства совпадает с каким-либо языком списка
        // то заменяю его название на название в системной локали
        val deviceLanguageIndex: Int?
        deviceLanguageIndex =
            mValueLanguageArrayList!!.indexOf(systemResourceLanguage)

        // Если содержится в списке
        if (deviceLanguageIndex != -1) {
            // название языка на самом этом языке
            languagesList[deviceLanguageIndex!!] =
                localeSystemLanguage.getDisplayLanguage(localeSystemLanguage)
                    .toString()
        }


        // индекс массива
        val index: Int? = mValueLanguageArrayList?.indexOf(chosenLanguage)


        // Before the adapter is built, the entry whose code matches the system language is renamed
        // to that language's own name, so "de" shows as "Deutsch" whatever the interface language
        // is. The saved "chosen_language" code is then looked up in the adjusted code list to find
        // the entry to preselect.
        val langAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languagesList)
        viewBinding.spinnerLanguage.adapter = langAdapter


        // setSelection runs before the listener is attached. The spinner reports its initial
        // selection to the listener once it is laid out, and checkSpinnerSelected ignores that
        // call.
        if (index != null) {
            viewBinding.spinnerLanguage.setSelection(index)
        }

        /*
        Все check box еженедельного и ежемесячного предсказания
         */
        // Предсказание на неделю
        setNotificationSwitchCompat(
            viewBinding.switchCompatWeekly, true,
            getString(R.string.pref_is_notification_enable_weekly)
        )

        // Предсказание на месяц
        setNotificationSwitchCompat(
            viewBinding.switchCompatMonthly, true,
            getString(R.string.pref_is_notification_enable_monthly)
        )


        // Если включено предсказание на день
        if (isGeneralOn) {

            // Предсказание на день
            setNotificationSwitchCompat(
                viewBinding.switchCompatGeneral, true,
                getString(R.string.pref_is_notification_enable_general)
            )

            // Если включено, то отключаю слайдер на день
            setNotificationSwitchCompat(
                viewBinding.switchCompatGeneralToday, false,
                getString(R.string.pref_is_notification_enable_general_today)
            )
        } else {

            // Предсказание на день
            setNotificationSwitchCompat(
                viewBinding.switchCompatGeneral, false,
                getString(R.string.pref_is_notification_enable_general)
            )

            // Слайдер на день
            setNotificationSwitchCompat(
                viewBinding.switchCompatGeneralToday, isGeneralTodayOn,
                getString(R.string.pref_is_notification_enable_general_today)
            )
        }


        // Если включены уведомления на деньги
        if (isFinanceOn) {

            // Предсказание на деньги
            setNotificationSwitchCompat(
                viewBinding.switchCompatMoney, true,
                getString(R.string.pref_is_notification_enable_finance)
            )

            // Если включено, то отключаю слайдер на деньги на день
            setNotificationSwitchCompat(
                viewBinding.switchCompatMoneyToday, false,
                getString(R.string.pref_is_notification_enable_finance_today)
            )
        } else {

            // Предсказание на деньги
            setNotificationSwitchCompat(
                viewBinding.switchCompatMoney, false,
                getString(R.string.pref_is_notification_enable_finance)
            )

            // Слайдер на деньги на день
            setNotificationSwitchCompat(
                viewBinding.switchCompatMoneyToday, isFinanceTodayOn,
                getString(R.string.pref_is_notification_enable_finance_today)
            )
        }


        // Если включены уведомления на любовь
        if (isLoveOn) {

            // Предсказание на любовь
            setNotificationSwitchCompat(
                viewBinding.switchCompatLove, true,
                getString(R.string.pref_is_notification_enable_love)
            )

            // Если включено, то отключаю слайдер на любовь на день
            setNotificationSwitchCompat(
                viewBinding.switchCompatLoveToday, false,
                getString(R.string.pref_is_notification_enable_love_today)
            )
        } else {

            // Предсказание на любовь
            setNotificationSwitchCompat(
                viewBinding.switchCompatLove, false,
                getString(R.string.pref_is_notification_enable_love)
            )

            // Слайдер на любовь на день
            setNotificationSwitchCompat(
                viewBinding.switchCompatLoveToday, isLoveTodayOn,
                getString(R.string.pref_is_notification_enable_love_today)
            )
        }


        // Everything down to here runs before any switch listener exists, so restoring states
        // saves preferences but logs nothing. Weekly and monthly above are switched on and saved
        // as on every time the screen is built, whatever was stored for them.
        if (isFortuneCookiesOn) {
            // Печенье с предсказанием
            setNotificationSwitchCompat(
                viewBinding.switchCompatFortuneCookies, true,
                getString(R.string.pref_is_notification_enable_fortune_cookies)
            )
        } else {
            // Печенье с предсказанием
            setNotificationSwitchCompat(
                viewBinding.switchCompatFortuneCookies, false,
                getString(R.string.pref_is_notification_enable_fortune_cookies)
            )
        }




        // Меняю значение
        viewBinding.spinnerLanguage.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // position indexes the adjusted lists, so mValueLanguageArrayList at that position
                // is the code of the tapped entry.
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?,
                    position: Int, id: Long
                ) {
                    // The counter is reset to 0 in onCreate. Call 1 is ignored, and calls 2 and
                    // later open the confirmation dialog with the tapped code. Cancelling the
                    // dialog leaves the spinner on the tapped entry while the saved language stays
                    // unchanged.
                    checkSpinnerSelected++

                    // if first Unwanted
                    if (checkSpinnerSelected > 1) {

                        // Показать диалоговое окно
                        showConfirmationDialog(mValueLanguageArrayList!![position])
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        // Клавиша дня/общее
        viewBinding.switchCompatGeneral.setOnCheckedChangeListener { _, isChecked ->
            setNotificationSwitchCompat(
                viewBinding.switchCompatGeneral, isChecked,
                getString(R.string.pref_is_notification_enable_general)
            )

            // Отсылаем файрбеез ссобытие
            logEventNotificationCheckbox()

            // Checking a main switch forces its today switch off and saves that. The today
            // switch's own listener then runs with false: it saves again and logs a second event,
            // but it does not touch the main switch.
            if (isChecked) {
                // Заодно отключаю ползунок
                setNotificationSwitchCompat(
                    viewBinding.switchCompatGeneralToday, false,
                    getString(R.string.pref_is_notification_enable_general_today)
                )
            }
        }
        // Same pairing as the general switch, for the love and love-today keys.
        viewBinding.switchCompatLove.setOnCheckedChangeListener { _, isChecked ->
            setNotificationSwitchCompat(
                viewBinding.switchCompatLove, isChecked,
                getString(R.string.pref_is_notification_enable_love)
            )

            // Отсылаем файрбеез ссобытие
            logEventNotificationCheckbox()
            if (isChecked) {
                // Заодно отключаю ползунок
                setNotificationSwitchCompat(
                    viewBinding.switchCompatLoveToday, false,
                    getString(R.string.pref_is_notification_enable_love_today)
                )
            }
        }
        // Same pairing, for the finance keys that the money switches show.
        viewBinding.switchCompatMoney.setOnCheckedChangeListener { _, isChecked ->
            setNotificationSwitchCompat(
                viewBinding.switchCompatMoney, isChecked,
                getString(R.string.pref_is_notification_enable_finance)
            )

            // Отсылаем файрбеез ссобытие
            logEventNotificationCheckbox()
            if (isChecked) {
                // Заодно отключаю ползунок
                setNotificationSwitchCompat(
                    viewBinding.switchCompatMoneyToday, false,
                    getString(R.string.pref_is_notification_enable_finance_today)
                )
            }
        }
        // Weekly and monthly have no paired today switch; their listeners only save the value and
        // log the event.
        viewBinding.switchCompatWeekly.setOnCheckedChangeListener { _, isChecked ->
            setNotificationSwitchCompat(
                viewBinding.switchCompatWeekly, isChecked,
                getString(R.string.pref_is_notification_enable_weekly)
            )

            // Отсылаем файрбеез ссобытие
            logEventNotificationCheckbox()
        }
        viewBinding.switchCompatMonthly.setOnCheckedChangeListener { _, isChecked ->
            setNotificationSwitchCompat(
                viewBinding.switchCompatMonthly, isChecked,
                getString(R.string.pref_is_notification_enable_monthly)
            )

            // Отсылаем файрбеез ссобытие
            logEventNotificationCheckbox()
        }


        // Свайчер на день
        viewBinding.switchCompatGeneralToday.setOnCheckedChangeListener { _, isChecked ->
            setNotificationSwitchCompat(
                viewBinding.switchCompatGeneralToday, isChecked,
                getString(R.string.pref_is_notification_enable_general_today)
            )

            // Отсылаем файрбеез ссобытие
            logEventNotificationCheckbox()

            // Если чекбокс прогноза на день включен, то выключаю его
            if (isChecked) {
                // This is the reverse rule: turning a today switch on turns its main switch off.
                // The main switch's listener then saves false and logs again, so after any single
                // toggle at most one switch of the pair is checked.
                setNotificationSwitchCompat(
                    viewBinding.switchCompatGeneral, false,
                    getString(R.string.pref_is_notification_enable_general)
                )
            }
        }
        // Love-today mirrors the general-today rule against the love switch.
        viewBinding.switchCompatLoveToday.setOnCheckedChangeListener { _, isChecked ->
            setNotificationSwitchCompat(
                viewBinding.switchCompatLoveToday, isChecked,
                getString(R.string.pref_is_notification_enable_love_today)
            )

            // Отсылаем файрбеез ссобытие
            logEventNotificationCheckbox()
            if (isChecked) {
                // Заодно отключаю чекбокс
                setNotificationSwitchCompat(
                    viewBinding.switchCompatLove, false,
                    getString(R.string.pref_is_notification_enable_love)
                )
            }
        }
        // Money-today mirrors the same rule against the finance switch.
        viewBinding.switchCompatMoneyToday.setOnCheckedChangeListener { _, isChecked ->
            setNotificationSwitchCompat(
                viewBinding.switchCompatMoneyToday, isChecked,
                getString(R.string.pref_is_notification_enable_finance_today)
            )

            // Отсылаем файрбеез ссобытие
            logEventNotificationCheckbox()
            if (isChecked) {
                // Заодно отключаю чекбокс
                setNotificationSwitchCompat(
                    viewBinding.switchCompatMoney, false,
                    getString(R.string.pref_is_notification_enable_finance)
                )
            }
        }

        // Печенье с предсказанием
        viewBinding.switchCompatFortuneCookies.setOnCheckedChangeListener { _, isChecked ->
            setNotificationSwitchCompat(
                viewBinding.switchCompatFortuneCookies, isChecked,
                getString(R.string.pref_is_notification_enable_fortune_cookies)
            )

            // Only switching fortune cookies off is reported, as "bi_fc_off" with an empty bundle.
            // Switching it on is saved but not logged, and this switch never calls
            // logEventNotificationCheckbox.
            if (!isChecked) {
                val bundle = Bundle()
                firebaseAnalytics.logEvent("bi_fc_off", bundle)
            }
        }


        // возвращаем выбор темы
        setCheckedTheme(ThemeApp.getTheme(this))
        // смена темы оформления
        viewBinding.checkBoxTheme0.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The old theme name must be read before setCheckedTheme, because that call saves
                // the new theme. After it, ThemeApp.getTheme returns the new value for the
                // "selected" field.
                val mOldTheme =
                    ThemeApp.convertIntThemeToStringTheme(ThemeApp.getTheme(this@SettingsActivity))
                setCheckedTheme(0)
                // Отсылаем сообщение бизнес-аналитике
                logEventUiThemeSelect(
                    mOldTheme,
                    ThemeApp.convertIntThemeToStringTheme(
                        ThemeApp.getTheme(this@SettingsActivity)
                    )
                )

                // Задаём активити новую тему оформления
                restartActivity()
            }
        }
        // Same sequence as theme 0; the five handlers from here on differ only in the index passed
        // to setCheckedTheme.
        viewBinding.checkBoxTheme1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val mOldTheme =
                    ThemeApp.convertIntThemeToStringTheme(ThemeApp.getTheme(this@SettingsActivity))
                setCheckedTheme(1)

                // Отсылаем сообщение бизнес-аналитике
                logEventUiThemeSelect(
                    mOldTheme,
                    ThemeApp.convertIntThemeToStringTheme(
                        ThemeApp.getTheme(this@SettingsActivity)
                    )
                )

                // Задаём активити новую тему оформления
                restartActivity()
            }
        }
        viewBinding.checkBoxTheme2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val mOldTheme =
                    ThemeApp.convertIntThemeToStringTheme(ThemeApp.getTheme(this@SettingsActivity))
                setCheckedTheme(2)

                // Отсылаем сообщение бизнес-аналитике
                logEventUiThemeSelect(
                    mOldTheme,
                    ThemeApp.convertIntThemeToStringTheme(
                        ThemeApp.getTheme(this@SettingsActivity)
                    )
                )

                // Задаём активити новую тему оформления
                restartActivity()
            }
        }
        viewBinding.checkBoxTheme3.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val mOldTheme =
                    ThemeApp.convertIntThemeToStringTheme(ThemeApp.getTheme(this@SettingsActivity))
                setCheckedTheme(3)

                // Отсылаем сообщение бизнес-аналитике
                logEventUiThemeSelect(
                    mOldTheme,
                    ThemeApp.convertIntThemeToStringTheme(
                        ThemeApp.getTheme(this@SettingsActivity)
                    )
                )

                // Задаём активити новую тему оформления
                restartActivity()
            }
        }
        viewBinding.checkBoxTheme4.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val mOldTheme =
                    ThemeApp.convertIntThemeToStringTheme(ThemeApp.getTheme(this@SettingsActivity))
                setCheckedTheme(4)

                // Отсылаем сообщение бизнес-аналитике
                logEventUiThemeSelect(
                    mOldTheme,
                    ThemeApp.convertIntThemeToStringTheme(
                        ThemeApp.getTheme(this@SettingsActivity)
                    )
                )

                // Задаём активити новую тему оформления
                restartActivity()
            }
        }
        viewBinding.checkBoxTheme5.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val mOldTheme =
                    ThemeApp.convertIntThemeToStringTheme(ThemeApp.getTheme(this@SettingsActivity))
                setCheckedTheme(5)

                // Отсылаем сообщение бизнес-аналитике
                logEventUiThemeSelect(
                    mOldTheme,
                    ThemeApp.convertIntThemeToStringTheme(
                        ThemeApp.getTheme(this@SettingsActivity)
                    )
                )

                // Задаём активити новую тему оформления
                restartActivity()
            }
        }

        // DeletePersonalDataActivity opens without finishing this screen, so back returns here.
        viewBinding.textDeleteMyPersonalData.setOnClickListener {
            val dpIntent = Intent(
                this@SettingsActivity,
                DeletePersonalDataActivity::class.java
            )
            startActivity(dpIntent)
        }

        // Sends an email through a chooser titled "E-mail", with the support address preset as the
        // only recipient.
        viewBinding.textContactUs.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "plain/text"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            startActivity(Intent.createChooser(intent, "E-mail"))
        }
    }

    /**
     * Logs "ui_theme_select" with the new theme name under "selected" and the prior one under
     * "previous". Both names come from ThemeApp.convertIntThemeToStringTheme.
     */
    private fun logEventUiThemeSelect(mOldTheme: String, mNewTheme: String) {
        val bundle = Bundle()
        bundle.putString("selected", mNewTheme)
        bundle.putString("previous", mOldTheme)
        firebaseAnalytics.logEvent("ui_theme_select", bundle)
    }

    /**
     * First enables and unchecks all six boxes, then saves the index through ThemeApp.setTheme,
     * then checks and disables only the matching box. Disabling it means the active theme cannot
     * be unchecked by tapping it again. An index outside 0 to 5 is still saved but leaves every
     * box unchecked and enabled. The first call, in onCreate, comes before the box listeners are
     * attached, so restoring the selection triggers no restart.
     */
    private fun setCheckedTheme(mThemeChecked: Int) {

        // Устанавливаю все выключатели тем
        viewBinding.checkBoxTheme0.isEnabled = true
        viewBinding.checkBoxTheme0.isChecked = false
        viewBinding.checkBoxTheme1.isEnabled = true
        viewBinding.checkBoxTheme1.isChecked = false
        viewBinding.checkBoxTheme2.isEnabled = true
        viewBinding.checkBoxTheme2.isChecked = false
        viewBinding.checkBoxTheme3.isEnabled = true
        viewBinding.checkBoxTheme3.isChecked = false
        viewBinding.checkBoxTheme4.isEnabled = true
        viewBinding.checkBoxTheme4.isChecked = false
        viewBinding.checkBoxTheme5.isEnabled = true
        viewBinding.checkBoxTheme5.isChecked = false

        // Saving here is what makes the theme persist; restartActivity then rebuilds the screen
        // with it.
        ThemeApp.setTheme(this, mThemeChecked)
        when (mThemeChecked) {
            0 -> {
                viewBinding.checkBoxTheme0.isChecked = true
                viewBinding.checkBoxTheme0.isEnabled = false
            }
            1 -> {
                viewBinding.checkBoxTheme1.isChecked = true
                viewBinding.checkBoxTheme1.isEnabled = false
            }
            2 -> {
                viewBinding.checkBoxTheme2.isChecked = true
                viewBinding.checkBoxTheme2.isEnabled = false
            }
            3 -> {
                viewBinding.checkBoxTheme3.isChecked = true
                viewBinding.checkBoxTheme3.isEnabled = false
            }
            4 -> {
                viewBinding.checkBoxTheme4.isChecked = true
                viewBinding.checkBoxTheme4.isEnabled = false
            }
            5 -> {
                viewBinding.checkBoxTheme5.isChecked = true
                viewBinding.checkBoxTheme5.isEnabled = false
            }
            else -> {}
        }
    }

    /**
     * A fresh instance runs onCreate again, where ThemeApp applies the newly saved style before
     * inflation. finish removes the old instance from the back stack.
     */
    private fun restartActivity() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
        finish()
    }


    /**
     * The language code is only passed in here; nothing is saved unless the positive button is
     * pressed.
     */
    private fun showConfirmationDialog(mLanguageValue: String) {
        val builder = AlertDialog.Builder(this)
        val dialog = builder.create()

        dialog.setMessage(getString(R.string.change_language_message))
        dialog.setButton(
            AlertDialog.BUTTON_NEGATIVE, getString(R.string.change_language_no)
        ) { dialogInterface, _ ->
            dialogInterface.dismiss()
            if (dialog.isShowing) dialog.dismiss()
        }
        dialog.setButton(
            AlertDialog.BUTTON_POSITIVE, getString(R.string.change_language_yes)
        ) { dialogInterface, _ ->
            dialogInterface.dismiss()
            if (dialog.isShowing) dialog.dismiss()

            // Записываем в преференс настройку
            val editor = sharedPreferences.edit()
            // This is the same key that attachBaseContext and onCreate read, so a new instance
            // picks up this code as its locale.
            editor?.putString("chosen_language", mLanguageValue)

            // Сбрасываю время последнего обновления конфига
            editor?.putLong(getString(R.string.pref_remote_config_last_time_from_fcm), Constants.REMOTE_CONFIG_VALUE_WHEN_CHANGE_LANGUAGE.toLong())
            // The remote config time key is overwritten with
            // Constants.REMOTE_CONFIG_VALUE_WHEN_CHANGE_LANGUAGE in the same editor, so both
            // values are applied together in one commit.
            editor?.apply()

            // Переход на Preloader
            val i = Intent(this@SettingsActivity, PreloaderActivity::class.java)
            // This screen is finished after PreloaderActivity starts, so back does not return to
            // settings built with the old language.
            startActivity(i)
            finish()
        }

        // Показываю диалог, только если активити не закрывается
        if (!this@SettingsActivity.isFinishing) {
            // Showing a dialog for an activity that is finishing can fail with a bad window token,
            // hence the isFinishing guard.
            dialog.show()
        }
    }

    /**
     * Updates the switch and saves the same value under mKey in one step. Setting isChecked fires
     * the switch's change listener when the state actually differs, which is how the paired
     * switches cascade. Called before the listeners exist, it only saves.
     */
    private fun setNotificationSwitchCompat(
        switchCompat: SwitchCompat,
        isChecked: Boolean,
        mKey: String
    ) {
        switchCompat.isChecked = isChecked
        sharedPreferences.edit().putBoolean(mKey, isChecked).apply()
    }


    /**
     * Reads back the three main flags after the triggering write, with true for missing keys, and
     * logs them as "on" or "off". For example, general on, finance off and love on gives
     * general=on, money=off, love=on. The today, weekly and monthly states are not part of the
     * event.
     */
    private fun logEventNotificationCheckbox() {
        val isGeneralOn = sharedPreferences.getBoolean(
            getString(R.string.pref_is_notification_enable_general), true
        )
        val isFinanceOn = sharedPreferences.getBoolean(
            getString(R.string.pref_is_notification_enable_finance), true
        )
        val isLoveOn = sharedPreferences.getBoolean(
            getString(R.string.pref_is_notification_enable_love), true
        )
        val mGeneralState = if (isGeneralOn) "on" else "off"
        val mMoneyState = if (isFinanceOn) "on" else "off"
        val mLoveState = if (isLoveOn) "on" else "off"
        val bundleNotifications = Bundle()
        bundleNotifications.putString("general", mGeneralState)
        bundleNotifications.putString("money", mMoneyState)
        bundleNotifications.putString("love", mLoveState)
        firebaseAnalytics.logEvent("ui_notifications_checkbox", bundleNotifications)
    }

    /**
     * Runs before onCreate, so it opens the preference file from newBase rather than through the
     * sharedPreferences field, which is not yet set.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = newBase.getSharedPreferences("MainActivity", MODE_PRIVATE)
            .getString("chosen_language", newBase.getString(R.string.default_language))
        // Здесь будет пытаться создавать локаль сохраненному языку
        val locale = lang?.let { Locale(it) }
        // A Locale built from the saved code, such as "ru", is passed to ContextWrapper.wrap; if
        // lang is null, a null locale is passed instead.
        super.attachBaseContext(ContextWrapper.wrap(newBase, locale))
    }

    /**
     * Back does not simply pop this screen. It opens HoroscopeActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above it if it is already in the task,
     * and then finishes this one.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HoroscopeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow, enabled in onCreate, leads to the same place as back; any
            // other item falls through to the default handling.
            android.R.id.home -> {
                val i = Intent(this, HoroscopeActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(i)
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
