/*
 * Connects the change_profile_date layout to typed references. inflate builds the view tree and
 * hands its root to bind. bind looks up the Next button and the day, month and year
 * CustomNumberPicker views by ID and stores them with the root in final fields. Callers either
 * inflate a new tree or call bind on one they already hold, then use getRoot to place the
 * LinearLayout. If the layout lacks any of the four IDs, bind throws at once, so no field is ever
 * null.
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

public final class ChangeProfileDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final CustomNumberPicker numberPickerDay;

  @NonNull
  public final CustomNumberPicker numberPickerMonth;

  @NonNull
  public final CustomNumberPicker numberPickerYear;

  /**
   * Private, so every instance comes from bind, which has already checked that none of the four
   * child views is null.
   */
  private ChangeProfileDateBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull CustomNumberPicker numberPickerDay, @NonNull CustomNumberPicker numberPickerMonth,
      @NonNull CustomNumberPicker numberPickerYear) {
    this.rootView = rootView;
    this.btnNext = btnNext;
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
  public static ChangeProfileDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeProfileDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because with true LayoutInflater returns the parent rather
    // than the inflated root; adding the view by hand below keeps bind working on the root itself.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.change_profile_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeProfileDateBinding bind(@NonNull View rootView) {
    // id always holds the ID of the last lookup, so after a break it names the first missing view
    // in lookup order; e.g. with btnNext present but numberPickerDay absent, the message names
    // numberPickerDay.
    int id;
    missingId: {
      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.numberPickerDay;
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

      // Runs only after all four lookups succeed; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new ChangeProfileDateBinding((LinearLayout) rootView, btnNext, numberPickerDay,
          numberPickerMonth, numberPickerYear);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
