/*
 * Binds the activity_settings layout, a LinearLayout root holding twenty-five required views, to
 * typed final fields. Callers either inflate through one of the two inflate methods, which finish
 * by calling bind, or call bind on an existing tree. bind checks the ids one after another in the
 * order the fields are declared and stops at the first absent one, throwing with its resource
 * name. Otherwise it passes all twenty-five views plus the root to the private constructor. An
 * instance therefore exists only for a tree in which every view was present and of the declared
 * class.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of six CheckBox fields numbered 0 to 5, each bound to its own id; the class keeps no link
   * between them.
   */
  @NonNull
  public final CheckBox checkBoxTheme0;

  @NonNull
  public final CheckBox checkBoxTheme1;

  @NonNull
  public final CheckBox checkBoxTheme2;

  @NonNull
  public final CheckBox checkBoxTheme3;

  @NonNull
  public final CheckBox checkBoxTheme4;

  @NonNull
  public final CheckBox checkBoxTheme5;

  /**
   * Declared as ImageButton, so the layout must use that class or a subclass under this id.
   */
  @NonNull
  public final ImageButton imageSignBtn;

  @NonNull
  public final RelativeLayout relBackground;

  /**
   * A Spinner reference only; its adapter and selection are not touched here.
   */
  @NonNull
  public final Spinner spinnerLanguage;

  /**
   * First of nine SwitchCompat fields; each has a separate id and is checked separately, so any
   * one missing stops binding.
   */
  @NonNull
  public final SwitchCompat switchCompatFortuneCookies;

  @NonNull
  public final SwitchCompat switchCompatGeneral;

  @NonNull
  public final SwitchCompat switchCompatGeneralToday;

  @NonNull
  public final SwitchCompat switchCompatLove;

  @NonNull
  public final SwitchCompat switchCompatLoveToday;

  @NonNull
  public final SwitchCompat switchCompatMoney;

  @NonNull
  public final SwitchCompat switchCompatMoneyToday;

  @NonNull
  public final SwitchCompat switchCompatMonthly;

  @NonNull
  public final SwitchCompat switchCompatWeekly;

  @NonNull
  public final TextView textContactUs;

  @NonNull
  public final TextView textDates;

  @NonNull
  public final TextView textDeleteMyPersonalData;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * viewLine and viewLineFortuneCookies are plain View fields, so any widget class under their ids
   * satisfies bind.
   */
  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLineFortuneCookies;

  /**
   * Private and reached only from bind; it just stores references, so all validation happens
   * before this call.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxTheme0, @NonNull CheckBox checkBoxTheme1,
      @NonNull CheckBox checkBoxTheme2, @NonNull CheckBox checkBoxTheme3,
      @NonNull CheckBox checkBoxTheme4, @NonNull CheckBox checkBoxTheme5,
      @NonNull ImageButton imageSignBtn, @NonNull RelativeLayout relBackground,
      @NonNull Spinner spinnerLanguage, @NonNull SwitchCompat switchCompatFortuneCookies,
      @NonNull SwitchCompat switchCompatGeneral, @NonNull SwitchCompat switchCompatGeneralToday,
      @NonNull SwitchCompat switchCompatLove, @NonNull SwitchCompat switchCompatLoveToday,
      @NonNull SwitchCompat switchCompatMoney, @NonNull SwitchCompat switchCompatMoneyToday,
      @NonNull SwitchCompat switchCompatMonthly, @NonNull SwitchCompat switchCompatWeekly,
      @NonNull TextView textContactUs, @NonNull TextView textDates,
      @NonNull TextView textDeleteMyPersonalData, @NonNull TextView textTitle,
      @NonNull Toolbar toolbar, @NonNull View viewLine, @NonNull View viewLineFortuneCookies) {
    this.rootView = rootView;
    this.checkBoxTheme0 = checkBoxTheme0;
    this.checkBoxTheme1 = checkBoxTheme1;
    this.checkBoxTheme2 = checkBoxTheme2;
    this.checkBoxTheme3 = checkBoxTheme3;
    this.checkBoxTheme4 = checkBoxTheme4;
    this.checkBoxTheme5 = checkBoxTheme5;
    this.imageSignBtn = imageSignBtn;
    this.relBackground = relBackground;
    this.spinnerLanguage = spinnerLanguage;
    this.switchCompatFortuneCookies = switchCompatFortuneCookies;
    this.switchCompatGeneral = switchCompatGeneral;
    this.switchCompatGeneralToday = switchCompatGeneralToday;
    this.switchCompatLove = switchCompatLove;
    this.switchCompatLoveToday = switchCompatLoveToday;
    this.switchCompatMoney = switchCompatMoney;
    this.switchCompatMoneyToday = switchCompatMoneyToday;
    this.switchCompatMonthly = switchCompatMonthly;
    this.switchCompatWeekly = switchCompatWeekly;
    this.textContactUs = textContactUs;
    this.textDates = textDates;
    this.textDeleteMyPersonalData = textDeleteMyPersonalData;
    this.textTitle = textTitle;
    this.toolbar = toolbar;
    this.viewLine = viewLine;
    this.viewLineFortuneCookies = viewLineFortuneCookies;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root bind received, cast to LinearLayout; every other field is a view found
    // inside it.
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent or attaching, leaving the caller to place getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that
    // container while still returning the inflated root, which is what bind must receive. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.checkBoxTheme0;
      // Each lookup assigns id first. The found view is cast to the variable's class, so a wrong
      // class throws ClassCastException here instead of the missing-view error.
      CheckBox checkBoxTheme0 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme0 == null) {
        break missingId;
      }

      id = R.id.checkBoxTheme1;
      CheckBox checkBoxTheme1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme1 == null) {
        break missingId;
      }

      id = R.id.checkBoxTheme2;
      CheckBox checkBoxTheme2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme2 == null) {
        break missingId;
      }

      id = R.id.checkBoxTheme3;
      CheckBox checkBoxTheme3 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme3 == null) {
        break missingId;
      }

      id = R.id.checkBoxTheme4;
      CheckBox checkBoxTheme4 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme4 == null) {
        break missingId;
      }

      id = R.id.checkBoxTheme5;
      CheckBox checkBoxTheme5 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTheme5 == null) {
        break missingId;
      }

      // Lookups continue only while every earlier one succeeded, so a missing checkbox hides any
      // problem with the views below it.
      id = R.id.imageSignBtn;
      ImageButton imageSignBtn = ViewBindings.findChildViewById(rootView, id);
      if (imageSignBtn == null) {
        break missingId;
      }

      id = R.id.relBackground;
      RelativeLayout relBackground = ViewBindings.findChildViewById(rootView, id);
      if (relBackground == null) {
        break missingId;
      }

      id = R.id.spinnerLanguage;
      Spinner spinnerLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLanguage == null) {
        break missingId;
      }

      // Example: if all nine switches are absent, id stops at R.id.switchCompatFortuneCookies, the
      // first of them, and only that name is reported.
      id = R.id.switchCompatFortuneCookies;
      SwitchCompat switchCompatFortuneCookies = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatFortuneCookies == null) {
        break missingId;
      }

      id = R.id.switchCompatGeneral;
      SwitchCompat switchCompatGeneral = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatGeneral == null) {
        break missingId;
      }

      id = R.id.switchCompatGeneralToday;
      SwitchCompat switchCompatGeneralToday = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatGeneralToday == null) {
        break missingId;
      }

      id = R.id.switchCompatLove;
      SwitchCompat switchCompatLove = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatLove == null) {
        break missingId;
      }

      id = R.id.switchCompatLoveToday;
      SwitchCompat switchCompatLoveToday = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatLoveToday == null) {
        break missingId;
      }

      id = R.id.switchCompatMoney;
      SwitchCompat switchCompatMoney = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatMoney == null) {
        break missingId;
      }

      id = R.id.switchCompatMoneyToday;
      SwitchCompat switchCompatMoneyToday = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatMoneyToday == null) {
        break missingId;
      }

      id = R.id.switchCompatMonthly;
      SwitchCompat switchCompatMonthly = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatMonthly == null) {
        break missingId;
      }

      id = R.id.switchCompatWeekly;
      SwitchCompat switchCompatWeekly = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatWeekly == null) {
        break missingId;
      }

      // Four TextViews follow; their text is neither read nor set here.
      id = R.id.textContactUs;
      TextView textContactUs = ViewBindings.findChildViewById(rootView, id);
      if (textContactUs == null) {
        break missingId;
      }

      id = R.id.textDates;
      TextView textDates = ViewBindings.findChildViewById(rootView, id);
      if (textDates == null) {
        break missingId;
      }

      id = R.id.textDeleteMyPersonalData;
      TextView textDeleteMyPersonalData = ViewBindings.findChildViewById(rootView, id);
      if (textDeleteMyPersonalData == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Bound as the androidx.appcompat Toolbar, so a platform Toolbar under this id would fail
      // the cast.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.viewLineFortuneCookies;
      View viewLineFortuneCookies = ViewBindings.findChildViewById(rootView, id);
      if (viewLineFortuneCookies == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned non-null; casting the root to
      // LinearLayout throws ClassCastException if the layout root is another class.
      return new ActivitySettingsBinding((LinearLayout) rootView, checkBoxTheme0, checkBoxTheme1,
          checkBoxTheme2, checkBoxTheme3, checkBoxTheme4, checkBoxTheme5, imageSignBtn,
          relBackground, spinnerLanguage, switchCompatFortuneCookies, switchCompatGeneral,
          switchCompatGeneralToday, switchCompatLove, switchCompatLoveToday, switchCompatMoney,
          switchCompatMoneyToday, switchCompatMonthly, switchCompatWeekly, textContactUs, textDates,
          textDeleteMyPersonalData, textTitle, toolbar, viewLine, viewLineFortuneCookies);
    }
    // getResourceName turns the numeric id into its package-qualified name, so the exception text
    // points at the layout entry. For example, it names the switchCompatWeekly id when only that
    // switch is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
