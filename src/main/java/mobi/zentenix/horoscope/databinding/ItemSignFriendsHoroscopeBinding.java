/*
 * Wraps the item_sign_friends_horoscope layout: a LinearLayout root with a sign image button,
 * start and end date texts, and a divider view. The two inflate paths feed bind. bind resolves the
 * four children in a fixed order and builds the immutable holder only when all four are found. If
 * any is absent, it throws an exception naming the first missing id, so a layout edit that drops a
 * view surfaces at bind time and not later as a null field.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

public final class ItemSignFriendsHoroscopeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageSignBtn;

  @NonNull
  public final TextView textEndDate;

  @NonNull
  public final TextView textStartDate;

  @NonNull
  public final View viewLine;

  private ItemSignFriendsHoroscopeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton imageSignBtn, @NonNull TextView textEndDate,
      @NonNull TextView textStartDate, @NonNull View viewLine) {
    this.rootView = rootView;
    this.imageSignBtn = imageSignBtn;
    this.textEndDate = textEndDate;
    this.textStartDate = textStartDate;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSignFriendsHoroscopeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, which leaves the root detached and without container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSignFriendsHoroscopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns this layout's root and not the parent, so bind gets the
    // view it casts. The manual addView then depends on a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_sign_friends_horoscope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSignFriendsHoroscopeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so the break always leaves id on the view that was
      // not found. For example, with textEndDate and viewLine both absent, id holds
      // R.id.textEndDate.
      id = R.id.imageSignBtn;
      ImageButton imageSignBtn = ViewBindings.findChildViewById(rootView, id);
      if (imageSignBtn == null) {
        break missingId;
      }

      id = R.id.textEndDate;
      TextView textEndDate = ViewBindings.findChildViewById(rootView, id);
      if (textEndDate == null) {
        break missingId;
      }

      id = R.id.textStartDate;
      TextView textStartDate = ViewBindings.findChildViewById(rootView, id);
      if (textStartDate == null) {
        break missingId;
      }

      // The divider is typed as a plain View, so any widget carrying this id satisfies the lookup.
      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // rootView must be a LinearLayout here, or the cast throws ClassCastException.
      return new ItemSignFriendsHoroscopeBinding((LinearLayout) rootView, imageSignBtn,
          textEndDate, textStartDate, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
