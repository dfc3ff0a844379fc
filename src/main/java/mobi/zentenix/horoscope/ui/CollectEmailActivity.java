/*
 * Collects a name and email, typed in or taken from a Facebook login, and subscribes them to a
 * mailing list along with the stored zodiac sign. Facebook results reach the callback registered
 * in onCreate only because onActivityResult forwards them to callbackManager. The callback links
 * the Facebook credential to the current Firebase user, or signs in with it when that account is
 * already linked elsewhere, and handleEmail then subscribes the address. Submit, skip and a
 * successful Facebook login all end in startHoroscopeActivity, which marks collection done in the
 * MainActivity preferences and forwards category, position and date.
 */
package mobi.zentenix.horoscope.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mobi.zentenix.horoscope.R;
import mobi.zentenix.horoscope.ThemeApp;
import mobi.zentenix.horoscope.App;
import mobi.zentenix.horoscope.util.Util;

import org.json.JSONObject;

public class CollectEmailActivity extends AppCompatActivity {

    private final String LOG_TAG = "myLogs";
    private LinearLayout linBackground;
    private ImageView ivConnectFacebook;
    private TextView tvConnectWithEmail, tvSkip;
    /**
     * Created before the login callback is registered; it only delivers results that
     * onActivityResult passes to it.
     */
    CallbackManager callbackManager;
    /**
     * Forwarded unchanged to HoroscopeActivity; category defaults to 3, date and position to 0.
     */
    private int mCategory, position = 0, mDateTypeHoroscope = 0;
    private EditText editName, editEmail;
    /**
     * The first tap on tvConnectWithEmail only reveals the fields and sets this; later taps
     * validate and submit.
     */
    private boolean isEmailFormVisible = false;
    private FirebaseAuth mAuth;
    /**
     * Added in onStart and removed in onStop, so it is registered only while the screen is
     * visible.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // Starts the Firebase link or sign-in at once; the Graph request below
                        // runs alongside it and is not awaited.
                        handleFacebookAccessToken(loginResult.getAccessToken());

                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Email is returned only if the user granted the email permission asked
                        // for in the login click handler.
                        parameters.putString("fields", "id, location, name, email, gender");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
        setContentView(R.layout.activity_collect_email);

        mAuth = FirebaseAuth.getInstance();
        mAuthListener = firebaseAuth -> {
        };

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, category falls back to 3, date to 0, and position keeps its field
        // default of 0.
        if (bundle != null) {
            if (bundle.containsKey("category")) {
                mCategory = bundle.getInt("category", 3);
            } else {
                mCategory = 3;
            }

            // getInt without a default gives 0 for a missing key; the containsKey check below
            // reads it again with an explicit 0, so the result is the same.
            position = bundle.getInt("position");
            if (bundle.containsKey("date")) {
                // Reads through the intent rather than the bundle; both hold the same extras.
                mDateTypeHoroscope = intent.getIntExtra("date", 0);
            } else {
                mDateTypeHoroscope = 0;
            }
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position", 0);
            }

        } else {
            mCategory = 3;
            mDateTypeHoroscope = 0;
        }

        linBackground = findViewById(R.id.linBackground);
        ivConnectFacebook = findViewById(R.id.ivConnectFacebook);
        tvConnectWithEmail = findViewById(R.id.tvConnectWithEmail);
        tvSkip = findViewById(R.id.tvSkip);

        editName = findViewById(R.id.editName);
        editEmail = findViewById(R.id.editEmail);

        // Must run after the findViewById calls because it styles linBackground and
        // tvConnectWithEmail.
        setCustomTheme();

        ivConnectFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result returns through onActivityResult and then the callback registered in
                // onCreate.
                LoginManager.getInstance().logInWithReadPermissions(CollectEmailActivity.this, Arrays.asList("email", "public_profile"));
            }
        });
        tvConnectWithEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isEmailFormVisible) {
                    // show edittexts

                    isEmailFormVisible = true;
                    editName.setVisibility(View.VISIBLE);
                    editEmail.setVisibility(View.VISIBLE);
                } else {
                    // send data
                    String name = editName.getText().toString();
                    String email = editEmail.getText().toString();

                    Util util = new Util(CollectEmailActivity.this);

                    // Checks run in order, name, email, then format, and only the first failure
                    // shows a toast.
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(CollectEmailActivity.this, "Please enter the Name",
                                Toast.LENGTH_SHORT).show();

                    } else if (TextUtils.isEmpty(email)) {
                        Toast.makeText(CollectEmailActivity.this, "Please enter the E-mail",
                                Toast.LENGTH_SHORT).show();

                    } else if (!util.isEmailValid(email)) {
                        Toast.makeText(CollectEmailActivity.this, "Incorrect e-mail",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        SharedPreferences prefs = getSharedPreferences(
                                MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);

                        // idSign defaults to 0, picking the first sign title; it is used as an
                        // array index, so it must stay within getArraySignTitles.
                        int mIdSign = prefs.getInt("idSign", 0);
                        String signNameEng = App.getAppInstance().getArraySignTitles()[mIdSign];
                        // The request is only queued; the screen moves on without waiting for a
                        // response.
                        sendSendyRequest(email, name, signNameEng, getString(R.string.sendy_list_id_email));
                        startHoroscopeActivity();
                    }

                }
            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHoroscopeActivity();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    private void setCustomTheme() {
        ThemeApp themeApp = new ThemeApp(CollectEmailActivity.this);
        // From API 21 the status bar takes the theme color only when the window draws system bar
        // backgrounds and translucent status is cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(themeApp.getColorTheme());
        }

        linBackground.setBackground(themeApp.getDrawableBackgroundChooseSign());
        // ORs in the underline flag so the other paint flags stay set.
        tvConnectWithEmail.setPaintFlags(tvConnectWithEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void startHoroscopeActivity() {
        SharedPreferences prefs = getSharedPreferences(
                MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        // Set on every exit path, including skip, so it records that the screen was passed, not
        // that an email was given.
        ed.putBoolean(getString(R.string.sendy_is_collected_key), true);
        ed.apply();

        Intent intent = new Intent(CollectEmailActivity.this,
                HoroscopeActivity.class);
        intent.putExtra("launched", "MainActivity");
        intent.putExtra("category", mCategory);
        intent.putExtra("position", position);
        intent.putExtra("date", mDateTypeHoroscope);
        startActivity(intent);
        // Finishing keeps this screen out of the back stack, so back from HoroscopeActivity does
        // not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the Facebook callback registered in onCreate never receives the
        // login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only when a Firebase user is already signed in; with none, the Facebook login changes
     * nothing in Firebase and the screen stays open.
     */
    private void handleFacebookAccessToken(final AccessToken token) {
        final AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        if (mAuth.getCurrentUser() != null) {
            // Linking keeps the current Firebase uid and adds Facebook as a provider; the listener
            // is tied to this activity and is dropped when it stops.
            mAuth.getCurrentUser().linkWithCredential(credential).addOnCompleteListener(CollectEmailActivity.this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    Log.d(LOG_TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                    if (task.isSuccessful()) {
                        handleEmail(task.getResult().getUser());
                        startHoroscopeActivity();
                    } else {
                        Log.w(LOG_TAG, "signInWithCredential", task.getException());
                        // The Facebook account is already linked to another user: sign in with it instead
                        if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                            if (mAuth != null) {
                                // Signing in with the same credential switches to the Firebase
                                // user that already owns the Facebook account, so the current uid
                                // changes.
                                mAuth.signInWithCredential(credential)
                                        .addOnCompleteListener(CollectEmailActivity.this, new OnCompleteListener<AuthResult>() {
                                            @Override
                                            public void onComplete(@NonNull Task<AuthResult> task) {
                                                if (task.isSuccessful()) {
                                                    handleEmail(task.getResult().getUser());
                                                    startHoroscopeActivity();
                                                } else {
                                                    Toast.makeText(CollectEmailActivity.this, R.string.exception_full_profile,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                            }
                        } else {
                            Toast.makeText(CollectEmailActivity.this, R.string.exception_full_profile,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Subscribes with the Facebook list id rather than the email-form list id used by manual
     * entry.
     */
    private void handleEmail(FirebaseUser firebaseUser) {
        String email = firebaseUser.getEmail();
        SharedPreferences prefs = getSharedPreferences(
                MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);

        int mIdSign = prefs.getInt("idSign", 0);
        String signNameEng = App.getAppInstance().getArraySignTitles()[mIdSign];
        String name = firebaseUser.getDisplayName();
        if(name == null){
            // Scans every provider and keeps the last non-null display name, e.g. entries null
            // then X give X.
            for (UserInfo profile : firebaseUser.getProviderData()) {
                if(profile.getDisplayName() != null){
                    name = profile.getDisplayName();
                }
            }
        }

        sendSendyRequest(email, name, signNameEng, getString(R.string.sendy_list_id_facebook));
    }

    /**
     * The regex removes the first whitespace and everything after it, e.g. Alpha Beta Gamma
     * becomes Alpha; a name without whitespace stays whole, and one starting with a space becomes
     * empty.
     */
    private void sendSendyRequest(final String strEmail, final String strName, final String signNameEng, final String idList) {
        // keep only the first word of the name
        final String firstName = strName.replaceAll("\\s.*", "");

        StringRequest postReq = new StringRequest(Request.Method.POST, "https://sx8.justsender.com/subscribe",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_key", getString(R.string.sendy_api_key));
                params.put("email", strEmail);
                params.put("name", firstName);
                params.put("list", idList);
                // Keys are sent exactly as written, including the capitalised Zodiac.
                params.put("Zodiac", signNameEng);
                return params;
            }
        };
        // Queued under the tag sendy through the shared App instance.
        App.getAppInstance().addToRequestQueue(postReq, "sendy");
    }
}
