/*
 * Binds the dialog_invite_friends layout, a LinearLayout holding copy and share buttons, an
 * editable link field, an image, and title and subtitle texts. Either inflate overload creates the
 * tree and calls bind. bind resolves all six children by ID in field order and throws
 * NullPointerException naming the first one that is missing. Otherwise it returns a holder with
 * final fields, and getRoot supplies the LinearLayout.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

public final class DialogInviteFriendsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final Button btnShare;

  /**
   * Typed as EditText, so the layout's editLink view must be one, or the lookup's implicit cast
   * throws ClassCastException.
   */
  @NonNull
  public final EditText editLink;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Private; reached only through bind after every child reference has been checked.
   */
  private DialogInviteFriendsBinding(@NonNull LinearLayout rootView, @NonNull Button btnCopy,
      @NonNull Button btnShare, @NonNull EditText editLink, @NonNull ImageView imageView,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnShare = btnShare;
    this.editLink = editLink;
    this.imageView = imageView;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInviteFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false because LayoutInflater would otherwise return the parent; addView
    // then attaches the root, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_invite_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInviteFriendsBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the failed lookup; e.g. if only textTitle is absent, the five earlier
    // lookups pass and the message names textTitle.
    missingId: {
      id = R.id.btnCopy;
      Button btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnShare;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.editLink;
      EditText editLink = ViewBindings.findChildViewById(rootView, id);
      if (editLink == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all six lookups succeed; a different root type
      // throws ClassCastException here.
      return new DialogInviteFriendsBinding((LinearLayout) rootView, btnCopy, btnShare, editLink,
          imageView, textSubtitle, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
