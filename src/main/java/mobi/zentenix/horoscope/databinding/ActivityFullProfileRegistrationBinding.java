/*
 * Holds typed references to the views of the profile registration screen: two EditText fields, two
 * TextInputLayouts, a check box, two image buttons, a button, a toolbar and several text views.
 * Inflating goes through the layout resource. bind then finds each required child by id and either
 * builds the binding or throws, naming the first absent id. All fields are final and set only by
 * the private constructor, so the binding reflects the tree as it stood when bind ran.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import mobi.zentenix.horoscope.R;

/**
 * Only bind creates instances. getRoot() returns the LinearLayout that bind was given.
 */
public final class ActivityFullProfileRegistrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final CheckBox checkBoxPrivacy;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final EditText editName;

  @NonNull
  public final CircleImageView imageLogo;

  @NonNull
  public final ImageButton imgBtnGoogle;

  @NonNull
  public final ImageButton imgBtnTwitter;

  @NonNull
  public final RelativeLayout relBackground;

  @NonNull
  public final TextView textAge;

  @NonNull
  public final TextView textAgeHint;

  @NonNull
  public final TextInputLayout textInputEmail;

  @NonNull
  public final TextInputLayout textInputName;

  @NonNull
  public final TextView textPrivacyPolicy;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Declared as plain View, so any view class under this id satisfies bind. It is the only field
   * with no narrower type.
   */
  @NonNull
  public final View viewLineBirthday;

  /**
   * The argument order must match the call in bind. Several parameters share types such as
   * EditText, ImageButton, TextView and TextInputLayout, so a swapped pair would compile and bind
   * the wrong view.
   */
  private ActivityFullProfileRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnNext, @NonNull CheckBox checkBoxPrivacy, @NonNull EditText editEmail,
      @NonNull EditText editName, @NonNull CircleImageView imageLogo,
      @NonNull ImageButton imgBtnGoogle, @NonNull ImageButton imgBtnTwitter,
      @NonNull RelativeLayout relBackground, @NonNull TextView textAge,
      @NonNull TextView textAgeHint, @NonNull TextInputLayout textInputEmail,
      @NonNull TextInputLayout textInputName, @NonNull TextView textPrivacyPolicy,
      @NonNull Toolbar toolbar, @NonNull View viewLineBirthday) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.checkBoxPrivacy = checkBoxPrivacy;
    this.editEmail = editEmail;
    this.editName = editName;
    this.imageLogo = imageLogo;
    this.imgBtnGoogle = imgBtnGoogle;
    this.imgBtnTwitter = imgBtnTwitter;
    this.relBackground = relBackground;
    this.textAge = textAge;
    this.textAgeHint = textAgeHint;
    this.textInputEmail = textInputEmail;
    this.textInputName = textInputName;
    this.textPrivacyPolicy = textPrivacyPolicy;
    this.toolbar = toolbar;
    this.viewLineBirthday = viewLineBirthday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullProfileRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because addView is called on it. The
   * one-argument overload passes null and false.
   */
  @NonNull
  public static ActivityFullProfileRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes the call return the layout's own root rather than the parent, and
    // bind then casts that root to LinearLayout.
    View root = inflater.inflate(R.layout.activity_full_profile_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullProfileRegistrationBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing is reported by its resource name.
    int id;
    // When a break is taken, control skips the return and reaches the throw, with id set to the
    // lookup that failed.
    missingId: {
      // Checks run in this order, so when several views are absent the message names the earliest,
      // with btnNext checked before all others.
      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.checkBoxPrivacy;
      CheckBox checkBoxPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxPrivacy == null) {
        break missingId;
      }

      id = R.id.editEmail;
      EditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.editName;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.imageLogo;
      CircleImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.imgBtnGoogle;
      ImageButton imgBtnGoogle = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnGoogle == null) {
        break missingId;
      }

      id = R.id.imgBtnTwitter;
      ImageButton imgBtnTwitter = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnTwitter == null) {
        break missingId;
      }

      id = R.id.relBackground;
      RelativeLayout relBackground = ViewBindings.findChildViewById(rootView, id);
      if (relBackground == null) {
        break missingId;
      }

      id = R.id.textAge;
      TextView textAge = ViewBindings.findChildViewById(rootView, id);
      if (textAge == null) {
        break missingId;
      }

      id = R.id.textAgeHint;
      TextView textAgeHint = ViewBindings.findChildViewById(rootView, id);
      if (textAgeHint == null) {
        break missingId;
      }

      id = R.id.textInputEmail;
      // TextInputLayout comes from the Material Components library. The layout must use that class
      // or a subclass under this id, or the assignment throws ClassCastException.
      TextInputLayout textInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (textInputEmail == null) {
        break missingId;
      }

      id = R.id.textInputName;
      TextInputLayout textInputName = ViewBindings.findChildViewById(rootView, id);
      if (textInputName == null) {
        break missingId;
      }

      id = R.id.textPrivacyPolicy;
      TextView textPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewLineBirthday;
      View viewLineBirthday = ViewBindings.findChildViewById(rootView, id);
      if (viewLineBirthday == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned views. The cast fails with
      // ClassCastException if the root is not a LinearLayout.
      return new ActivityFullProfileRegistrationBinding((LinearLayout) rootView, btnNext,
          checkBoxPrivacy, editEmail, editName, imageLogo, imgBtnGoogle, imgBtnTwitter,
          relBackground, textAge, textAgeHint, textInputEmail, textInputName, textPrivacyPolicy,
          toolbar, viewLineBirthday);
    }
    // Produces a name such as "mobi.zentenix.horoscope:id/btnNext" for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException rather than a layout-specific type, carrying the fixed
    // prefix joined with the resolved resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
