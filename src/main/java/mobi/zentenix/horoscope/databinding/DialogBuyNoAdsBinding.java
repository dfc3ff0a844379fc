/*
 * Binds the dialog_buy_no_ads layout under a CardView root: a subscribe button, a close
 * ImageButton, an image, and title and description texts. inflate builds the tree from the layout
 * resource and hands it to bind. bind resolves the five children by ID in a fixed order and throws
 * a NullPointerException naming the first one that is missing. Otherwise it returns a holder with
 * final references to the root and each child.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

public final class DialogBuyNoAdsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnSubscribe;

  /**
   * Typed as ImageButton, so the layout's imageClose must be one; the generic lookup's implicit
   * cast otherwise throws ClassCastException on assignment.
   */
  @NonNull
  public final ImageButton imageClose;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  private DialogBuyNoAdsBinding(@NonNull CardView rootView, @NonNull Button btnSubscribe,
      @NonNull ImageButton imageClose, @NonNull ImageView imageView,
      @NonNull TextView textDescription, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.imageClose = imageClose;
    this.imageView = imageView;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBuyNoAdsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the card root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBuyNoAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false with a manual addView keeps the inflated card, not the parent, as the view handed to
    // bind.
    View root = inflater.inflate(R.layout.dialog_buy_no_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBuyNoAdsBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being checked; e.g. btnSubscribe and imageClose found but imageView absent
    // gives a message naming imageView, and later IDs are never searched.
    missingId: {
      id = R.id.btnSubscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.imageClose;
      ImageButton imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed, so a root that is not a CardView
      // surfaces as ClassCastException rather than a missing-ID error.
      return new DialogBuyNoAdsBinding((CardView) rootView, btnSubscribe, imageClose, imageView,
          textDescription, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
