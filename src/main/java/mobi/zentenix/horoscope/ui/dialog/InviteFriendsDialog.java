/*
 * Builds and shows an invite popup that gives the signed-in user a personal short link to share.
 * Its wording, image and most link settings come from shared preferences, with built-in defaults
 * when a key is absent. onCreate fills the views from those values, then asks Firebase Dynamic
 * Links to shorten a deep link that contains the user's uid; the result arrives asynchronously and
 * is written into the editable field. Share and copy both read whatever the field holds at click
 * time, log an event to Firebase Analytics and the app-events logger, and close the popup only
 * when the field is non-empty.
 */
package mobi.zentenix.horoscope.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import mobi.zentenix.horoscope.util.GlideApp;
import mobi.zentenix.horoscope.R;
import mobi.zentenix.horoscope.ui.MainActivity;

public class InviteFriendsDialog extends AlertDialog {

    private Context context;

    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;

    /**
     * Both loggers are created up front because the link callback and both click handlers log to
     * them.
     */
    public InviteFriendsDialog(Context context) {
        super(context);
        this.context = context;

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        appEventsLogger = AppEventsLogger.newLogger(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_invite_friends);

        getWindow().getAttributes().gravity = Gravity.CENTER;

        final EditText editLink = findViewById(R.id.editLink);
        Button btnShare = findViewById(R.id.btnShare);
        Button btnCopy = findViewById(R.id.btnCopy);
        TextView textTitle = findViewById(R.id.textTitle);
        TextView textSubtitle = findViewById(R.id.textSubtitle);
        ImageView imageView = findViewById(R.id.imageView);

        // All settings come from the private preferences file named by MainActivity's simple class
        // name. Each read falls back to its literal default when the key is missing.
        SharedPreferences sharedPreferences = context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        String topText = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_dialog_top_text), "");
        String imageUrl = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_dialog_image_url), "");
        String bottomText = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_dialog_bottom_text), "");

        // getInt expects the stored value to be an int. A value saved under this key with another
        // type makes SharedPreferences throw ClassCastException.
        int androidMinVersion = sharedPreferences.getInt(context.getString(R.string.pref_install_sharing_android_min_version), 241);
        String iosAppStoreId = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_ios_appstore_id), "1.0");
        String iosMinVersion = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_ios_min_version), "1");

        String domainUriPrefix = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_domain_uri_prefix), "https://links.example");
        String utmCampaign = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_link_utm_campaign), "Compatibility");
        String utmMedium = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_link_utm_medium), "Share");
        String utmSource = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_link_utm_source), "Android");
        String utmTerm = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_link_utm_term), "term");

        String title = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_social_meta_title), "Daily Horoscope: Love & Money");
        String description = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_social_meta_description), "Horoscopes for all zodiac sings for every day.");
        String socialImageUrl = sharedPreferences.getString(context.getString(R.string.pref_install_sharing_social_meta_image_url), "http://dl.example/img/dl.png");

        // An empty or missing title hides its view as GONE, so it takes no space in the layout.
        // The subtitle below follows the same rule.
        if (TextUtils.isEmpty(topText)) {
            textTitle.setVisibility(View.GONE);
        } else {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(topText);
        }

        if (TextUtils.isEmpty(bottomText)) {
            textSubtitle.setVisibility(View.GONE);
        } else {
            textSubtitle.setVisibility(View.VISIBLE);
            textSubtitle.setText(bottomText);
        }

        // The image is fetched only when a URL is configured; otherwise the view keeps its layout
        // content. A spinning progress drawable stands in until Glide finishes.
        if (!TextUtils.isEmpty(imageUrl)) {
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.start();

            GlideApp.with(context)
                    .load(imageUrl)
                    .placeholder(circularProgressDrawable)
                    .into(imageView);
        }

        // The link embeds the current user's uid. With no signed-in user, no link is built, and
        // share or copy use whatever text the field already holds (an empty field does nothing).
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            // The deep link carries the user's uid and a share_friend type marker as query
            // parameters. The short link built from it is what the user shares.
            String link = "http://dl.example/open_store?user_id=" + firebaseUser.getUid() + "&type=share_friend";

            // The request combines the deep link with the configured domain prefix, the Android
            // and iOS app identifiers with their minimum versions, the UTM tags, and the preview
            // title, description and image. It then asks for a SHORT suffix, the shorter of the
            // two suffix options, rather than the unguessable one.
            Task<ShortDynamicLink> shortLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(link))
                    .setDomainUriPrefix(domainUriPrefix)
                    .setAndroidParameters(
                            new DynamicLink.AndroidParameters.Builder("mobi.zentenix.horoscope")
                                    .setMinimumVersion(androidMinVersion)
                                    .build())
                    .setIosParameters(
                            new DynamicLink.IosParameters.Builder("mobi.zentenix.horoscope-plus")
                                    .setAppStoreId(iosAppStoreId)
                                    .setMinimumVersion(iosMinVersion)
                                    .build())
                    .setGoogleAnalyticsParameters(
                            new DynamicLink.GoogleAnalyticsParameters.Builder()
                                    .setSource(utmSource)
                                    .setMedium(utmMedium)
                                    .setCampaign(utmCampaign)
                                    .setTerm(utmTerm)
                                    .build())
                    .setSocialMetaTagParameters(
                            new DynamicLink.SocialMetaTagParameters.Builder()
                                    .setTitle(title)
                                    .setDescription(description)
                                    .setImageUrl(Uri.parse(socialImageUrl))
                                    .build())
                    .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                    .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                            // On failure nothing happens and the field keeps its current text, so
                            // share and copy do nothing while it stays empty.
                            if (task.isSuccessful()) {
                                // Short link created
                                appEventsLogger.logEvent("bi_friend_link_gen");
                                Bundle bundle = new Bundle();
                                firebaseAnalytics.logEvent("bi_friend_link_gen", bundle);
                                // Both loggers record the generation before the field is updated.
                                Uri shortLink = task.getResult().getShortLink();
                                Log.d("myLogs", "hor-1403 link: " + task.getResult().getPreviewLink());
                                editLink.setText(shortLink.toString());
                                // Selecting the whole text highlights the link, ready to copy by
                                // hand.
                                editLink.setSelection(0, editLink.getText().toString().length());
                            }
                        }
                    });
        }

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appEventsLogger.logEvent("bi_friend_link_share");
                Bundle bundle = new Bundle();
                firebaseAnalytics.logEvent("bi_friend_link_share", bundle);

                // The share event is logged on every tap, even when the field is empty and no
                // chooser opens. With text present, a plain-text ACTION_SEND goes through a
                // chooser titled Share, and the popup closes once the chooser has been started.
                if (!TextUtils.isEmpty(editLink.getText())) {
                    String currentLink = editLink.getText().toString();

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, currentLink);
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share"));

                    dismiss();
                }
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appEventsLogger.logEvent("bi_friend_link_copy");
                Bundle bundle = new Bundle();
                firebaseAnalytics.logEvent("bi_friend_link_copy", bundle);

                // As with share, the copy event is logged whether or not anything is copied. The
                // toast appears before the clip is set, and the field's current text, including
                // any edits the user made, is what lands on the clipboard.
                if (!TextUtils.isEmpty(editLink.getText())) {
                    Toast.makeText(context, "Text has been copied to clipboard", Toast.LENGTH_SHORT).show();

                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", editLink.getText().toString());
                    clipboard.setPrimaryClip(clip);

                    dismiss();
                }
            }
        });
    }
}
