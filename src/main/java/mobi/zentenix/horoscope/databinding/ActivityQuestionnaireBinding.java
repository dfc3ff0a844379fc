/*
 * Ties the activity_questionnaire layout to twelve typed view fields under a LinearLayout root.
 * The inflate overloads create the tree and hand the root to bind. bind checks each required id in
 * declaration order and builds an instance only when every lookup succeeded; otherwise it throws,
 * naming the first missing id. Besides platform widgets, two fields use library types, a Material
 * TextInputLayout and a CircleImageView, and the layout must supply views of those classes under
 * the matching ids.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public final class ActivityQuestionnaireBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText editPlace;

  @NonNull
  public final CircleImageView imageLogo;

  @NonNull
  public final RelativeLayout relBackground;

  @NonNull
  public final TextView textAge;

  @NonNull
  public final TextView textAgeHint;

  @NonNull
  public final TextInputLayout textInputName;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textTimeHint;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View viewLineBirthday;

  @NonNull
  public final View viewLineTime;

  /**
   * Private and only called from bind, so every field is set from a view already found non-null;
   * the fields never change after this.
   */
  private ActivityQuestionnaireBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull EditText editPlace, @NonNull CircleImageView imageLogo,
      @NonNull RelativeLayout relBackground, @NonNull TextView textAge,
      @NonNull TextView textAgeHint, @NonNull TextInputLayout textInputName,
      @NonNull TextView textTime, @NonNull TextView textTimeHint, @NonNull Toolbar toolbar,
      @NonNull View viewLineBirthday, @NonNull View viewLineTime) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.editPlace = editPlace;
    this.imageLogo = imageLogo;
    this.relBackground = relBackground;
    this.textAge = textAge;
    this.textAgeHint = textAgeHint;
    this.textInputName = textInputName;
    this.textTime = textTime;
    this.textTimeHint = textTimeHint;
    this.toolbar = toolbar;
    this.viewLineBirthday = viewLineBirthday;
    this.viewLineTime = viewLineTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the new root has no parent and no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root rather than
    // parent, so bind always receives that root. The addView below attaches it only when asked,
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_questionnaire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionnaireBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.btnNext;
      // Lookups run in this fixed order, and id is updated before each one so that a failed lookup
      // leaves the right value for the error message.
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.editPlace;
      EditText editPlace = ViewBindings.findChildViewById(rootView, id);
      if (editPlace == null) {
        break missingId;
      }

      id = R.id.imageLogo;
      // The result is cast to CircleImageView on assignment, so a view of another class under this
      // id throws ClassCastException, not the missing-view error.
      CircleImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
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

      id = R.id.textInputName;
      TextInputLayout textInputName = ViewBindings.findChildViewById(rootView, id);
      if (textInputName == null) {
        break missingId;
      }

      id = R.id.textTime;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.textTimeHint;
      TextView textTimeHint = ViewBindings.findChildViewById(rootView, id);
      if (textTimeHint == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewLineBirthday;
      // Typed as plain View, so any widget under this id passes; only its absence stops binding.
      View viewLineBirthday = ViewBindings.findChildViewById(rootView, id);
      if (viewLineBirthday == null) {
        break missingId;
      }

      id = R.id.viewLineTime;
      View viewLineTime = ViewBindings.findChildViewById(rootView, id);
      if (viewLineTime == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root has another class fails here with
      // ClassCastException.
      return new ActivityQuestionnaireBinding((LinearLayout) rootView, btnNext, editPlace,
          imageLogo, relBackground, textAge, textAgeHint, textInputName, textTime, textTimeHint,
          toolbar, viewLineBirthday, viewLineTime);
    }
    // Example: with btnNext through textTimeHint present and toolbar absent, id is R.id.toolbar,
    // so the message names the toolbar entry and viewLineBirthday and viewLineTime are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
