/*
 * Wraps the natal chart layout in four typed fields: a card, a container LinearLayout, a scroll
 * view and a title text. The root is a LinearLayout available through getRoot. Both inflate
 * overloads end in bind. bind either returns a fully populated binding or throws naming the first
 * view it could not find.
 */
package mobi.zentenix.horoscope.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobi.zentenix.horoscope.R;

/**
 * Holds only view references taken from one inflated tree. Nothing here updates them.
 */
public final class FragmentNatalChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout linContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so callers must go through bind, whose null checks back the annotations on these
   * parameters.
   */
  private FragmentNatalChartBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull LinearLayout linContainer, @NonNull ScrollView scrollView,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.linContainer = linContainer;
    this.scrollView = scrollView;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNatalChartBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so its layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNatalChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching, if requested, happens next and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_natal_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNatalChartBinding bind(@NonNull View rootView) {
    int id;
    // On any failed lookup, control breaks out of this block with id naming the view that was not
    // found.
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.linContainer;
      LinearLayout linContainer = ViewBindings.findChildViewById(rootView, id);
      if (linContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root. Another root type throws ClassCastException rather
      // than the missing-view exception.
      return new FragmentNatalChartBinding((LinearLayout) rootView, cardView, linContainer,
          scrollView, textTitle);
    }
    // Names the first absent view in the order cardView, linContainer, scrollView, textTitle. For
    // example, if both scrollView and textTitle are missing, only scrollView is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
