/*
 * Collects a name, e-mail and birth date for a full profile, then registers the user by linking an
 * e-mail, Google or Twitter credential onto the Firebase user already signed in. Each path first
 * requires the privacy checkbox and a chosen birth date. The e-mail path stores the details in
 * SharedPreferences and reads any earlier registration entry from Realtime Database. It then links
 * the credential; an unverified address leads to a confirmation dialog with limited attempts that
 * sends a verification mail. A successful link records the provider and a done flag in the shared
 * "MainActivity" preferences, then routes by the "launch" extra: to the full horoscope screen, to
 * a questionnaire check, or back to the caller with a result.
 */
package mobi.zentenix.horoscope.ui

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.TwitterAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient

import java.io.File

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivityFullProfileRegistrationBinding
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.listener.OnQuestionnaireDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.model.Questionnaire
import mobi.zentenix.horoscope.model.RegistrationEmail
import mobi.zentenix.horoscope.util.DownloadFileAsync
import mobi.zentenix.horoscope.util.EmailFullProfileHoroscope
import mobi.zentenix.horoscope.util.FirestoreUtil
import mobi.zentenix.horoscope.util.FullProfileUtil
import mobi.zentenix.horoscope.util.GlideApp
import mobi.zentenix.horoscope.util.HostUtil
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.util.Util

import timber.log.Timber

/**
 * Implements OnQuestionnaireDataLoad so that FirestoreUtil.getOwnQuestionnaireData can hand the
 * questionnaire back here in the "astrology" launch mode.
 */
class FullProfileRegistrationActivity : AppCompatActivity(), OnQuestionnaireDataLoad {
    /**
     * Set only by the birthday dialog callback. While it is null or empty, all three registration
     * paths stop with a toast. The asynchronous sign-in callbacks read it again later, so it must
     * stay set while they run.
     */
    var mDateBirthday: String? = null

    private var mAuth: FirebaseAuth? = null
    private var mAuthListener: FirebaseAuth.AuthStateListener? = null
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var mTwitterAuthClient: TwitterAuthClient? = null
    /**
     * Kept as fields so onPause can detach the registration read listener if its single value has
     * not arrived yet.
     */
    private var postsQuery: Query? = null
    private var registrationUserListener: ValueEventListener? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var viewBinding: ActivityFullProfileRegistrationBinding
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Routing inputs from the intent extras, defaulting to "", "" and 0. startFullProfileActivity
     * branches on typeLaunch. sku and astrologerId are appended to the verification link only when
     * sku is non-empty and astrologerId is non-zero.
     */
    private var typeLaunch: String? = ""
    private var sku: String? = ""
    private var astrologerId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val themeApp = ThemeApp(this)
        setTheme(themeApp.style)
        window.statusBarColor = themeApp.colorPrimaryDark
        viewBinding = ActivityFullProfileRegistrationBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Each extra is read only when present, so an absent extra keeps the default instead of
        // overwriting it.
        if (intent.hasExtra("launch")) {
            typeLaunch = intent.getStringExtra("launch")
        }
        if (intent.hasExtra("sku")) {
            sku = intent.getStringExtra("sku")
        }
        if (intent.hasExtra("astrologerId")) {
            astrologerId = intent.getIntExtra("astrologerId", 0)
        }
        Log.d(LOG_TAG, "hor-1433 sku: $sku")
        Log.d(LOG_TAG, "hor-1433 astrologerId: $astrologerId")

        // Created before any click can happen, because onActivityResult forwards every result to
        // this client unconditionally.
        mTwitterAuthClient = TwitterAuthClient()
        // The ID token request is needed because firebaseAuthWithGoogle builds the Firebase
        // credential from acct.idToken, which would otherwise be absent.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        mAuth = FirebaseAuth.getInstance()
        // Auth state changes need no handling here
        mAuthListener = FirebaseAuth.AuthStateListener { }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The same preferences file holds the full-horoscope keys, the collision flag and the
        // per-address attempt counters used below.
        sharedPreferences = getSharedPreferences("MainActivity", MODE_PRIVATE)
        // Starts fetching the profile image archive on entry if it is not already on disk.
        checkDownloadImage()

