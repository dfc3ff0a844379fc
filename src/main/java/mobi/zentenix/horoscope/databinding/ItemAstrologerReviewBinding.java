/*
 * Gives typed access to the three children of a review item: a rating bar, a name text and a
 * review text, under a LinearLayout root. The inflate overloads build the tree and call bind; bind
 * checks each child and throws if any is missing.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

/**
 * The fields are filled once by bind and never reassigned.
 */
public final class ItemAstrologerReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textReview;

  /**
   * Private, so only bind, after its null checks, can create an instance.
   */
  private ItemAstrologerReviewBinding(@NonNull LinearLayout rootView,
      @NonNull RatingBar ratingBar, @NonNull TextView textName, @NonNull TextView textReview) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.textName = textName;
    this.textReview = textReview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAstrologerReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout parameters stay unresolved until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAstrologerReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater never adds the view itself. The parent only shapes layout
    // parameters.
    View root = inflater.inflate(R.layout.item_astrologer_review, parent, false);
    // Needs a non-null parent when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAstrologerReviewBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block carries the last looked-up id to the error path below.
    missingId: {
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

      id = R.id.textReview;
      TextView textReview = ViewBindings.findChildViewById(rootView, id);
      if (textReview == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout, or the cast throws ClassCastException.
      return new ItemAstrologerReviewBinding((LinearLayout) rootView, ratingBar, textName,
          textReview);
    }
    // Converts the missing id to its full resource name so the exception says which child was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
