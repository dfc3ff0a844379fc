/*
 * Shows a centered popup describing one astrologer for a chosen product type: name, short and full
 * descriptions, a rating tinted with the app theme's primary colour, a list of reviews, an avatar
 * pulled from Firebase Storage, and a buy button labelled with the price for that type. Every
 * value is read from the Astrologer passed to the constructor and bound once in onCreate. Back
 * only closes the popup, while buy hands the astrologer to the supplied callback and then closes
 * it.
 */
package mobi.zentenix.horoscope.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import mobi.zentenix.horoscope.util.GlideApp;
import mobi.zentenix.horoscope.R;
import mobi.zentenix.horoscope.ThemeApp;
import mobi.zentenix.horoscope.adapter.RecyclerAstrologerReviewsAdapter;
import mobi.zentenix.horoscope.listener.OnAstrologerDialog;
import mobi.zentenix.horoscope.model.services.Astrologer;

public class AstrologerDialog extends AlertDialog {

    private Context context;

    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;

    private Astrologer astrologer;
    private String type;

    private OnAstrologerDialog onAstrologerDialog;

    /**
     * The theme argument is passed to AlertDialog as its style resource. type picks which price
     * the buy button shows and is compared case-insensitively in onCreate, and the callback may be
     * null.
     */
    public AstrologerDialog(Context context, @NonNull Astrologer astrologer, @NonNull String type, OnAstrologerDialog onAstrologerDialog, int theme) {
        super(context, theme);
        this.context = context;

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        appEventsLogger = AppEventsLogger.newLogger(context);

        this.astrologer = astrologer;
        this.type = type;
        this.onAstrologerDialog = onAstrologerDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window background drops the default dialog frame, so only the backgrounds
        // drawn by the inflated layout are visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_astrologer);

        getWindow().getAttributes().gravity = Gravity.CENTER;

        ImageView imageAstrologer = findViewById(R.id.imageAstrologer);
        TextView textName = findViewById(R.id.textName);
        TextView textShortDescription = findViewById(R.id.textShortDescription);
        TextView textFullDescription = findViewById(R.id.textFullDescription);
        RatingBar ratingBar = findViewById(R.id.ratingBar);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        Button btnBack = findViewById(R.id.btnBack);
        Button btnBuy = findViewById(R.id.btnBuy);

        ThemeApp mThemeApp = new ThemeApp(context);

        // Assumes the rating bar's progress drawable is a layer list. In the stock rating
        // drawable, layer 2 is the filled-stars layer, so only filled stars take the primary
        // colour and empty ones keep their default look.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(mThemeApp.getColorPrimary(), PorterDuff.Mode.SRC_ATOP);

        textName.setText(astrologer.getName());
        textShortDescription.setText(astrologer.getAboutShort());
        textFullDescription.setText(astrologer.getAboutFull());

        // Set style to button
        btnBack.setBackground(mThemeApp.getDrawableBackgroundNextFullProfile());
        btnBuy.setBackground(mThemeApp.getDrawableBackgroundNextFullProfile());

        // getRating() is unboxed here, so the astrologer must carry a non-null rating.
        ratingBar.setRating(astrologer.getRating().floatValue());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        // The label is the localized prefix, a space, a dollar sign and the raw price, so a
        // natal-chart price of 25 gives "<buy text> $25". Any other type matches neither branch,
        // and the button keeps the text set in the layout.
        if (type.equalsIgnoreCase("natal_chart")) {
            btnBuy.setText(context.getString(R.string.buy) + " $" + astrologer.getPriceNatalChart());
        } else if (type.equalsIgnoreCase("calendar")) {
            btnBuy.setText(context.getString(R.string.buy_calendar) + " $" + astrologer.getPriceCalendar());
        }

        RecyclerView.Adapter adapter = new RecyclerAstrologerReviewsAdapter(context, astrologer.getReviews());
        recyclerView.setAdapter(adapter);

        // A null or empty avatar path skips loading and leaves the image view as the layout
        // defines it. Otherwise the path is resolved as a child of the default storage bucket
        // root, and Glide loads straight from that reference while a spinning progress drawable
        // stands in.
        String path = astrologer.getAvatar();
        if (!TextUtils.isEmpty(path)) {
            StorageReference avatarStorageReference = FirebaseStorage.getInstance().getReference().child(path);

            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.start();

            GlideApp.with(context)
                    .load(avatarStorageReference)
                    .placeholder(circularProgressDrawable)
                    .into(imageAstrologer);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen astrologer is handed to the callback first, then the dialog closes.
                // With no callback set, the button only closes the dialog.
                if (onAstrologerDialog != null) {
                    onAstrologerDialog.onBuyItem(astrologer);
                }
                dismiss();
            }
        });
    }
}
