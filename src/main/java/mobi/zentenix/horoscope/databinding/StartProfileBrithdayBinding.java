/*
 * Wraps the start_profile_brithday layout, a LinearLayout root holding a done button and three
 * number pickers for day, month and year. Inflating, or binding an existing tree, runs bind. bind
 * looks up the four children in the order button, day, month, year, and builds the immutable
 * holder only when all four are present. A missing child stops the lookup at once, and the
 * exception names that child's resource.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;
import mobi.zentenix.horoscope.view.CustomNumberPicker;

public final class StartProfileBrithdayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final CustomNumberPicker numberPickerDay;

  @NonNull
  public final CustomNumberPicker numberPickerMonth;

  @NonNull
  public final CustomNumberPicker numberPickerYear;

  private StartProfileBrithdayBinding(@NonNull LinearLayout rootView, @NonNull Button btnDone,
      @NonNull CustomNumberPicker numberPickerDay,
      @NonNull CustomNumberPicker numberPickerMonth,
      @NonNull CustomNumberPicker numberPickerYear) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.numberPickerDay = numberPickerDay;
    this.numberPickerMonth = numberPickerMonth;
    this.numberPickerYear = numberPickerYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartProfileBrithdayBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartProfileBrithdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root and not the parent, which bind's cast
    // depends on. A true attachToParent needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.start_profile_brithday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartProfileBrithdayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is updated before every lookup, so the break leaves it on the first absent view. With
      // numberPickerMonth and numberPickerYear both absent, the message names numberPickerMonth.
      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.numberPickerDay;
      // The lookup result is assigned straight to CustomNumberPicker, so the view with this id
      // must be of that type.
      CustomNumberPicker numberPickerDay = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerDay == null) {
        break missingId;
      }

      id = R.id.numberPickerMonth;
      CustomNumberPicker numberPickerMonth = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerMonth == null) {
        break missingId;
      }

      id = R.id.numberPickerYear;
      CustomNumberPicker numberPickerYear = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerYear == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a tree with a different root type throws
      // ClassCastException.
      return new StartProfileBrithdayBinding((LinearLayout) rootView, btnDone, numberPickerDay,
          numberPickerMonth, numberPickerYear);
    }
    // Resolves the failing id to its full resource name for the exception message. Returning a
    // partial holder is never an option, because every field is @NonNull.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
