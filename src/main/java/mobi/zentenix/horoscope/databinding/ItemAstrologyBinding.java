/*
 * Binds the astrologer item layout, whose root is a CardView. The fields cover three buttons, an
 * image, a progress bar with its text, a rating bar and three texts. The inflate overloads inflate
 * the layout and hand it to bind, which can also wrap a tree inflated elsewhere. bind looks
 * children up in a fixed order and stops at the first missing one. The card field is taken from
 * the root itself rather than searched for. The resulting binding has every field non-null.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

/**
 * Only stores references; the binding itself never changes the state of the buttons, progress bar
 * or texts.
 */
public final class ItemAstrologyBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnBuy;

  @NonNull
  public final Button btnOpen;

  @NonNull
  public final Button btnRefund;

  /**
   * Refers to the same object as rootView, because bind assigns both from the root view.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageAstrologer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textProgress;

  @NonNull
  public final TextView textSample;

  @NonNull
  public final TextView textShortDescription;

  /**
   * Private, so instances exist only after bind has resolved and null-checked each view.
   */
  private ItemAstrologyBinding(@NonNull CardView rootView, @NonNull Button btnBuy,
      @NonNull Button btnOpen, @NonNull Button btnRefund, @NonNull CardView cardView,
      @NonNull ImageView imageAstrologer, @NonNull ProgressBar progressBar,
      @NonNull RatingBar ratingBar, @NonNull TextView textName, @NonNull TextView textProgress,
      @NonNull TextView textSample, @NonNull TextView textShortDescription) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.btnOpen = btnOpen;
    this.btnRefund = btnRefund;
    this.cardView = cardView;
    this.imageAstrologer = imageAstrologer;
    this.progressBar = progressBar;
    this.ratingBar = ratingBar;
    this.textName = textName;
    this.textProgress = textProgress;
    this.textSample = textSample;
    this.textShortDescription = textShortDescription;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAstrologyBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the card gets no container-specific layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAstrologyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a given parent only supplies the layout parameters the
    // card should use.
    View root = inflater.inflate(R.layout.item_astrology, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAstrologyBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id naming the view that was not found, so the error path
    // can report it.
    missingId: {
      id = R.id.btnBuy;
      Button btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btnOpen;
      Button btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.btnRefund;
      Button btnRefund = ViewBindings.findChildViewById(rootView, id);
      if (btnRefund == null) {
        break missingId;
      }

      // The card is the root view itself, so it is cast rather than searched for among the
      // children. A non-CardView root throws ClassCastException here, before the remaining lookups
      // run.
      CardView cardView = (CardView) rootView;

      id = R.id.imageAstrologer;
      ImageView imageAstrologer = ViewBindings.findChildViewById(rootView, id);
      if (imageAstrologer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textProgress;
      TextView textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      id = R.id.textSample;
      TextView textSample = ViewBindings.findChildViewById(rootView, id);
      if (textSample == null) {
        break missingId;
      }

      id = R.id.textShortDescription;
      TextView textShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (textShortDescription == null) {
        break missingId;
      }

      // The cast repeats the one above, so rootView and cardView end up as the same object.
      return new ItemAstrologyBinding((CardView) rootView, btnBuy, btnOpen, btnRefund, cardView,
          imageAstrologer, progressBar, ratingBar, textName, textProgress, textSample,
          textShortDescription);
    }
    // Names the first missing view in lookup order, which skips the card. For example, if btnOpen
    // is absent, the message ends with its full resource name even when later views are also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