        viewBinding.toolbar.setBackgroundColor(themeApp.colorPrimary)
        setSupportActionBar(viewBinding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // The privacy string contains markup, so it is rendered through Html.fromHtml rather than
        // shown as raw text.
        viewBinding.textPrivacyPolicy.text =
            Html.fromHtml(getString(R.string.i_agree_privacy_policy))
        viewBinding.relBackground.background = themeApp.drawableBackgroundSettings
        viewBinding.btnNext.background = themeApp.drawableBackgroundNextFullProfile
        // When the user's own record has an avatar path, loads it from the "friends_images/"
        // folder in Firebase Storage into the logo, with a spinning placeholder shown until it
        // arrives. A null friend or a null path leaves the default image.
        FirestoreUtil.getOwnUserData(object : OnUserDataLoad {
            override fun onUserDataLoad(friend: Friend?) {
                if (friend != null) {
                    if (friend.avatarPath != null) {
                        val storageReference = FirebaseStorage.getInstance().reference
                        val imageReference = storageReference.child("friends_images/" + friend.avatarPath)
                        val circularProgressDrawable = CircularProgressDrawable(this@FullProfileRegistrationActivity)
                        circularProgressDrawable.strokeWidth = 5f
                        circularProgressDrawable.centerRadius = 30f
                        circularProgressDrawable.start()
                        GlideApp.with(App.appInstance!!)
                            .load(imageReference)
                            .placeholder(circularProgressDrawable)
                            .into(viewBinding.imageLogo)
                    }
                }
            }
        })

        viewBinding.textPrivacyPolicy.setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse("http://horoscope-app.example/privacy/horoscope/")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    this@FullProfileRegistrationActivity, getString(R.string.activity_not_found_exception), Toast.LENGTH_LONG
                ).show()
            }
        }
        viewBinding.viewLineBirthday.setBackgroundColor(themeApp.colorTheme)
        // A user who registered by e-mail before gets the name and e-mail fields prefilled from
        // preferences. The birth date is not prefilled, so it must be chosen again.
        if (sharedPreferences.getBoolean(
                getString(R.string.pref_full_horoscope_is_register_with_email), false
            )
        ) {
            val fullNameUser = sharedPreferences.getString(
                getString(
                    R.string.pref_full_horoscope_name
                ), ""
            )
            val emailUser = sharedPreferences.getString(getString(R.string.pref_full_horoscope_email), "")
            viewBinding.editName.setText(fullNameUser)
            viewBinding.editEmail.setText(emailUser)
        }

        val activity = this@FullProfileRegistrationActivity
        // Each tap builds a new FullProfileHoroscope. The chosen date comes back through the
        // listener, which stores it and shows it with its hint. The isFinishing guard stops the
        // dialog being shown on an activity that is closing.
        viewBinding.textAge.setOnClickListener(View.OnClickListener {
            val fullProfileHoroscope = FullProfileHoroscope(activity, sharedPreferences)
            fullProfileHoroscope.setBirthdayChooseListener(
                object : FullProfileHoroscope.BirthdayChooseListener {
                    override fun onBirthdayChooseSuccess(mDate: String) {
                        mDateBirthday = mDate
                        viewBinding.textAge.text = mDateBirthday
                        viewBinding.textAgeHint.visibility = View.VISIBLE
                    }
                })
            if (!isFinishing) fullProfileHoroscope.showChooseBirthdayDialog(sharedPreferences)
        })
        // Checks run in this order: name, e-mail present, e-mail format, birth date, privacy
        // consent. The first one that fails shows a toast and nothing else happens.
        viewBinding.btnNext.setOnClickListener {
            val name = viewBinding.editName.text.toString()
            val email = viewBinding.editEmail.text.toString()
            val util = Util(activity)
            val emailFullProfileHoroscope = EmailFullProfileHoroscope(activity)
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(
                    activity,
                    "Please enter the Name",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (TextUtils.isEmpty(email)) {
                Toast.makeText(
                    activity,
                    "Please enter the E-mail",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (!util.isEmailValid(email)) {
                Toast.makeText(
                    activity,
                    "Incorrect e-mail",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (TextUtils.isEmpty(mDateBirthday)) {
                Toast.makeText(
                    activity,
                    getString(R.string.must_choose_birth_date), Toast.LENGTH_SHORT
                ).show()
            } else if (!viewBinding.checkBoxPrivacy.isChecked) {
                Toast.makeText(
                    activity,
                    "You must agree Privacy Policy", Toast.LENGTH_LONG
                ).show()
            } else {
                // A fresh password is saved with the other details.
                // processSignInEmailWithRealtimeDatabase may use a previously stored password
                // instead.
                val password: String =
                    emailFullProfileHoroscope.generatePassword(10)
                val editor = sharedPreferences.edit()
                editor.putString(
                    getString(R.string.pref_full_horoscope_birthday),
                    mDateBirthday
                )
                editor.putString(
                    getString(R.string.pref_full_horoscope_name),
                    name
                )
                editor.putString(
                    getString(R.string.pref_full_horoscope_email),
                    email
                )
                editor.putString(
                    getString(R.string.pref_full_horoscope_password),
                    password
                )
                // apply writes asynchronously, so the birth date is also passed to
                // calculateFullHoroscope directly rather than read back from preferences.
                editor.apply()
                FullProfileUtil.calculateFullHoroscope(
                    activity, sharedPreferences, mDateBirthday
                )
                // This continues only if a Firebase user is currently signed in; otherwise the tap
                // ends here after the details are saved.
                activity.processSignInEmailWithRealtimeDatabase(email, password)
            }
        }
        viewBinding.checkBoxPrivacy.setOnCheckedChangeListener { _, _ -> }
        // Unlike the e-mail path, Twitter does not require name or e-mail. The birth date is saved
        // before authorize because the session arrives asynchronously. A failed or cancelled
        // authorization is only logged.
        viewBinding.imgBtnTwitter.setOnClickListener {
            if (viewBinding.checkBoxPrivacy.isChecked) {
                if (TextUtils.isEmpty(mDateBirthday)) {
                    Toast.makeText(
                        this@FullProfileRegistrationActivity,
                        getString(R.string.must_choose_birth_date), Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val editor = sharedPreferences.edit()
                    editor?.putString(
                        getString(R.string.pref_full_horoscope_birthday),
                        mDateBirthday
                    )
                    editor?.apply()
                    mTwitterAuthClient!!.authorize(
                        activity, object : Callback<TwitterSession>() {
                            override fun success(twitterSessionResult: Result<TwitterSession>) {
                                handleTwitterSession(twitterSessionResult.data)
                            }

                            override fun failure(e: TwitterException) {
                                Log.d(LOG_TAG, "Error twitter: $e")
                                Timber.e(e)
                            }
                        })
                }
            } else {
                Toast.makeText(
                    this@FullProfileRegistrationActivity,
                    "You must agree Privacy Policy",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // The birth date is not saved here; setSuccessFullProfileRegistration stores it once
        // linking succeeds. The account comes back in onActivityResult under RC_SIGN_IN_GOOGLE.
        viewBinding.imgBtnGoogle.setOnClickListener {
            if (viewBinding.checkBoxPrivacy.isChecked) {
                if (TextUtils.isEmpty(mDateBirthday)) {
                    Toast.makeText(
                        this@FullProfileRegistrationActivity,
                        getString(R.string.must_choose_birth_date), Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val signInIntent = mGoogleSignInClient!!.signInIntent
                    startActivityForResult(signInIntent, RC_SIGN_IN_GOOGLE)
                }
            } else {
                Toast.makeText(
                    this@FullProfileRegistrationActivity,
                    "You must agree Privacy Policy",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }


    /**
     * getExternalFilesDir returns null when shared storage is unavailable. The !! then throws, and
     * that exception is caught and logged, so no download starts. The download runs only while
     * profile_image.zip is absent from the target folder.
     */
    private fun checkDownloadImage() {
        try {
            val path =
                getExternalFilesDir(null)!!.path + "/" + getString(R.string.pref_path_profile_image)
            val f = File(path, "profile_image.zip")
            if (!f.exists()) {
                startDownload(path)
            }
        } catch (e: NullPointerException) {
            Timber.e(e)
        }
    }

    /**
     * Hands the target folder and link to DownloadFileAsync, which runs the fetch through execute.
     */
    private fun startDownload(mPath: String) {
        val link = "http://cdn.horoscope-app.example/files/profile_image.zip"
        DownloadFileAsync(this@FullProfileRegistrationActivity, mPath).execute(link)
    }

    /**
     * Links the Google credential to the current user, so an existing (for example anonymous) uid
     * is kept. A collision means the Google account already belongs to another Firebase user, so
     * it signs in with that account instead and replaces the current user. A failure of that
     * fallback is silent; other link errors show a toast. With no current user, nothing happens.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d(LOG_TAG, "firebaseAuthWithGoogle:" + acct.id)
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        if (mAuth!!.currentUser != null) {
            mAuth!!.currentUser!!.linkWithCredential(credential)
                .addOnCompleteListener(this@FullProfileRegistrationActivity) { task ->
                    if (task.isSuccessful) {
                        Log.d(LOG_TAG, "signInWithCredential:success")
                        setSuccessFullProfileRegistration("google")
                        FullProfileUtil.calculateFullHoroscope(
                            this@FullProfileRegistrationActivity,
                            sharedPreferences,
                            mDateBirthday
                        )
                        startFullProfileActivity()
                    } else {
                        Log.w(
                            LOG_TAG, "signInWithCredential:failure", task.exception
                        )
                        if (task.exception is FirebaseAuthUserCollisionException) {
                            // A new credential is built from the same ID token for the fallback
                            // sign-in.
                            val cred = GoogleAuthProvider.getCredential(acct.idToken, null)
                            if (mAuth != null) {
                                mAuth!!.signInWithCredential(cred)
                                    .addOnCompleteListener(this@FullProfileRegistrationActivity) { signInTask ->
                                        if (signInTask.isSuccessful) {
                                            Log.d(LOG_TAG, "signInWithCredential:success")
                                            setSuccessFullProfileRegistration("google")
                                            FullProfileUtil.calculateFullHoroscope(
                                                this@FullProfileRegistrationActivity,
                                                sharedPreferences,
                                                mDateBirthday
                                            )
                                            startFullProfileActivity()
                                        }
                                    }
                            }
                        } else if (task.exception != null)
                            Toast.makeText(
                                this@FullProfileRegistrationActivity,
                                getString(R.string.exception_full_profile), Toast.LENGTH_LONG
                            ).show()
                    }
                }
        }
    }

    /**
     * Follows the same link-then-fallback flow as firebaseAuthWithGoogle, but builds the
     * credential from the Twitter session's token and secret. The result is stored under the
     * provider name "twitter".
     */
    private fun handleTwitterSession(session: TwitterSession) {
        Log.d(LOG_TAG, "handleTwitterSession:$session")
        val credential = TwitterAuthProvider.getCredential(
            session.authToken.token, session.authToken.secret
        )
        if (mAuth!!.currentUser != null) {
            mAuth!!.currentUser!!.linkWithCredential(credential)
                .addOnCompleteListener(this@FullProfileRegistrationActivity) { task ->
                    if (task.isSuccessful) {
                        Log.d(LOG_TAG, "signInWithCredential:success")
                        setSuccessFullProfileRegistration("twitter")
                        FullProfileUtil.calculateFullHoroscope(
                            this@FullProfileRegistrationActivity,
                            sharedPreferences,
                            mDateBirthday
                        )
                        startFullProfileActivity()
                    } else {
                        Log.w(
                            LOG_TAG, "signInWithCredential:failure", task.exception
                        )
                        if (task.exception is FirebaseAuthUserCollisionException) {
                            val cred = TwitterAuthProvider.getCredential(
                                session.authToken.token,
                                session.authToken.secret
                            )
                            if (mAuth != null) {
                                mAuth!!.signInWithCredential(cred)
                                    .addOnCompleteListener(this@FullProfileRegistrationActivity) { signInTask ->
                                        if (signInTask.isSuccessful) {
                                            Log.d(LOG_TAG, "signInWithCredential:success")
                                            setSuccessFullProfileRegistration("twitter")
                                            FullProfileUtil.calculateFullHoroscope(
                                                this@FullProfileRegistrationActivity,
                                                sharedPreferences,
                                                mDateBirthday
                                            )
                                            startFullProfileActivity()
                                        }
                                    }
                            }
                        } else if (task.exception != null)
                            Toast.makeText(
                                this@FullProfileRegistrationActivity,
                                getString(R.string.exception_full_profile), Toast.LENGTH_LONG
                            ).show()
                    }
                }
        }
    }

    /**
     * Records the birth date, the provider name ("google", "twitter" or "email") and the done
     * flag. Every success path calls it before startFullProfileActivity.
     */
    private fun setSuccessFullProfileRegistration(mProvider: String) {
        val editor = sharedPreferences.edit()
        editor.putString(getString(R.string.pref_full_horoscope_birthday), mDateBirthday)
        editor.putString(getString(R.string.pref_full_horoscope_register_type), mProvider)
        editor.putBoolean(getString(R.string.pref_full_horoscope_is_done), true)
        editor.apply()
    }

    /**
     * Example routes. A typeLaunch of "" or "Simple" opens FullHoroscopeActivity and finishes.
     * "astrology" starts an asynchronous questionnaire lookup that ends in
     * onQuestionnaireDataLoad. "astrology_chat" returns RESULT_OK with the sku. Any other value
     * does nothing, and the screen stays open.
     */
    private fun startFullProfileActivity() {
        if (!TextUtils.isEmpty(typeLaunch)
            && !typeLaunch.equals("simple", ignoreCase = true)
        ) {
            if (typeLaunch.equals("astrology", ignoreCase = true)) {
                FirestoreUtil.getOwnQuestionnaireData(this, sku, astrologerId)
            } else if (typeLaunch.equals("astrology_chat", ignoreCase = true)) {
                val intent = Intent()
                intent.putExtra("sku", sku)
                setResult(RESULT_OK, intent)
                finish()
            }
        } else {
            startActivity(Intent(this@FullProfileRegistrationActivity, FullHoroscopeActivity::class.java))
            finish()
        }
    }

    /**
     * Every result goes to the Twitter client first, which acts only on its own request. A Google
     * result is unpacked here. An ApiException (for example cancel or network failure) is only
     * logged, and a null account is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mTwitterAuthClient!!.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN_GOOGLE) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                account?.let {
                    firebaseAuthWithGoogle(it)
                }
            } catch (e: ApiException) {
                Log.w(LOG_TAG, "Google sign in failed", e)
            }
        }
    }

    /**
     * This registration is paired with the removal in onStop. The !! relies on onCreate having set
     * both fields.
     */
    override fun onStart() {
        super.onStart()
        mAuth!!.addAuthStateListener(mAuthListener!!)
    }

    override fun onStop() {
        super.onStop()
        if (mAuthListener != null) mAuth!!.removeAuthStateListener(mAuthListener!!)
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun processSignInEmailWithRealtimeDatabase(email: String, password: String) {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            val mDatabase = FirebaseDatabase.getInstance().getReference("user_registration")
                .child(email.replace(".", "*"))
            mDatabase.keepSynced(true)
            postsQuery = mDatabase
            // Stored in registrationUserListener so onPause can remove it before it fires.
            val postsListener: ValueEventListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // A stored registration for this e-mail (only its own entry is read) supplies
                    // the password to use
                    val registrationEmailHashMap = dataSnapshot.value as HashMap<String, String>?
                    if (registrationEmailHashMap != null) {
                        val pass = registrationEmailHashMap["password"]
                        signInEmail(email, pass ?: "")
                    } else signInEmail(email, password)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.w(LOG_TAG, "Failed to read value.", databaseError.toException())
                }
            }
            registrationUserListener = postsListener
            if (postsQuery != null) {
                postsQuery!!.addListenerForSingleValueEvent(postsListener)
            }
        }
    }

    /**
     * Once the collision flag is set, linking is skipped and the confirmation dialog opens
     * directly. The flag is one preference, not keyed by address. The !! on currentUser relies on
     * the caller having checked for a signed-in user.
     */
    fun signInEmail(email: String, password: String) {
        Log.d(LOG_TAG, "sign in email 4")
        if (!sharedPreferences.getBoolean(
                getString(R.string.pref_user_auth_email_collision_exception), false
            )
        ) {
            val credential = EmailAuthProvider.getCredential(email, password)
            mAuth!!.currentUser!!.linkWithCredential(credential)
                .addOnCompleteListener(this@FullProfileRegistrationActivity) { task: Task<AuthResult>? ->
                    Log.d(LOG_TAG, "signInUserWithEmail:onComplete:" + task!!.isSuccessful)
                    Log.d(LOG_TAG, "sign in email 5")
                    // A collision means the address already has an account. The flag is set so
                    // later attempts skip linking and go to the confirmation dialog. Other errors
                    // only show a toast.
                    if (!task.isSuccessful) {
                        Log.d(LOG_TAG, "sign in email 7")
                        if (task.exception is FirebaseAuthUserCollisionException) {
                            sharedPreferences.edit().putBoolean(
                                getString(R.string.pref_user_auth_email_collision_exception), true
                            ).apply()
                            showConfirmationDialog(email, password)
                        } else {
                            Log.d(LOG_TAG, "sign in email 6")
                            if (task.exception != null)
                                Toast.makeText(
                                    this,
                                    getString(R.string.exception_full_profile), Toast.LENGTH_LONG
                                ).show()
                        }
                    } else {
                        Log.d(LOG_TAG, "sign in email 8")
                        // A verified address completes registration: the analytics event is
                        // logged, the display name is set from the name field, success is recorded
                        // and the user is routed on.
                        if (task.result.user!!.isEmailVerified) {
                            Log.d(LOG_TAG, "sign in email 9")
                            Util.logEventRegisterFullProfile(this, firebaseAnalytics)
                            val profileUpdates =
                                UserProfileChangeRequest.Builder().setDisplayName(viewBinding.editName.text.toString()).build()
                            task.result.user!!.updateProfile(profileUpdates)
                            setSuccessFullProfileRegistration("email")
                            startFullProfileActivity()
                        } else {
                            Log.d(LOG_TAG, "sign in email 10")
                            // An unverified address has its password and name stored under the
                            // encoded key. The next run of processSignInEmailWithRealtimeDatabase
                            // then reuses that password to match the linked account. The collision
                            // flag is set and confirmation starts.
                            Util.logEventRegisterFullProfile(this, firebaseAnalytics)
                            val name = viewBinding.editName.text.toString()
                            val registrationEmail = RegistrationEmail(password, name)
                            addUserRegistration(email, registrationEmail)
                            sharedPreferences.edit().putBoolean(
                                getString(R.string.pref_user_auth_email_collision_exception), true
                            ).apply()
                            showConfirmationDialog(email, password)
                        }
                    }
                }
        } else {
            showConfirmationDialog(email, password)
        }
    }

    /**
     * Attempts are counted per address under the key e-mail + "_attempts", starting at 3. Only
     * "Yes" decrements the count. Example: the first dialog reads 3 and "Yes" stores 2; after
     * three "Yes" taps it reads 0, shows the expiry toast and returns.
     */
    private fun showConfirmationDialog(email: String, password: String) {
        val attempts = sharedPreferences.getInt(
            email + "_attempts", 3
        )
        if (attempts < 1) {
            Toast.makeText(
                this@FullProfileRegistrationActivity,
                "Attempts to verify mail have been expired.", Toast.LENGTH_LONG
            ).show()
            return
        }
        // trimIndent drops the blank first and last lines and the shared leading spaces, leaving
        // the address on its own line between the two sentences.
        val message = (""
                + "\n             You will receive a confirmation mail:"
                + "\n             "
                + "\n             " + email
                + "\n             "
                + "\n             You will need open e-mail and follow the link from this device. Are you ready?"
                + "\n             ").trimIndent()
        val builder = AlertDialog.Builder(this@FullProfileRegistrationActivity)
        val dialog = builder.create()
        dialog.setMessage(message)
        // "No" closes the dialog and leaves the attempt count unchanged.
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE, "No"
        ) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
            if (dialog.isShowing) dialog.dismiss()
        }
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE, "Yes"
        ) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
            // The decrement is written before sending, so the attempt counts even if the send
            // later fails.
            sharedPreferences.edit().putInt(email + "_attempts", attempts - 1).apply()
            signInWhenCatchFirebaseAuthCollisionException(email, password)
            if (dialog.isShowing) dialog.dismiss()
        }
        // Prevents showing a dialog on an activity that is finishing, which has no valid window to
        // attach to.
        if (!isFinishing) dialog.show()
    }

    /**
     * setValue replaces any existing entry at the encoded key with the new password and name. No
     * completion result is checked. Nothing is written when no Firebase user is signed in.
     */
    private fun addUserRegistration(email: String, registrationEmail: RegistrationEmail) {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            val mDatabase = FirebaseDatabase.getInstance().getReference("user_registration")
                .child(email.replace(".", "*"))
            mDatabase.keepSynced(true)
            mDatabase.setValue(registrationEmail)
        }
    }

    /**
     * A non-anonymous current user gets the verification mail directly. An anonymous user could
     * not take the address, so it signs in with the address and password first and sends the mail
     * to that account. A failed sign-in shows the "already exists" toast.
     */
    private fun signInWhenCatchFirebaseAuthCollisionException(email: String, password: String) {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            if (!user.isAnonymous) {
                // The continue link carries the uid. The sku and astrologerId are added only
                // together, for example "...&sku=x&astrologerId=7"; an empty sku or an id of 0
                // leaves both out.
                var url = "https://" + HostUtil.getUrlPrefixEmailConfirmation() + "/Ey5y?user_id=" + user.uid
                if (!TextUtils.isEmpty(sku) && astrologerId != 0) {
                    url = "$url&sku=$sku&astrologerId=$astrologerId"
                }
                Log.d(LOG_TAG, "hor-1433 url: $url")
                // The app's package is set as the link handler without asking to install it if it
                // is missing, and with no minimum version.
                val actionCodeSettings = ActionCodeSettings.newBuilder()
                    .setUrl(url)
                    .setAndroidPackageName(
                        applicationInfo.packageName,
                        false,
                        null
                    )
                    .build()
                user.sendEmailVerification(actionCodeSettings)
                    .addOnSuccessListener {
                        Log.d(LOG_TAG, "hor-580 confirmation 1 email success")
                    }
                    .addOnFailureListener {
                        Log.d(LOG_TAG, "hor-580 confirmation 1 email fail: $it")
                    }
                // The send is asynchronous, so this toast appears whether or not the mail is
                // eventually sent; its outcome is only logged.
                Toast.makeText(
                    this@FullProfileRegistrationActivity,
                    "Check your e-mail for verification", Toast.LENGTH_LONG
                ).show()
            } else {
                if (mAuth != null) {
                    mAuth!!.signInWithEmailAndPassword(email, password)
                        ?.addOnCompleteListener {
                            if (it.isSuccessful) {
                                val host = HostUtil.getUrlPrefixEmailConfirmation()
                                var url = "https://" + host + "/Ey5y?user_id=" + it.result.user!!.uid
                                if (!TextUtils.isEmpty(sku) && astrologerId != 0) {
                                    url = "$url&sku=$sku&astrologerId=$astrologerId"
                                }
                                Log.d(LOG_TAG, "hor-1433 url: $url")
                                val actionCodeSettings = ActionCodeSettings.newBuilder()
                                    .setUrl(url)
                                    .setAndroidPackageName(
                                        applicationInfo.packageName,
                                        false,
                                        null
                                    )
                                    .build()
                                it.result.user!!.sendEmailVerification(actionCodeSettings)
                                    .addOnSuccessListener {
                                        Log.d(LOG_TAG, "hor-580 confirmation 1 email success")
                                    }
                                    .addOnFailureListener {
                                        Log.d(LOG_TAG, "hor-580 confirmation 1 email fail: $it")
                                    }
                                Toast.makeText(
                                    this@FullProfileRegistrationActivity,
                                    "Check your e-mail for verification", Toast.LENGTH_LONG
                                ).show()
                            } else if (it.exception != null) {
                                Toast.makeText(
                                    this@FullProfileRegistrationActivity,
                                    "An account with this e-mail already exists", Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                }
            }
        }
    }

    /**
     * The read listener is removed on pause even if its value has not arrived, so a sign-in still
     * waiting on that read does not continue after the user returns.
     */
    public override fun onPause() {
        super.onPause()
        if (postsQuery != null && registrationUserListener != null) {
            postsQuery!!.removeEventListener(registrationUserListener!!)
        }
    }

    /**
     * With no stored questionnaire, QuestionnaireActivity opens with FLAG_ACTIVITY_FORWARD_RESULT,
     * so its result reaches whoever started this screen, and this screen finishes. With a stored
     * questionnaire, RESULT_OK returns at once with the sku and astrologerId.
     */
    override fun onQuestionnaireDataLoad(questionnaire: Questionnaire?, sku: String, astrologerId: Int) {
        if (questionnaire == null) {
            val intent = Intent(this, QuestionnaireActivity::class.java)
            intent.putExtra("sku", sku)
            intent.putExtra("astrologerId", astrologerId)
            intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
            startActivity(intent)
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("sku", sku)
            intent.putExtra("astrologerId", astrologerId)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        private const val LOG_TAG = "myLogs"
        /**
         * Request code that marks the Google sign-in result in onActivityResult.
         */
        private const val RC_SIGN_IN_GOOGLE = 101
    }
}
