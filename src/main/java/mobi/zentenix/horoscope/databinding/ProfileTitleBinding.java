/*
 * Wraps the profile_title layout: a RelativeLayout root with a close button and a title text. Both
 * inflate overloads route through bind. bind finds the two children in order and builds an
 * immutable holder, or it throws an exception that names the first absent id. getRoot returns the
 * RelativeLayout that bind was given.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

public final class ProfileTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCloseAlert;

  @NonNull
  public final TextView textTitle;

  private ProfileTitleBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCloseAlert,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnCloseAlert = btnCloseAlert;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is this layout's root, which bind casts. Attaching is
    // done afterwards by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.profile_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Setting id before each lookup means a failed lookup leaves id on that view. If
      // btnCloseAlert is absent, it is reported even when textTitle is absent too.
      id = R.id.btnCloseAlert;
      Button btnCloseAlert = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseAlert == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Unlike the item layouts, this root is cast to RelativeLayout, and a root of any other type
      // throws ClassCastException.
      return new ProfileTitleBinding((RelativeLayout) rootView, btnCloseAlert, textTitle);
    }
    // getResourceName turns the integer id into its qualified resource name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
