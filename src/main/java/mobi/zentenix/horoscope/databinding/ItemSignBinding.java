/*
 * Wraps the item_sign layout, a LinearLayout root holding a sign image button and a title text.
 * You can inflate it fresh or bind a view tree that already exists. bind resolves both children
 * before it builds the immutable holder, and it fails fast with the resource name of the first
 * child it cannot find.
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

public final class ItemSignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageSignBtn;

  @NonNull
  public final TextView textTitle;

  private ItemSignBinding(@NonNull LinearLayout rootView, @NonNull ImageButton imageSignBtn,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imageSignBtn = imageSignBtn;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSignBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller decides where the returned root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the layout root that bind casts. When
    // parent is non-null it still supplies layout parameters. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.item_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSignBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in a fixed order, so if both children are absent, only imageSignBtn is
      // reported.
      id = R.id.imageSignBtn;
      ImageButton imageSignBtn = ViewBindings.findChildViewById(rootView, id);
      if (imageSignBtn == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast expects rootView to be the layout's top-level LinearLayout, and any other root
      // type throws ClassCastException.
      return new ItemSignBinding((LinearLayout) rootView, imageSignBtn, textTitle);
    }
    // Gives the full name, e.g. "mobi.zentenix.horoscope:id/textTitle", not the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
