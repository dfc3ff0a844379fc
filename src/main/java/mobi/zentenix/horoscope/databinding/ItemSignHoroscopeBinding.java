/*
 * Wraps the item_sign_horoscope layout, whose LinearLayout root holds a single sign image button.
 * Inflating, or binding an existing tree, resolves that one child and stores it with the root in
 * an immutable holder. If the child is missing, the exception carries its resource name.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

public final class ItemSignHoroscopeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageSignBtn;

  private ItemSignHoroscopeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton imageSignBtn) {
    this.rootView = rootView;
    this.imageSignBtn = imageSignBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSignHoroscopeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSignHoroscopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root and not the parent, which bind then
    // casts. parent must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.item_sign_horoscope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSignHoroscopeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The only required child, so the exception path can only ever name imageSignBtn.
      id = R.id.imageSignBtn;
      ImageButton imageSignBtn = ViewBindings.findChildViewById(rootView, id);
      if (imageSignBtn == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other root type throws ClassCastException at
      // this cast.
      return new ItemSignHoroscopeBinding((LinearLayout) rootView, imageSignBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
