/*
 * Binds the dialog_astrologer layout, whose root is a CardView, to typed fields for two buttons,
 * an image, a rating bar, a RecyclerView and three text views. inflate creates the tree and passes
 * the root to bind. bind looks up each child by ID in field order and stops at the first one that
 * is absent, throwing with its resource name. It builds the holder only when all eight are found.
 * Callers then use getRoot to place the card and the public fields to fill it.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

public final class DialogAstrologerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnBuy;

  /**
   * The same object as the root; bind does not look it up.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageAstrologer;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textFullDescription;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textShortDescription;

  /**
   * Only bind calls this, so every argument has already been checked for null.
   */
  private DialogAstrologerBinding(@NonNull CardView rootView, @NonNull Button btnBack,
      @NonNull Button btnBuy, @NonNull CardView cardView, @NonNull ImageView imageAstrologer,
      @NonNull RatingBar ratingBar, @NonNull RecyclerView recyclerView,
      @NonNull TextView textFullDescription, @NonNull TextView textName,
      @NonNull TextView textShortDescription) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBuy = btnBuy;
    this.cardView = cardView;
    this.imageAstrologer = imageAstrologer;
    this.ratingBar = ratingBar;
    this.recyclerView = recyclerView;
    this.textFullDescription = textFullDescription;
    this.textName = textName;
    this.textShortDescription = textShortDescription;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAstrologerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAstrologerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand so that the inflated root, not the parent, reaches
    // bind; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_astrologer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAstrologerBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failing lookup; e.g. if btnBack and btnBuy exist but
    // imageAstrologer is missing, the thrown message names imageAstrologer.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBuy;
      Button btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      // Cast without a lookup: a root that is not a CardView throws ClassCastException here,
      // before any later child is searched.
      CardView cardView = (CardView) rootView;

      id = R.id.imageAstrologer;
      ImageView imageAstrologer = ViewBindings.findChildViewById(rootView, id);
      if (imageAstrologer == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textFullDescription;
      TextView textFullDescription = ViewBindings.findChildViewById(rootView, id);
      if (textFullDescription == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textShortDescription;
      TextView textShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (textShortDescription == null) {
        break missingId;
      }

      // rootView is cast again for the root field; it is the same object as cardView.
      return new DialogAstrologerBinding((CardView) rootView, btnBack, btnBuy, cardView,
          imageAstrologer, ratingBar, recyclerView, textFullDescription, textName,
          textShortDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
